/*
 * Static helper for a confirm dialog pinned to the bottom of the screen, with a single positive
 * button.
 */
package com.lin.xhscorrectpdf.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

public class LayoutDialogUtil {

    //底部确认弹窗
    public static void showSureDialogBottom(Context context, String title, String content, boolean cancelable, String sureText, final OnResultClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(cancelable)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button calls back, always with true. Dismissing the
                        // dialog, when cancelable allows it, calls nothing.
                        listener.result(true);
                    }
                }).create();
        // The gravity is set on the created dialog's window before the dialog is shown.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public interface OnResultClickListener {
        void result(boolean result);
    }
}
