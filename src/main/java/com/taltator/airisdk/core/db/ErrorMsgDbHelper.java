package com.taltator.airisdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The error message table of one language's database (DbService names the file). code is
 * UNIQUE, so a repeated code's insert is ignored and DbService updates the row instead.
 */
public class ErrorMsgDbHelper extends SQLiteOpenHelper {

    public ErrorMsgDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE error_msg (code TEXT UNIQUE, msg TEXT, type TEXT)");
    }

    /**
     * The table is only a cache of the server's messages: a new version starts it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS error_msg");
        onCreate(db);
    }
}
