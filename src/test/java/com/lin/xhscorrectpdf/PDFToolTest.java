/*
 * Robolectric tests that open each PDF tool from the preview's more menu by item position and
 * check the files the tool writes. openTool starts the main page, opens the preview of a file,
 * taps More and clicks a menu item by position. result waits for the result view to show text that
 * starts with a slash, meaning a written path. The tests read outputs back with iText, POI and
 * BitmapFactory, and compare image sizes against pdfToBitmaps.
 */
package com.lin.xhscorrectpdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lin.xhscorrectpdf.Activity.PdfPreViewActivity;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The six tools of the preview's more menu, each opened from that menu. */
@RunWith(RobolectricTestRunner.class)
public class PDFToolTest extends TestBase {

    /**
     * As the tests below use them, position 1 is the long image, 2 the page images, 3 Word, 4 text
     * extraction, 5 text replace and 6 image replace.
     */
    private static Activity openTool(File pdf, int position) throws Exception {
        Activity preview = PdfPreViewActivityTest.preview(startMain(), pdf);
        preview.findViewById(R.id.bt_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        return next(preview);
    }

    /** The tool's result text, once it is shown. */
    private static String result(Activity tool) throws Exception {
        TextView result = tool.findViewById(R.id.id_result);
        // Every written path is absolute, so a leading slash separates a real result from the
        // empty starting text.
        waitFor(() -> result.getText().toString().startsWith("/"));
        return result.getText().toString();
    }

    private static String text(String pdfPath) throws Exception {
        PdfReader reader = new PdfReader(pdfPath);
        // Reads page 1 only. The replace test uses a one-page file.
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        return text;
    }

    @Test
    public void longImageIsOnePageWideAndAllPagesTall() throws Exception {
        File pdf = makePdf("long.pdf", 2, "Hello");
        Bitmap png = BitmapFactory.decodeFile(result(openTool(pdf, 1)));
        Bitmap page = PdfPreViewActivity.pdfToBitmaps(pdf.getPath()).get(0);
        assertEquals(page.getWidth(), png.getWidth());
        // Two equal pages stack to one page's width and twice one page's height.
        assertEquals(page.getHeight() * 2, png.getHeight());
    }

    @Test
    public void imagesAreOnePngAPage() throws Exception {
        // Each path is followed by a newline, and split drops the trailing empty piece, so three
        // pages give exactly three paths.
        String[] paths = result(openTool(makePdf("pages.pdf", 3, "Hello"), 2)).split("\n");
        assertEquals(3, paths.length);
        for (String path : paths) {
            assertTrue(BitmapFactory.decodeFile(path).getWidth() > 0);
        }
    }

    @Test
    public void wordAndTextHoldThePagesText() throws Exception {
        File pdf = makePdf("words.pdf", 2, "Hello");
        XWPFDocument docx = new XWPFDocument(new FileInputStream(result(openTool(pdf, 3))));
        String word = new XWPFWordExtractor(docx).getText();
        assertTrue(word.contains("Hello 1") && word.contains("Hello 2"));

        String shown = result(openTool(pdf, 4));
        // The shown result is the path, a blank line, then the text. The first line is therefore
        // the path, and the shown result ends with the file's content.
        String txt = new String(Files.readAllBytes(new File(shown.split("\n")[0]).toPath()), "UTF-8");
        assertTrue(txt.contains("Hello 1") && txt.contains("Hello 2") && shown.endsWith(txt));
    }

    @Test
    public void unreadableFileEndsInErrorForRenderAndTextTools() throws Exception {
        File bad = makeNotPdf("bad.pdf");
        // Position 1 renders the pages and position 3 extracts Word text. Either failure reaches
        // the toast through runTool's 操作失败： prefix.
        for (int position : new int[]{1, 3}) {
            // The toast state is reset so the wait below sees only this tool's toast.
            ShadowToast.reset();
            Activity tool = openTool(bad, position);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("操作失败："));
            assertEquals("", ((TextView) tool.findViewById(R.id.id_result)).getText().toString());
        }
    }

    @Test
    public void replaceTextWritesNewPdfOrRefuses() throws Exception {
        Activity tool = openTool(makePdf("text.pdf", 1, "Hello"), 5);
        EditText find = tool.findViewById(R.id.id_find);
        ((EditText) tool.findViewById(R.id.id_replace)).setText("World");
        // find is still empty at this point, so the click only warns and starts no work.
        tool.findViewById(R.id.bt_replace).performClick();
        assertEquals("请输入要替换的文字", ShadowToast.getTextOfLatestToast());

        find.setText("Absent");
        tool.findViewById(R.id.bt_replace).performClick();
        // A failed search throws before any output is opened, so the output file must not exist
        // afterwards.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("操作失败：PDF中没有找到"));
        // For text.pdf, mFileName is "text", so the output name is text_文字替换.pdf in the files
        // directory.
        assertFalse(new File(tool.getExternalFilesDir(null), "text_文字替换.pdf").exists());

        find.setText("Hello");
        tool.findViewById(R.id.bt_replace).performClick();
        String text = text(result(tool));
        assertTrue(text.contains("World") && !text.contains("Hello"));
    }

    /**
     * Runs the same object scan as findImages but reads each image's dictionary size instead of
     * decoding it. The result is width and height pairs in object-number order.
     */
    private static List<int[]> imageSizes(String pdfPath) throws Exception {
        List<int[]> sizes = new ArrayList<>();
        PdfReader reader = new PdfReader(pdfPath);
        for (int i = 0; i < reader.getXrefSize(); i++) {
            PdfObject object = reader.getPdfObject(i);
            if (object instanceof PRStream && PdfName.IMAGE.equals(((PRStream) object).getAsName(PdfName.SUBTYPE))) {
                PRStream stream = (PRStream) object;
                sizes.add(new int[]{stream.getAsNumber(PdfName.WIDTH).intValue(), stream.getAsNumber(PdfName.HEIGHT).intValue()});
            }
        }
        return sizes;
    }

    @Test
    public void replaceImageTakesPickedImagesSize() throws Exception {
        // A PDF without images must show the no-images message instead of filling the grid.
        TextView none = openTool(makePdf("plain.pdf", 1, "Hello"), 6).findViewById(R.id.id_result);
        waitFor(() -> none.getText().toString().equals("此PDF中没有图片"));

        // This file is expected to hold two images, as the grid count below asserts.
        File pdf = makePdf("img.pdf", 1, "Hello", 10, 10, 20, 10);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // A blank 30x20 PNG is used, because only its size is checked later.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Activity tool = openTool(pdf, 6);
        GridView grid = tool.findViewById(R.id.id_gridview);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking cell 1 replaces the second image in object-number order.
        grid.getAdapter().getView(1, null, grid).performClick();
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // The picker lists files as dialog items, and the test clicks the item whose text is the
        // picked path.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(items).indexOf(picked.getPath()));
        List<int[]> before = imageSizes(pdf.getPath());
        List<int[]> after = imageSizes(result(tool));
        // The first image must be unchanged, and the second must take the picked 30x20 size,
        // because replaceImg writes width and height from the decoded pick.
        assertEquals(Arrays.toString(before.get(0)), Arrays.toString(after.get(0)));
        assertEquals("[30, 20]", Arrays.toString(after.get(1)));
    }
}
