package com.taltator.airisdk.plugins.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.utils.DesTool;
import com.taltator.airisdk.plugins.pay.SdkPurchase;

/**
 * Local record of store orders and their purchases, kept until the purchase is confirmed and
 * consumed. A record starts with the backend order (addOrder) and gets the store's purchase when
 * it arrives (addPurchase); findOrderId finds the order of a store purchase by its developer
 * payload, which is the order id (Google Play) or the order id's MD5 (ONE store).
 */
public class DbService {
    private static final String DB_NAME = "taltator_pay.db";
    private static final String TABLE = "pay_purchase";
    private static final String WHERE_PAYLOAD = "order_id = ? OR order_md5 = ?";
    private static DbHelper sHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT, order_md5 TEXT, product_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema so far: nothing to migrate.
        }
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (sHelper == null) {
            Context app = context != null ? context.getApplicationContext() : GameApplication.getApplication();
            sHelper = new DbHelper(app);
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Records a backend order before its store purchase starts.
     */
    public static void addOrder(Context context, String orderId, String productId) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("order_md5", DesTool.md5(orderId));
        values.put("product_id", productId);
        db(context).insert(TABLE, null, values);
    }

    /**
     * Records a store purchase's product on the record of the order its developer payload names;
     * a purchase of no order recorded here is not kept.
     */
    public static void addPurchase(Context context, SdkPurchase purchase) {
        String payload = purchase.getDeveloperPayload();
        if (payload == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("product_id", purchase.getProductId());
        db(context).update(TABLE, values, WHERE_PAYLOAD, new String[]{payload, payload});
    }

    /**
     * The id of the recorded order that a developer payload belongs to, or null.
     */
    public static String findOrderId(Context context, String developerPayload) {
        if (developerPayload == null) {
            return null;
        }
        Cursor cursor = db(context).query(TABLE, new String[]{"order_id"}, WHERE_PAYLOAD,
                new String[]{developerPayload, developerPayload}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Drops the order's record once its purchase is consumed or has failed.
     */
    public static void removeOrder(Context context, String orderId) {
        db(context).delete(TABLE, "order_id = ?", new String[]{orderId});
    }
}
