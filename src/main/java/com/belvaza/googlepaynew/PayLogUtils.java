/*
 * Debug-level log helpers: one uses the caller's tag, the other a fixed tag.
 */
package com.belvaza.googlepaynew;

import android.util.Log;

/* 支付日志工具类 */
public class PayLogUtils {

    public static void logWithTag(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.d("PayInfoLogUtils", msg);
    }
}
