/*
 * Text-replace tool page. The button reads the find and replace fields, refuses an empty find with
 * a warning, and otherwise runs replaceText in the background through runTool. replaceText edits
 * raw page content streams and writes a copy into the app directory, or fails when no page
 * contains the text.
 */
package com.lin.xhscorrectpdf.PDFTool.View;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.lin.xhscorrectpdf.R;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * PDF文字替换：每页内容中的文字替换后写出新的 PDF
 */
public class PDFBasicReplaceTextActivity extends BasePDFToolActivity implements View.OnClickListener {

    EditText mIdFind;
    EditText mIdReplace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTool(R.layout.atview_pdf_replace_text, "PDF文字替换");
        mIdFind = findViewById(R.id.id_find);
        mIdReplace = findViewById(R.id.id_replace);
        findViewById(R.id.bt_replace).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String find = mIdFind.getText().toString();
        final String replace = mIdReplace.getText().toString();
        // Only find must be non-empty. An empty replace deletes each match.
        if (TextUtils.isEmpty(find)) {
            ToastUtil.warning("请输入要替换的文字");
            return;
        }
        runTool(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return replaceText(find, replace);
            }
        }, mShowResult);
    }

    //替换每页内容流中的文字，没有一页含有它时不写文件
    private String replaceText(String find, String replace) throws Exception {
        PdfReader reader = new PdfReader(mFilePath);
        boolean found = false;
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            // ISO-8859-1 maps each byte to one char and back unchanged, so the bytes that are not
            // replaced survive the round trip. Matching runs against the raw content-stream bytes,
            // not against the text as it is shown on the page.
            String content = new String(reader.getPageContent(i), "ISO-8859-1");
            if (content.contains(find)) {
                reader.setPageContent(i, content.replace(find, replace).getBytes("ISO-8859-1"));
                found = true;
            }
        }
        // Throwing here sends a failure message through runTool, and no output file is opened.
        if (!found) {
            reader.close();
            throw new Exception("PDF中没有找到：" + find);
        }
        String path = outPath("_文字替换.pdf");
        // Opening and then closing the stamper writes the reader, with its changed page content,
        // to the output file.
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(path));
        stamper.close();
        reader.close();
        return path;
    }
}
