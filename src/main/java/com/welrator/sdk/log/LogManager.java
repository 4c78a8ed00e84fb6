/*
 * Stores and reads SDK log rows in the LogDbHelper database through static methods. setApplication
 * must be called first; until then, writes and deletes return silently and queries return an empty
 * list. Each call opens its own helper and database and closes them before returning. Non-empty
 * messages are encrypted with CryptoUtil when written and decrypted when read. Rows are removed
 * either by age or by exact timestamp.
 */
package com.welrator.sdk.log;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welrator.sdk.core.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

public class LogManager {

    /**
     * Null until setApplication is called. Every method checks it before touching the database.
     */
    private static Application application;

    public static void setApplication(Application application) {
        LogManager.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static void insertLog(String level, String className, String methodName, String message) {
        if (application == null) {
            return;
        }
        // A new helper and connection are made on each call, and the connection is closed at the
        // end of the call.
        LogDbHelper dbHelper = new LogDbHelper(application.getApplicationContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("level", level);
        values.put("class_name", className);
        values.put("method_name", methodName);
        // Null or empty messages are stored unencrypted. queryLogs matches this by decrypting only
        // non-empty values.
        if (!TextUtils.isEmpty(message)) {
            message = CryptoUtil.encrypt(message);
            values.put("message", message);
        }else {
            values.put("message", message);
        }

        // This millisecond timestamp is the key for both deleteExpiredLogs and deleteLogAt.
        values.put("create_time", System.currentTimeMillis());
        db.insert("log", null, values);
        db.close();
    }

    /**
     * condition is a raw SQL WHERE clause with no bound arguments; null selects all rows. Results
     * come back in insertion order by _id.
     */
    public static List<LogEntry> queryLogs(String condition) {
        List<LogEntry> results = new ArrayList<>();
        if (application == null) {
            return results;
        }

        LogDbHelper dbHelper = new LogDbHelper(application.getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "log",
                new String[]{"_id", "level", "class_name", "method_name", "message", "create_time"},
                condition, null, null, null, "_id ASC");
        while (cursor.moveToNext()) {
            LogEntry entry = new LogEntry();

            entry.level = cursor.getString(cursor.getColumnIndexOrThrow("level"));
            entry.className = cursor.getString(cursor.getColumnIndexOrThrow("class_name"));
            entry.methodName = cursor.getString(cursor.getColumnIndexOrThrow("method_name"));

            entry.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            if (!TextUtils.isEmpty(entry.message)) {
                // Reads the column again and replaces the stored ciphertext with its decrypted
                // text.
                entry.message = CryptoUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("message")));
            }

            entry.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
            results.add(entry);
        }
        cursor.close();
        db.close();
        return results;
    }

    /**
     * The cutoff is now minus 259,200,000 ms (3 × 24 × 60 × 60 × 1000), so rows older than three
     * days are deleted.
     */
    public static void deleteExpiredLogs() {
        if (application == null) {
            return;
        }
        LogDbHelper dbHelper = new LogDbHelper(application.getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Keeps the last three days of logs.
        db.execSQL("DELETE FROM log WHERE create_time < " + (System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L));

        db.close();
    }

    /**
     * Deletes every row whose create_time equals the value exactly, so all rows written in the
     * same millisecond are removed together.
     */
    public static void deleteLogAt(long createTime) {
        if (getApplication() == null) {
            return;
        }
        LogDbHelper dbHelper = new LogDbHelper(getApplication().getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.execSQL("DELETE FROM log WHERE create_time = " + createTime);

        db.close();
    }
}
