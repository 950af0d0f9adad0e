/*
 * Lazily created singleton SQLite helper over history.db that keeps reading-history records in one
 * table. add writes with replace: a bean that carries an id overwrites that row, and a bean
 * without one gets a new autoincrement id written back into it. searchAll reads every row in id
 * order, and delByPath deletes by file path. The helper opens with MyApp's context, so
 * MyApp.onCreate must have run first.
 */
package com.lin.xhscorrectpdf.Bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lin.xhscorrectpdf.AD.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录（SQLite）
 */
public class HistoryBeanSqlUtil extends SQLiteOpenHelper {

    private static HistoryBeanSqlUtil mHistoryBeanSqlUtil;

    private HistoryBeanSqlUtil() {
        super(MyApp.getContext(), "history.db", null, 1);
    }

    public static synchronized HistoryBeanSqlUtil getInstance() {
        if (mHistoryBeanSqlUtil == null) {
            mHistoryBeanSqlUtil = new HistoryBeanSqlUtil();
        }
        return mHistoryBeanSqlUtil;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // searchAll reads the cursor by index 0 to 6, and that relies on the column order here.
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, pdfPath TEXT, pdfName TEXT,"
                + " pdfImg TEXT, pageRead INTEGER, pageAll INTEGER, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //新增，有 id 时替换该条
    public void add(HistoryBean bean) {
        ContentValues values = new ContentValues();
        if (bean.getId() != null) {
            values.put("id", bean.getId());
        }
        values.put("pdfPath", bean.getPdfPath());
        values.put("pdfName", bean.getPdfName());
        values.put("pdfImg", bean.getPdfImg());
        values.put("pageRead", bean.getPageRead());
        values.put("pageAll", bean.getPageAll());
        values.put("time", bean.getTime());
        // replace returns the row id, or -1 on error, and that value becomes the bean's id.
        bean.setId(getWritableDatabase().replace("history", null, values));
    }

    public List<HistoryBean> searchAll() {
        List<HistoryBean> list = new ArrayList<>();
        // Null arguments select all columns and all rows, sorted by id ascending, so the oldest
        // insert comes first.
        Cursor cursor = getReadableDatabase().query("history", null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new HistoryBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getString(6)));
        }
        cursor.close();
        return list;
    }

    public void delByPath(String pdfPath) {
        // Removes every row with this path, so all duplicates of one file go at once.
        getWritableDatabase().delete("history", "pdfPath = ?", new String[]{pdfPath});
    }
}
