/*
 * Robolectric tests that open PdfPreViewActivity from a fresh PdfMainActivity and check the title
 * and rendered page, the history record, rebuilding from the starting intent, page correction
 * through PngCorrectListActivity written back into the PDF, the error for a non-PDF file, the more
 * menu's entries, and PdfWebViewActivity. Each test launches through the static jump plus
 * TestBase.next, and polls with waitFor wherever results arrive after the click.
 */
package com.lin.xhscorrectpdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.itextpdf.text.pdf.PdfReader;
import com.lin.xhscorrectpdf.Activity.PdfMainActivity;
import com.lin.xhscorrectpdf.Activity.PdfPreViewActivity;
import com.lin.xhscorrectpdf.Activity.PdfWebViewActivity;
import com.lin.xhscorrectpdf.Activity.PngCorrectListActivity;
import com.lin.xhscorrectpdf.Bean.HistoryBean;
import com.lin.xhscorrectpdf.Bean.HistoryBeanSqlUtil;
import com.lin.xhscorrectpdf.PDFTool.FileToolEnum;
import com.lin.xhscorrectpdf.PDFTool.View.PDFBasicReplaceTextActivity;
import com.lin.xhscorrectpdf.PDFTool.View.PDFBasicToFileActivity;
import com.lin.xhscorrectpdf.PDFTool.View.PDFReplaceImgActivity;
import com.lin.xhscorrectpdf.Util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The preview, its correction, its more menu, and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class PdfPreViewActivityTest extends TestBase {

    /**
     * jump only records an intent on main's shadow, and next then builds and resumes that
     * activity, so the two must run in this order.
     */
    static PdfPreViewActivity preview(PdfMainActivity main, File pdf) throws Exception {
        PdfPreViewActivity.jump(main, pdf.getPath());
        return next(main);
    }

    @Test
    public void previewShowsPdfAndRecordsHistory() throws Exception {
        File pdf = makePdf("report.v2.pdf", 3, "Hello");
        PdfPreViewActivity preview = preview(startMain(), pdf);
        // The file is named report.v2.pdf, yet the title is expected to read report alone, so
        // everything from the first dot is dropped.
        assertNotNull(findText(preview.findViewById(R.id.id_title_bar), "report"));
        // The PDFView stub shows the default page as a bitmap, so a drawable here means the file
        // opened and rendered.
        assertNotNull(((ImageView) preview.findViewById(R.id.pdfView)).getDrawable());
        List<HistoryBean> all = HistoryBeanSqlUtil.getInstance().searchAll();
        assertEquals(1, all.size());
        assertEquals(pdf.getPath(), all.get(0).getPdfPath());
        assertEquals("0/3", all.get(0).getPageRead() + "/" + all.get(0).getPageAll());

        // 进程被回收后，系统用原来的 Intent 重建预览
        PdfPreViewActivity.jump(preview, pdf.getPath());
        Intent intent = shadowOf(preview).getNextStartedActivity();
        // Clearing the static path forces the rebuilt activity to get the file from the intent
        // alone; left set, the title check below would pass on leftover state.
        ReflectionHelpers.setStaticField(PdfPreViewActivity.class, "mFilePath", null);
        preview = Robolectric.buildActivity(PdfPreViewActivity.class, intent).setup().get();
        assertNotNull(findText(preview.findViewById(R.id.id_title_bar), "report"));
    }

    @Test
    public void correctRotatesPageAndWritesPdfBack() throws Exception {
        File pdf = makePdf("c.pdf", 3, "Page");
        PdfPreViewActivity preview = preview(startMain(), pdf);
        preview.findViewById(R.id.bt_correct).performClick();
        // peek leaves the intent in place so next can still consume it; the list starts only once
        // the page bitmaps are ready, hence the polling.
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        PngCorrectListActivity list = next(preview);
        GridView grid = list.findViewById(R.id.id_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // DataUtil.mBitmapList is the static list the grid shows; more than one distinct pixel on
        // the second page shows its text was drawn, not a blank fill.
        Bitmap page = DataUtil.mBitmapList.get(1);
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        assertTrue(java.util.Arrays.stream(pixels).distinct().count() > 1);

        // Each click on this row turns page 2 by 90 degrees: one click swaps width and height, a
        // second brings the original shape back, and the third leaves the 100 by 150 page
        // landscape.
        View item = grid.getAdapter().getView(1, null, grid);
        item.performClick();
        assertEquals(page.getWidth(), DataUtil.mBitmapList.get(1).getHeight());
        assertEquals(page.getHeight(), DataUtil.mBitmapList.get(1).getWidth());
        item.performClick();
        assertEquals(page.getWidth(), DataUtil.mBitmapList.get(1).getWidth());
        item.performClick();

        findText(list.findViewById(R.id.id_title_bar), "保存").performClick();
        waitFor(list::isFinishing);
        assertEquals("转换成功", ShadowToast.getTextOfLatestToast());
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(3, reader.getNumberOfPages());
        // iText counts pages from 1: page 1 was never clicked and stays portrait, while page 2 is
        // the one turned three times.
        assertTrue(reader.getPageSize(1).getHeight() > reader.getPageSize(1).getWidth());
        assertTrue(reader.getPageSize(2).getWidth() > reader.getPageSize(2).getHeight());
    }

    @Test
    public void correctOfNonPdfShowsError() throws Exception {
        // A text file with a .pdf name; the toast is polled because it appears only after the
        // attempt to read the file.
        File bad = makeNotPdf("bad.pdf");
        PdfPreViewActivity preview = preview(startMain(), bad);
        preview.findViewById(R.id.bt_correct).performClick();
        waitFor(() -> "此PDF文件暂时无法处理".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void moreMenuSharesAndStartsEachTool() throws Exception {
        File pdf = makePdf("m.pdf", 1, "Hello");
        PdfPreViewActivity preview = preview(startMain(), pdf);
        preview.findViewById(R.id.bt_more).performClick();
        // Seven entries: sharing at position 0, which starts a chooser wrapping ACTION_SEND with a
        // content Uri, and the six tools below at positions 1 to 6.
        assertEquals(7, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Row i holds the activity and FileToolEnum expected for menu position i + 1; the first
        // four rows share one activity and differ only in the enum.
        Object[][] tools = {{PDFBasicToFileActivity.class, FileToolEnum.PDF_PNG}, {PDFBasicToFileActivity.class, FileToolEnum.PDF_Bitmaps},
                {PDFBasicToFileActivity.class, FileToolEnum.PDF_Word}, {PDFBasicToFileActivity.class, FileToolEnum.PDF_Insign_Txt},
                {PDFBasicReplaceTextActivity.class, FileToolEnum.PDF_Replace_Txt}, {PDFReplaceImgActivity.class, FileToolEnum.PDF_Replace_Img}};
        for (int i = 0; i < tools.length; i++) {
            preview.findViewById(R.id.bt_more).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i + 1);
            Intent intent = shadowOf(preview).getNextStartedActivity();
            assertEquals(((Class<?>) tools[i][0]).getName(), intent.getComponent().getClassName());
            assertEquals(pdf.getPath(), intent.getStringExtra("filePath"));
            // The chosen tool is checked through the static DataUtil.mFileToolEnum, while the path
            // comes in the filePath extra.
            assertEquals(tools[i][1], DataUtil.mFileToolEnum);
        }
    }

    @Test
    public void webViewShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfWebViewActivity.class)
                .putExtra("url", "https://example.com/help").putExtra("title", "帮助");
        PdfWebViewActivity web = Robolectric.buildActivity(PdfWebViewActivity.class, intent).setup().get();
        assertNotNull(findText(web.findViewById(R.id.id_title_bar), "帮助"));
        // Robolectric's WebView shadow only records the URL it was asked to load, so nothing is
        // fetched.
        assertEquals("https://example.com/help", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
