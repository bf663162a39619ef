package com.ys.sdk.baseinterface;

import android.app.Activity;

import com.ys.sdk.bean.YSMixAreaServer;

/**
 * Asked before init, so the host can choose the area server it then passes to init.
 */
public interface YSMixIBeforeInit {
    YSMixAreaServer getAreaServer(Activity activity);
}
