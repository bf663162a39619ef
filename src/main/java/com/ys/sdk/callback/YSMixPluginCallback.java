package com.ys.sdk.callback;

/**
 * The host's receiver for what a plug-in asks of the game outside a request: log in again (the
 * account was logged out or deleted) or reload after the area server changed.
 */
public interface YSMixPluginCallback {
    void reLoginCallBack();

    void changeAreaServer();
}
