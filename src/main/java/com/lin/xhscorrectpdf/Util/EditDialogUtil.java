/*
 * Singleton that builds a bottom-anchored list dialog from MenuBean items. Each row is the
 * platform one-line list item, with the item's icon drawn left of its text. A tap passes the row
 * index to the listener, and an AlertDialog list closes itself after a selection.
 */
package com.lin.xhscorrectpdf.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class EditDialogUtil {

    private static final EditDialogUtil mEditDialogUtil = new EditDialogUtil();

    public static EditDialogUtil getInstance() {
        return mEditDialogUtil;
    }

    //底部菜单：每行图标加文字
    public void bottomMenuDialog(Context context, final List<MenuBean> list, final OnMenuClickListener listener) {
        ArrayAdapter<MenuBean> adapter = new ArrayAdapter<MenuBean>(context, android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView recycles or inflates simple_list_item_1, whose root is a TextView,
                // so the cast holds.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setText(list.get(position).text);
                // The icon is a drawable resource id, and an id of 0 draws no icon.
                textView.setCompoundDrawablesWithIntrinsicBounds(list.get(position).iconRes, 0, 0, 0);
                // The padding is given in pixels, not dp.
                textView.setCompoundDrawablePadding(20);
                return textView;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index, and it is the same index into list.
                listener.click(which);
            }
        }).create();
        // The window of the created dialog can be reached before show, and Gravity.BOTTOM pins the
        // dialog to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public static class MenuBean {
        private int iconRes;
        private String text;

        public MenuBean(int iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }
    }

    public interface OnMenuClickListener {
        void click(int position);
    }
}
