package com.taltator.airisdk.core.utils;

import android.util.Log;

/**
 * The SDK's log. d and i print only while OPEN_LOG is on (the settings' APP_DEBUG switches it);
 * e always prints and also hands the line to the error sink when one is set.
 */
public class LogUtil {

    private static final String TAG = "AiriSDK";

    public static boolean DEBUG = false;
    public static boolean OPEN_LOG = false;

    private static ErrorSink errorSink;

    /**
     * Receives every line logged with e (the log uploader sets one).
     */
    public interface ErrorSink {
        void onError(String line);
    }

    public static void setErrorSink(ErrorSink sink) {
        errorSink = sink;
    }

    public static void d(String msg) {
        if (OPEN_LOG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (OPEN_LOG) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        String line = String.valueOf(msg);
        Log.e(TAG, line);
        ErrorSink sink = errorSink;
        if (sink != null) sink.onError(line);
    }
}
