/*
 * Caches error codes and their messages in a local SQLite table named error_msg, with one database
 * file per app language. replaceSdkErrorMsg swaps in a whole new list, queryErrorMsg looks up one
 * code, and clean empties the table. Every method opens a fresh helper and database and closes
 * both before returning, and all three are synchronized on the class, so their calls never
 * overlap.
 */
package com.taltator.airisdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltator.airisdk.core.model.ErrorCodeEntity;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.LogUtil;

import java.util.ArrayList;

public class DbService {
    private DbService() {

    }

    private static ErrorMsgDbHelper getErrorMsgDbHelper(Context context) {
        // The language is read on each call, so after it changes, reads and writes go to a
        // different file; schema version 1 is passed to the helper.
        String dbName = "error_msg_" + AppUtils.getAppLanguage() + ".db";
        return new ErrorMsgDbHelper(context, dbName, null, 1);
    }

    public synchronized static void replaceSdkErrorMsg(Context context, ArrayList<ErrorCodeEntity.DataBean> dataList) {
        // A null or empty list returns early and leaves the existing rows in place.
        if (dataList == null || dataList.size() == 0) return;

        ErrorMsgDbHelper dbHelper = getErrorMsgDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {

            // The delete and all inserts share one transaction; if anything throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, keeping the
            // previous rows.
            db.delete("error_msg", null, new String[0]);
            for (ErrorCodeEntity.DataBean entity : dataList) {
                ContentValues values = new ContentValues();
                values.put("code", entity.getCodestr());
                values.put("msg", entity.getCodemessage());
                values.put("type", entity.getType());
                // 冲突时插入被忽略并返回-1，改为更新已有记录
                long status = db.insertWithOnConflict("error_msg", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // Because the table was just emptied, a conflict here comes from an earlier entry
                // in this list. Example: entries "E1"/"A" then "E1"/"B" leave the row holding "B".
                if (status == -1) {
                    LogUtil.i("发现ErrorCode约束冲突: " + entity.getCodestr() + "   " + entity.getCodemessage());
                    db.update("error_msg", values, "code=?", new String[]{entity.getCodestr()});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.close();
        dbHelper.close();
    }

    public synchronized static ErrorCodeEntity.DataBean queryErrorMsg(Context context, String code) {
        // Returns null for a null context and also when no row matches; only the first matching
        // row is read.
        if (context == null) return null;
        ErrorMsgDbHelper dbHelper = getErrorMsgDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("error_msg", null, "code=?", new String[]{code}, null, null, null);
        ErrorCodeEntity.DataBean entity = null;
        if (cursor.moveToFirst()) {
            entity = new ErrorCodeEntity.DataBean();
            entity.setCodestr(cursor.getString(cursor.getColumnIndex("code")));
            entity.setCodemessage(cursor.getString(cursor.getColumnIndex("msg")));
            entity.setType(cursor.getString(cursor.getColumnIndex("type")));
        }
        cursor.close();
        db.close();
        dbHelper.close();
        return entity;
    }

    public synchronized static void clean(Context context) {
        ErrorMsgDbHelper dbHelper = getErrorMsgDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All rows in the current language's table are deleted, with no transaction or early
        // return.
        db.delete("error_msg", null, new String[0]);
        db.close();
        dbHelper.close();
    }
}
