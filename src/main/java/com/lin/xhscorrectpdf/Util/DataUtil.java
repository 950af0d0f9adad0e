/*
 * Static fields carry values between pages, and the receiving page reads whatever was set last.
 */
package com.lin.xhscorrectpdf.Util;

import android.graphics.Bitmap;

import com.lin.xhscorrectpdf.PDFTool.FileToolEnum;

import java.util.List;

/**
 * 页面间传递的数据
 */
public class DataUtil {
    public static FileToolEnum mFileToolEnum;
    public static String mPdfPath;
    public static List<Bitmap> mBitmapList;
}
