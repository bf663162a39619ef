/*
 * Adapts the mix SDK push interface to the TaltaTorSDKImpl instance. The registered message
 * callback is kept there and later gets the EXTRA payload of each successful push notification,
 * while alias binding and unbinding become mix SDK requests, with binding tied to the logged-in
 * user id.
 */
package com.garnolia.taltator.impl;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIPush;
import com.ys.sdk.callback.YSMixPushMessageCallback;

/**
 * Push adapter. Alias binding and the message callback are forwarded; the other calls do nothing,
 * and the night push flag always reads false.
 */
public class TaltaTorPush implements YSMixIPush {
    public TaltaTorPush(Activity activity) {
    }

    @Override
    public void registerPushMessageCallback(YSMixPushMessageCallback ysMixPushMessageCallback) {
        TaltaTorSDKImpl.getInstance().registerPushMessageCallback(ysMixPushMessageCallback);
    }

    @Override
    public void stopPush() {

    }

    @Override
    public void startPush() {

    }

    @Override
    public void addAlias(String alias) {
        // The bound user id is an empty string after init until a login succeeds.
        TaltaTorSDKImpl.getInstance().addAlias(alias);
    }

    @Override
    public void removeAlias(String alias) {
        TaltaTorSDKImpl.getInstance().removeAlias(alias);
    }

    @Override
    public void addTags(String[] tags) {

    }

    @Override
    public void removeTags(String[] tags) {

    }

    @Override
    public void setNightPushEnabled(boolean enabled) {

    }

    @Override
    public boolean getNightPushEnabled() {
        return false;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as unsupported.
        return false;
    }
}
