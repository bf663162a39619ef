/*
 * Wraps one SharedPreferences file behind a single shared instance: each call looks the file up
 * again through GameApplication's application, reads fall back to a default, and writes use apply,
 * which stores asynchronously.
 */
package com.taltator.airisdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltator.airisdk.core.config.GameApplication;

/**
 * The SDK's one SharedPreferences file, opened on GameApplication's application. A string read
 * with the one-argument getString is null when absent.
 */
public class SPUtils {

    public static final String SP_NAME = "airisdk_sp";

    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is cached here, so GameApplication.getApplication() must already return a context
     * before the first read or write.
     */
    private SharedPreferences sp() {
        return GameApplication.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    /**
     * An absent long reads as 0.
     */
    public long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * apply() makes the value visible to later reads in this process at once, while the disk write
     * may still be pending.
     */
    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
