package com.ys.sdk.callback;

/**
 * Login result of a user plug-in. On success, result is the login JSON the plug-in builds.
 */
public interface YSMixUserPluginCallback {
    void loginSuccess(String result, Object extra);

    void loginFailed(String msg);
}
