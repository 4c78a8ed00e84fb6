/*
 * Checks two stores against their raw contents. SharedPrefsUtil writes to the "sp_data"
 * preferences file, and LogManager writes to the log table that LogDbHelper opens. Each test
 * writes through the utility, reads the raw value to show it is not stored as plain text, and
 * reads back through the utility to show the value comes back unchanged.
 */
package com.welrator.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrator.sdk.SdkTestBase;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.log.LogDbHelper;
import com.welrator.sdk.log.LogEntry;
import com.welrator.sdk.log.LogManager;

import org.junit.Test;

import java.util.List;

/** SharedPrefsUtil's encrypted strings and LogManager's stored rows and level filter (expiry: SdkSetupTest). */
public class StorageRulesTest extends SdkTestBase {

    @Test
    public void prefsEncryptNonEmptyStringsAndKeepEmptyOnes() {
        // Opens the same file SharedPrefsUtil writes, which gives the value as stored, without
        // decoding.
        SharedPreferences raw = app.getSharedPreferences("sp_data", Context.MODE_PRIVATE);
        SharedPrefsUtil.put(app, "fast_sign", "s3cret-sign");
        String stored = raw.getString("fast_sign", null);
        // A non-empty value must be stored non-empty and without its plain text.
        assertFalse(stored, stored.isEmpty() || stored.contains("s3cret"));
        assertEquals("s3cret-sign", SharedPrefsUtil.get(app, "fast_sign", ""));

        // An empty string is stored as an empty string, and get returns "" rather than the
        // default.
        SharedPrefsUtil.put(app, "fast_sign", "");
        assertEquals("", raw.getString("fast_sign", null));
        assertEquals("", SharedPrefsUtil.get(app, "fast_sign", "unused default"));
    }

    @Test
    public void logRowsAreEncodedAndFilteredByLevel() {
        // Four rows: two at level e, one at i, and one at d with an empty message, all under class
        // Probe.
        LogManager.insertLog("e", "Probe", "[pay][1]", "card declined");
        LogManager.insertLog("i", "Probe", "[pay][2]", "paid");
        LogManager.insertLog("d", "Probe", "[pay][3]", "");
        LogManager.insertLog("e", "Probe", "[pay][4]", "order lost");

        SQLiteDatabase db = new LogDbHelper(app).getReadableDatabase();
        // Reads the first row's message column straight from SQLite, which gives the stored form.
        Cursor cursor = db.rawQuery("SELECT message FROM log WHERE class_name = ? AND method_name = ?", new String[]{"Probe", "[pay][1]"});
        assertTrue(cursor.moveToFirst());
        String stored = cursor.getString(0);
        cursor.close();
        db.close();
        assertFalse(stored, stored.contains("declined"));

        // queryLogs takes a WHERE clause; rows come back decoded and in insertion order, as the
        // assertions expect.
        List<LogEntry> errors = LogManager.queryLogs("class_name = 'Probe' AND level = 'e'");
        assertEquals(2, errors.size());
        assertEquals("card declined", errors.get(0).message);
        assertEquals("order lost", errors.get(1).message);
        List<LogEntry> notDebug = LogManager.queryLogs("class_name = 'Probe' AND level IN ('e', 'i')");
        assertEquals(3, notDebug.size());
        assertEquals("[pay][1] [pay][2] [pay][4]", notDebug.get(0).methodName + " " + notDebug.get(1).methodName
                + " " + notDebug.get(2).methodName);
        // An empty message is stored and read back as empty.
        assertEquals("", LogManager.queryLogs("class_name = 'Probe' AND level = 'd'").get(0).message);
    }
}
