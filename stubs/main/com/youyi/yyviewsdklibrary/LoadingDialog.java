/*
 * Stand-in for the maker's view library (com.youyi.yyviewsdklibrary), which no registry serves:
 * a modal progress dialog with a message.
 */
package com.youyi.yyviewsdklibrary;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    public enum DialogType {
        CENTER
    }

    private static ProgressDialog mDialog;

    public static void show(Context context, DialogType type, boolean cancelable, String msg) {
        hidden();
        mDialog = new ProgressDialog(context);
        mDialog.setCancelable(cancelable);
        mDialog.setMessage(msg);
        mDialog.show();
    }

    public static void hidden() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
