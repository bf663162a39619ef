package com.ys.sdk;

import android.content.Context;

/**
 * The context the aggregator's utilities use: the one the host passed to YSMixSDK.init.
 */
public class YSMixApplication {
    public static Context getContext() {
        return YSMixSDK.getInstance().getContext();
    }
}
