/*
 * Adapts the mix SDK share interface: share hands only the parameters to the TaltaTorSDKImpl
 * instance's system share, so the share callback is never called, and platform share and
 * third-platform info calls do nothing.
 */
package com.garnolia.taltator.impl;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIShare;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

public class TaltaTorShare implements YSMixIShare {

    public TaltaTorShare(Activity activity) {
        super();
    }

    @Override
    public void share(YSMixShareParams params, YSMixShareCallback callback) {
        TaltaTorSDKImpl.getInstance().share(params);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as unsupported.
        return false;
    }

    @Override
    public void shareByPlatform(YSMixShareParams ysMixShareParams, String platform, YSMixShareCallback ysMixShareCallback) {

    }

    @Override
    public void getThirdPlatformInfo(String platform, YSMixThirdPlatformInfoCallback ysMixThirdPlatformInfoCallback) {

    }
}
