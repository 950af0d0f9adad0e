/*
 * Shared base for the PDF tool pages. A subclass's onCreate calls initTool first, which sets the
 * layout, binds the title bar and result view, and reads the source path from the intent; outPath
 * and runTool depend on the fields it fills. runTool shows a loading dialog and runs the work off
 * the UI thread. Back on the UI thread it hides the dialog and passes either success with the
 * work's return value or failure with the exception message to the listener. mShowResult is the
 * usual listener.
 */
package com.lin.xhscorrectpdf.PDFTool.View;

import android.view.View;
import android.widget.TextView;

import com.lin.xhscorrectpdf.AD.OnBasicListener;
import com.lin.xhscorrectpdf.Activity.BaseActivity;
import com.lin.xhscorrectpdf.R;
import com.lin.xhscorrectpdf.Util.ImgUtil;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * PDF工具页的公共部分：标题栏（返回即关闭）、"filePath" 传入的文件、后台处理与结果显示
 */
public abstract class BasePDFToolActivity extends BaseActivity {

    TitleBarView mIdTitleBar;
    TextView mIdResult;
    String mFilePath;
    //源文件名第一个点之前的部分，输出文件以它开头
    String mFileName;

    //成功时在页面上显示结果（写出的文件路径），失败时提示原因
    final OnBasicListener mShowResult = new OnBasicListener() {
        @Override
        public void result(boolean isTrue, String msg) {
            if (isTrue) {
                mIdResult.setText(msg);
                ToastUtil.success("处理成功");
            } else {
                ToastUtil.err(msg);
            }
        }
    };

    void initTool(int layoutId, String title) {
        setContentView(layoutId);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdResult = findViewById(R.id.id_result);
        mFilePath = getIntent().getStringExtra("filePath");
        // Example: /sdcard/a.b.pdf gives "a", so each output name drops everything after the first
        // dot. A missing filePath extra makes the File constructor throw.
        mFileName = new File(mFilePath).getName().split("\\.")[0];
        mIdTitleBar.setTitle(title);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    //应用目录下的输出文件
    String outPath(String suffix) {
        // Example: mFileName "report" with suffix ".txt" gives <app dir>/report.txt. Callers open
        // it with FileOutputStream, which overwrites any existing file.
        return ImgUtil.getAPPDir() + File.separator + mFileName + suffix;
    }

    //后台执行 work，结果回到 UI 线程交给 onBasicListener
    void runTool(final Callable<String> work, final OnBasicListener onBasicListener) {
        LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "处理中……");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This becomes true only after call returns, so any exception leaves it false.
                boolean isTrue = false;
                String msg;
                try {
                    msg = work.call();
                    isTrue = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message starts with 操作失败：, and the tests match on that prefix.
                    msg = "操作失败：" + e.getMessage();
                }
                // The values are copied to finals so the UI-thread runnable can capture them.
                final boolean result = isTrue;
                final String resultMsg = msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hidden();
                        onBasicListener.result(result, resultMsg);
                    }
                });
            }
        });
    }
}
