/*
 * Output-file helpers: the app's external files directory, and saving a bitmap over a white
 * background as PNG.
 */
package com.lin.xhscorrectpdf.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lin.xhscorrectpdf.AD.MyApp;

import java.io.File;
import java.io.FileOutputStream;

public class ImgUtil {

    //应用在外部存储上的目录，转换结果都放这里
    public static String getAPPDir() {
        File dir = MyApp.getContext().getExternalFilesDir(null);
        // mkdirs creates the directory if it is missing, so callers can write into it straight
        // away.
        dir.mkdirs();
        return dir.getPath();
    }

    //白底保存为 PNG，返回路径
    public static String saveBitmapToAPPWhite(Bitmap bitmap, String name) {
        try {
            Bitmap white = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(white);
            // White is painted first, so transparent areas come out white in the PNG.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // A file with the same name is overwritten.
            String path = getAPPDir() + File.separator + name + ".png";
            FileOutputStream out = new FileOutputStream(path);
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
