/*
 * Conversion page that starts working as soon as it opens. The tool kind comes from
 * DataUtil.mFileToolEnum, which must be set before the page launches, and toFile runs in the
 * background through runTool. The long image and the per-page images come from
 * PdfPreViewActivity.pdfToBitmaps and are saved as white-backed PNGs. Word and text output come
 * from iText text extraction of every page. The shown result is the written path, with one path
 * per line for images; for text extraction the path is followed by the text itself.
 */
package com.lin.xhscorrectpdf.PDFTool.View;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lin.xhscorrectpdf.Activity.PdfPreViewActivity;
import com.lin.xhscorrectpdf.PDFTool.FileToolEnum;
import com.lin.xhscorrectpdf.R;
import com.lin.xhscorrectpdf.Util.DataUtil;
import com.lin.xhscorrectpdf.Util.ImgUtil;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * PDF转长图、PDF转图片、PDF转Word、PDF文字提取：按 DataUtil.mFileToolEnum 执行，显示写出的文件
 */
public class PDFBasicToFileActivity extends BasePDFToolActivity {

    private FileToolEnum mFileToolEnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read before initTool because the title depends on it.
        mFileToolEnum = DataUtil.mFileToolEnum;
        initTool(R.layout.atview_pdf_to_file, getToolName());
        runTool(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return toFile();
            }
        }, mShowResult);
    }

    private String getToolName() {
        switch (mFileToolEnum) {
            case PDF_PNG:
                return "PDF转长图";
            case PDF_Bitmaps:
                return "PDF转图片";
            case PDF_Word:
                return "PDF转Word";
            // Every kind not listed above, such as PDF_Insign_Txt, gets this title and also takes
            // the text branch of toFile.
            default:
                return "PDF文字提取";
        }
    }

    //转换，返回写出的文件路径（文字提取时再加上文字）
    private String toFile() throws Exception {
        StringBuilder result = new StringBuilder();
        switch (mFileToolEnum) {
            case PDF_PNG:
                List<Bitmap> bitmaps = getBitmaps();
                int height = 0;
                for (Bitmap bitmap : bitmaps) {
                    height += bitmap.getHeight();
                }
                // Width comes from the first page and height is the sum of all pages. For example,
                // two 600x800 pages give a 600x1600 image.
                Bitmap longBitmap = Bitmap.createBitmap(bitmaps.get(0).getWidth(), height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(longBitmap);
                int top = 0;
                for (Bitmap bitmap : bitmaps) {
                    // Each page is drawn at the running top offset, so pages stack top to bottom
                    // with no gap between them.
                    canvas.drawBitmap(bitmap, 0, top, null);
                    top += bitmap.getHeight();
                }
                result.append(savePng(longBitmap, "_长图"));
                break;
            case PDF_Bitmaps:
                bitmaps = getBitmaps();
                for (int i = 0; i < bitmaps.size(); i++) {
                    // File names number the pages from 1, as in name_1.png and name_2.png, and
                    // each path is followed by a newline.
                    result.append(savePng(bitmaps.get(i), "_" + (i + 1))).append("\n");
                }
                break;
            case PDF_Word:
                XWPFDocument document = new XWPFDocument();
                // Each line of extracted text becomes its own paragraph, so the blank lines
                // between pages become empty paragraphs.
                for (String line : getText().split("\n")) {
                    document.createParagraph().createRun().setText(line);
                }
                String wordPath = outPath(".docx");
                FileOutputStream wordOut = new FileOutputStream(wordPath);
                document.write(wordOut);
                wordOut.close();
                document.close();
                result.append(wordPath);
                break;
            default:
                String text = getText();
                String txtPath = outPath(".txt");
                FileOutputStream txtOut = new FileOutputStream(txtPath);
                txtOut.write(text.getBytes("UTF-8"));
                txtOut.close();
                // The result is the path, a blank line, then the text, so the shown result ends
                // with the file's content.
                result.append(txtPath).append("\n\n").append(text);
                break;
        }
        return result.toString();
    }

    private List<Bitmap> getBitmaps() throws Exception {
        List<Bitmap> bitmaps = PdfPreViewActivity.pdfToBitmaps(mFilePath);
        // A null or empty render result becomes a failure message here, before bitmaps.get(0) is
        // reached.
        if (bitmaps == null || bitmaps.isEmpty()) {
            throw new Exception("此PDF文件暂时无法处理");
        }
        return bitmaps;
    }

    private String savePng(Bitmap bitmap, String suffix) throws Exception {
        String path = ImgUtil.saveBitmapToAPPWhite(bitmap, mFileName + suffix);
        // saveBitmapToAPPWhite returns null on any error. Turning that into an exception lets
        // runTool report the failure.
        if (path == null) {
            throw new Exception("图片保存失败");
        }
        return path;
    }

    //每页文字，页与页之间空一行
    private String getText() throws Exception {
        PdfReader reader = new PdfReader(mFilePath);
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            // Pages are read from 1 to N, matching iText's numbering. Each page is followed by two
            // newlines, so the text ends with a blank line.
            text.append(PdfTextExtractor.getTextFromPage(reader, i)).append("\n\n");
        }
        reader.close();
        return text.toString();
    }
}
