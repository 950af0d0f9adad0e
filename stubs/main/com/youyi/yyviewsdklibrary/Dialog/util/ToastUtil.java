/*
 * Stand-in for the maker's view library (com.youyi.yyviewsdklibrary), which no registry serves:
 * toasts on the application's context, handed over by init().
 */
package com.youyi.yyviewsdklibrary.Dialog.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void err(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    public static void success(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void warning(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
