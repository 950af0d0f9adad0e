/*
 * Stand-in for the maker's image rotation library (com.youyi.imgrotatelibrary), which no registry
 * serves: the image at the path comes back turned 90 degrees clockwise.
 */
package com.youyi.imgrotatelibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class YYImgRotateSDK {

    private static final YYImgRotateSDK mYYImgRotateSDK = new YYImgRotateSDK();

    public static YYImgRotateSDK getInstance() {
        return mYYImgRotateSDK;
    }

    public void start(Activity activity, String path, OnBitmapResult listener) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            listener.error("图片无法读取：" + path);
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        listener.result(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public interface OnBitmapResult {
        void result(Bitmap bitmap);

        void error(String msg);
    }
}
