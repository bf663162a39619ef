package com.ys.sdk.callback;

/**
 * Share result receiver; no plug-in answers it yet.
 */
public interface YSMixShareCallback {
}
