/*
 * Stand-in for the maker's file picker (com.youyi.yyfilepickerlibrary), which no registry serves:
 * a list dialog of the files under external storage whose name ends in the given type
 * ("pdf", or several as "png|jpg").
 */
package com.youyi.yyfilepickerlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YYPickSDK {

    private final Context mContext;

    private YYPickSDK(Context context) {
        mContext = context;
    }

    public static YYPickSDK getInstance(Context context) {
        return new YYPickSDK(context);
    }

    public void choseFile(String fileType, int maxCount, boolean showAll, final OnPickListener listener) {
        final List<String> paths = new ArrayList<>();
        find(Environment.getExternalStorageDirectory(), ".*\\.(" + fileType + ")", paths);
        if (paths.isEmpty()) {
            listener.result(false, "没有找到" + fileType + "文件", new ArrayList<String>());
            return;
        }
        new AlertDialog.Builder(mContext).setTitle("选择文件")
                .setItems(paths.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true, "", Collections.singletonList(paths.get(which)));
                    }
                }).show();
    }

    private void find(File dir, String regex, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                find(file, regex, paths);
            } else if (file.getName().toLowerCase().matches(regex)) {
                paths.add(file.getPath());
            }
        }
    }

    public interface OnPickListener {
        void result(boolean isSuccess, String errMsg, List<String> pathList);
    }
}
