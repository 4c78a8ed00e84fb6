/*
 * Creates and manages the single log table in the "log.db" SQLite file at version 1. Both upgrade
 * and downgrade drop the table and build it again, so stored rows do not survive a version change
 * in either direction.
 */
package com.welrator.sdk.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 日志数据库
 *
 */
public class LogDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "log.db";
    /**
     * Changing this value sends existing databases through onUpgrade or onDowngrade, which erases
     * every stored log row.
     */
    private static final int VERSION = 1;

    /**
     * Instantiates a new Log db helper.
     *
     * @param context the context
     */
    public LogDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The INTEGER PRIMARY KEY _id is an alias for SQLite's rowid, so new rows get increasing
        // ids; LogManager.queryLogs sorts on it. create_time holds milliseconds.
        sqLiteDatabase.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY," +
                "level TEXT," +
                "class_name TEXT," +
                "method_name TEXT," +
                "message TEXT," +
                "create_time LONG)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS log");
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A lower version is handled exactly like a higher one: the table is dropped and created
        // again.
        onUpgrade(db, oldVersion, newVersion);
    }
}
