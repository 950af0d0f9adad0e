/*
 * Shared test plumbing: a @Before that clears static state, makers for PDF and non-PDF files in
 * Robolectric's external storage, and helpers that start PdfMainActivity, build whichever activity
 * another one started, poll for work finishing on other threads, and find a view by its exact
 * text.
 */
package com.lin.xhscorrectpdf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.lin.xhscorrectpdf.Activity.PdfMainActivity;
import com.lin.xhscorrectpdf.Bean.HistoryBeanSqlUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests: PDFs made with iText, waiting for background work, finding views. */
public abstract class TestBase {

    @Before
    public void resetStatics() {
        // Dropping the singleton keeps a HistoryBeanSqlUtil from an earlier test out of this one.
        ReflectionHelpers.setStaticField(HistoryBeanSqlUtil.class, "mHistoryBeanSqlUtil", null);
        // FileProvider keeps each authority's roots, which lie in every test's own folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Small pages ("text 1", "text 2", …) and, when imageSizes are given, one raw RGB image each. */
    public static File makePdf(String name, int pages, String text, int... imageSizes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Pages of 100 × 150 points with 5 point margins, taller than wide, which the rotation
        // test relies on.
        Document document = new Document(new Rectangle(100, 150), 5, 5, 5, 5);
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 0; i < pages; i++) {
            // iText ignores newPage on a page with nothing on it yet, so the first call adds no
            // blank page and the file holds exactly pages pages.
            document.newPage();
            document.add(new Paragraph(text + " " + (i + 1)));
        }
        // imageSizes is read in width, height pairs, each becoming a raw RGB image of 3 bytes per
        // pixel, so 20, 10 gives 600 bytes; the images follow the last paragraph.
        for (int i = 0; i < imageSizes.length; i += 2) {
            document.add(Image.getInstance(imageSizes[i], imageSizes[i + 1], 3, 8, new byte[imageSizes[i] * imageSizes[i + 1] * 3]));
        }
        document.close();
        return file;
    }

    /** A file named like a PDF that holds plain text. */
    public static File makeNotPdf(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), "not a pdf".getBytes());
        return file;
    }

    public static PdfMainActivity startMain() {
        return Robolectric.buildActivity(PdfMainActivity.class).setup().get();
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Consumes the next started intent and builds its activity with that same intent so extras
        // arrive; with nothing started the intent is null and this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each of up to 500 rounds runs posted main-looper work, tests the condition and sleeps 20
        // ms for other threads, so the wait gives up after roughly 10 seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals text exactly;
     * null when none matches.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
