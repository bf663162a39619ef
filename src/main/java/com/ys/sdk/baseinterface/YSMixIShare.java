/*
 * Shares text and an image path either in general or to one named platform, and fetches a
 * third-party platform's info; answers go to the callbacks.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

public interface YSMixIShare {
    void share(YSMixShareParams params, YSMixShareCallback callback);

    boolean isSupportMethod(String methodName);

    void shareByPlatform(YSMixShareParams params, String platform, YSMixShareCallback callback);

    void getThirdPlatformInfo(String platform, YSMixThirdPlatformInfoCallback callback);
}
