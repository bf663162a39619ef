/*
 * Adapts the mix SDK analytics interface to the shared TaltaTorSDKImpl instance: submitEvent logs
 * the event, then passes the name and property map to TaltaTorSDKImpl.submitEvent, which sends
 * every value as a string.
 */
package com.garnolia.taltator.impl;

import android.app.Activity;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.bean.YSMixLoginInfo;

import java.util.Map;

/**
 * Analytics adapter. Only event submission reaches the TaltaTor layer; every other hook does
 * nothing, and no preset properties are offered.
 */
public class TaltaTorAnalytics implements YSMixIAnalytics {
    public TaltaTorAnalytics(Activity activity) {
    }

    @Override
    public void submitEvent(int eventType, String eventName, Map<String, Object> properties) {
        // Logs the property count, or " null" for a null map, joined to the name with no
        // separator, e.g. "level_up" with three properties logs "submitEvent: level_up3".
        Log.d("TaltaTor_impl", "submitEvent: " + eventName + (properties == null?" null":(""+properties.size())));
        TaltaTorSDKImpl.getInstance().submitEvent(eventName,properties);
    }

    @Override
    public void firstInstall(Map<String, Object> properties) {

    }

    @Override
    public void afterLogin(YSMixLoginInfo ysMixLoginInfo) {

    }

    @Override
    public void setPublicEventProperties(Map<String, Object> properties) {

    }

    @Override
    public void clearPublicEventProperties() {

    }

    @Override
    public Map<String, Object> getPresetProperties() {
        return null;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as unsupported.
        return false;
    }
}
