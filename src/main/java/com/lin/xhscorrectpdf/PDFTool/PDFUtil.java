/*
 * Builds a PDFFileInfo from a file on disk.
 */
package com.lin.xhscorrectpdf.PDFTool;

import com.lin.xhscorrectpdf.Bean.PDFFileInfo;
import com.lin.xhscorrectpdf.Util.TimeUtils;

import java.io.File;

public class PDFUtil {

    //由文件本身得到名称、路径、大小和修改时间
    public static PDFFileInfo getFileInfoFromFile(File file) {
        // length() gives 0 for a missing file. The time is formatted through TimeUtils as
        // yyyy-MM-dd HH:mm:ss.
        return new PDFFileInfo(file.getName(), file.getPath(), file.length(), TimeUtils.formatTime(file.lastModified()));
    }
}
