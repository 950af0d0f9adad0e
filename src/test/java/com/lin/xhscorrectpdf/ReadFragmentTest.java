/*
 * Robolectric tests of the two tabs of PdfMainActivity: 全部 lists PDFs answered by a provider
 * registered under the media authority, 最近 lists HistoryBeanSqlUtil records, and each row has a
 * popup for sharing, details, opening with another app and, on 最近, deleting. The helpers register
 * the provider before startMain, wait for a given row count, switch tabs, build a row from the
 * adapter and pick a popup entry.
 */
package com.lin.xhscorrectpdf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.xhscorrectpdf.Activity.PdfMainActivity;
import com.lin.xhscorrectpdf.Activity.PdfPreViewActivity;
import com.lin.xhscorrectpdf.Bean.HistoryBean;
import com.lin.xhscorrectpdf.Bean.HistoryBeanSqlUtil;
import com.lin.xhscorrectpdf.Fragment.ReadFragment_All;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two tabs of PdfMainActivity: 全部 from the media store, 最近 from the history. */
@RunWith(RobolectricTestRunner.class)
public class ReadFragmentTest extends TestBase {

    /** Robolectric has no media store: a provider that answers with the PDFs under external storage. */
    private static void registerMediaStore() {
        // Registered under media, the MediaStore authority; query ignores the Uri, projection,
        // selection and sort, and answers one DATA column per top-level file in external storage
        // whose name ends in lower-case .pdf, so files in subfolders never show.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
                for (File file : Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".pdf"))) {
                    cursor.addRow(new Object[]{file.getPath()});
                }
                return cursor;
            }

            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /**
     * Polls until the adapter exists and holds exactly count rows; a count that is never reached
     * fails through waitFor after its 500 rounds.
     */
    private static ListView list(PdfMainActivity main, int count) throws Exception {
        waitFor(() -> {
            ListView listView = main.findViewById(R.id.id_listview);
            return listView.getAdapter() != null && listView.getAdapter().getCount() == count;
        });
        return main.findViewById(R.id.id_listview);
    }

    /**
     * Idling the main looper lets the fragment switch started by the click finish before the test
     * looks up views.
     */
    private static void tab(PdfMainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds a fresh row straight from the adapter with no recycled view; clicks on it go to
     * whatever listeners getView attached.
     */
    private static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    /**
     * Opens the row's popup through id_more and clicks an entry: on 全部, 0 shares, 1 shows details
     * and 2 opens with another app; on 最近, 2 opens and 3 deletes.
     */
    private static void popup(View row, int position) {
        row.findViewById(R.id.id_more).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
    }

    @Test
    public void allTabListsMediaStorePdfs() throws Exception {
        makePdf("a.pdf", 1, "A");
        makePdf("b.pdf", 2, "B");
        registerMediaStore();
        View row = row(list(startMain(), 2), 0);
        String name = ((TextView) row.findViewById(R.id.id_name)).getText().toString();
        assertTrue(name.equals("a.pdf") || name.equals("b.pdf"));
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // The detail line ends with two spaces, a carriage return and the size as formatFileSize
        // gives it.
        assertTrue(((TextView) row.findViewById(R.id.id_detail)).getText().toString()
                .endsWith("  \r" + ReadFragment_All.formatFileSize(file.length())));
    }

    @Test
    public void formatFileSizeUnits() {
        // Units step by 1024 with two decimals, except that zero prints as 0B: 1536 is 1.5 × 1024,
        // giving 1.50KB, and 3L << 30 is 3 × 1024³ bytes, giving 3.00GB.
        assertEquals("0B", ReadFragment_All.formatFileSize(0));
        assertEquals("512.00B", ReadFragment_All.formatFileSize(512));
        assertEquals("1.50KB", ReadFragment_All.formatFileSize(1536));
        assertEquals("3.00GB", ReadFragment_All.formatFileSize(3L << 30));
    }

    @Test
    public void searchPicksPdfAndOpensPreview() throws Exception {
        File a = makePdf("a.pdf", 1, "A");
        PdfMainActivity main = startMain();
        // The search dialog lists full paths of PDFs under external storage even though no
        // provider is registered; with one file, a.pdf is item 0.
        main.findViewById(R.id.bt_search).performClick();
        assertEquals(a.getPath(), ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PdfPreViewActivity preview = next(main);
        // The record is written as the preview starts, so it is checked only after next has built
        // it.
        assertEquals(a.getPath(), HistoryBeanSqlUtil.getInstance().searchAll().get(0).getPdfPath());
        assertNotNull(preview);
    }

    @Test
    public void moreMenuSharesDetailsOpensWith() throws Exception {
        File a = makePdf("a.pdf", 1, "A");
        registerMediaStore();
        PdfMainActivity main = startMain();
        View row = row(list(main, 1), 0);

        popup(row, 0);
        // Sharing wraps ACTION_SEND in a chooser; the stream is served by the app's FileProvider
        // under the root named external, which maps to external storage.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.lin.xhscorrectpdf.fileprovider/external/a.pdf", uri.toString());

        popup(row, 1);
        String detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(detail.contains(a.getPath()) && detail.contains(ReadFragment_All.formatFileSize(a.length())));

        popup(row, 2);
        // Opening with another app sends ACTION_VIEW with the same content Uri and the PDF MIME
        // type.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(uri, open.getData());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void rowTapNeedsNetworkThenOpensPreview() throws Exception {
        makePdf("a.pdf", 1, "A");
        registerMediaStore();
        PdfMainActivity main = startMain();
        View row = row(list(main, 1), 0);
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's original network is kept for restoring; null stands for no connection,
        // which must block the preview and show 请先打开网络.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        row.performClick();
        assertEquals("请先打开网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(manager).setActiveNetworkInfo(online);
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfPreViewActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void recentTabShowsHistoryAndDeletesRecord() throws Exception {
        File a = makePdf("a.pdf", 3, "A");
        File b = makePdf("b.pdf", 2, "B");
        PdfMainActivity main = startMain();
        tab(main, R.id.bt_recent);
        // Before any preview has run the history is empty, so 最近 shows its id_empty view.
        waitFor(() -> main.findViewById(R.id.id_empty).getVisibility() == View.VISIBLE);

        // Each preview is built with next so it writes its history record; a bare jump only
        // records an intent.
        PdfPreViewActivity.jump(main, a.getPath());
        next(main);
        PdfPreViewActivity.jump(main, b.getPath());
        next(main);
        // Switching away and back makes 最近 load again now that the two records exist.
        tab(main, R.id.bt_all);
        tab(main, R.id.bt_recent);
        ListView listView = list(main, 2);
        assertEquals(View.GONE, main.findViewById(R.id.id_empty).getVisibility());
        View first = row(listView, 0);
        // searchAll's first record is a.pdf, whose row shows 0/3 pages read, two spaces, a
        // carriage return and the record's time.
        HistoryBean bean = HistoryBeanSqlUtil.getInstance().searchAll().get(0);
        assertEquals("a.pdf", ((TextView) first.findViewById(R.id.id_name)).getText().toString());
        assertEquals("0/3  \r" + bean.getTime(), ((TextView) first.findViewById(R.id.id_detail)).getText().toString());

        popup(first, 2);
        assertEquals("a.pdf", shadowOf(main).getNextStartedActivity().getData().getLastPathSegment());
        // Delete takes the row out of the adapter at once and removes the record from the
        // database, leaving only b.pdf.
        popup(first, 3);
        assertEquals(1, listView.getAdapter().getCount());
        List<HistoryBean> left = HistoryBeanSqlUtil.getInstance().searchAll();
        assertEquals(1, left.size());
        assertEquals(b.getPath(), left.get(0).getPdfPath());
        tab(main, R.id.bt_all);
        tab(main, R.id.bt_recent);
        list(main, 1);
    }
}
