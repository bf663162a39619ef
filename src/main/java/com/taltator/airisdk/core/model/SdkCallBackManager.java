/*
 * Keeps one static game callback for the whole process. getCallBack falls back to a log-only stub,
 * so callers never need a null check before calling onCallBack.
 */
package com.taltator.airisdk.core.model;

import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.utils.LogUtil;

import java.util.HashMap;

/**
 * Holds the game's callback. Until the game sets one, results are only logged.
 */
public class SdkCallBackManager {

    private static final TaltaTorSDK.SdkCallBack LOG_ONLY = new TaltaTorSDK.SdkCallBack() {
        @Override
        public void onCallBack(HashMap<String, Object> result) {
            LogUtil.e("no game callback set, result dropped: " + result);
        }
    };

    private static TaltaTorSDK.SdkCallBack callBack;

    /**
     * A later call replaces the earlier callback. Passing null brings back the log-only fallback.
     */
    public static void setCallBack(TaltaTorSDK.SdkCallBack sdkCallBack) {
        callBack = sdkCallBack;
    }

    public static TaltaTorSDK.SdkCallBack getCallBack() {
        return callBack != null ? callBack : LOG_ONLY;
    }
}
