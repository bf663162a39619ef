package com.garnolia.taltator.impl;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIBeforeInit;
import com.ys.sdk.bean.YSMixAreaServer;

/**
 * Supplies the area server before init by reading it straight from the TaltaTor SDK.
 */
public class TaltaTorBeforeInit implements YSMixIBeforeInit {
    @Override
    public YSMixAreaServer getAreaServer(Activity activity) {
        return TaltaTorSDKImpl.getInstance().getAreaServer(activity);
    }
}
