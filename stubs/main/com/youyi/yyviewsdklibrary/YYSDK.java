/*
 * Stand-in for the maker's view library (com.youyi.yyviewsdklibrary), which no registry serves:
 * a popup list at the anchor view.
 */
package com.youyi.yyviewsdklibrary;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;

public class YYSDK {

    private static final YYSDK mYYSDK = new YYSDK();

    public static YYSDK getInstance() {
        return mYYSDK;
    }

    public void showPopup(Context context, final String[] items, int[] icons, View anchor, final OnSelectListener listener) {
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(anchor);
        popup.setWidth(400);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                listener.onSelect(position, items[position]);
            }
        });
        popup.show();
    }
}
