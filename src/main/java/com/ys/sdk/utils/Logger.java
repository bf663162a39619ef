/*
 * Writes through Android's Log; String.valueOf turns a null message into "null" so logging never
 * throws on it.
 */
package com.ys.sdk.utils;

import android.util.Log;

/**
 * The aggregator's log lines.
 */
public class Logger {
    private static final String TAG = "YSMix";

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
