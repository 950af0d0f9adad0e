/*
 * Application subclass that, on start, stores the application context and the screen width in
 * statics and sets up the toast helper, so other classes can use them without a context of their
 * own.
 */
package com.lin.xhscorrectpdf.AD;

import android.app.Application;
import android.content.Context;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class MyApp extends Application {

    private static Context mContext;
    //屏幕宽度（像素）
    public static int mWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mWidth = getResources().getDisplayMetrics().widthPixels;
        ToastUtil.init(mContext);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }
}
