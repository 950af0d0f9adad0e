/*
 * Singleton ad entry point that shows no ads. showAD reports result(false) straight to the
 * listener when one is given. isNetworkConnected reads the active network from the system
 * connectivity service.
 */
package com.lin.xhscorrectpdf.AD;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 广告入口：未接入任何广告平台，不显示广告，showAD 立即回调 result(false)。
 */
public class ADSDK {

    private static final ADSDK mADSDK = new ADSDK();
    public static boolean mIsGDT = false;

    public static ADSDK getInstance() {
        return mADSDK;
    }

    public void showAD(Context context, boolean isFull, OnADFinishListener listener) {
        if (listener != null) {
            listener.result(false);
        }
    }

    //网络是否可用
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as not connected, so this returns false when there is no
        // network at all.
        return info != null && info.isConnected();
    }

    public interface OnADFinishListener {
        void result(boolean isFinish);
    }
}
