package com.ys.sdk.callback;

/**
 * Third-party platform info receiver; no plug-in answers it yet.
 */
public interface YSMixThirdPlatformInfoCallback {
}
