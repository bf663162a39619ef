package com.ys.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ys.sdk.YSMixApplication;

/**
 * Keeps the channel (promotion) info read from the game's assets, in the app's preferences.
 */
public class ChannelStore {
    private static final String PREFS = "ysmix_channel";
    private static final String KEY_CHANNEL_INFO = "channel_info";

    /**
     * The stored channel info, "" when none is stored.
     */
    public static String getChannelInfo() {
        return prefs().getString(KEY_CHANNEL_INFO, "");
    }

    public static void saveChannelInfo(String channelInfo) {
        prefs().edit().putString(KEY_CHANNEL_INFO, channelInfo).apply();
    }

    /**
     * True once channel info has been stored.
     */
    public static boolean isInitialized() {
        return prefs().contains(KEY_CHANNEL_INFO);
    }

    private static SharedPreferences prefs() {
        return YSMixApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
