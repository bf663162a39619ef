/*
 * Plain stand-in for the Adjust SDK (com.adjust.sdk), which no package registry serves here. Own
 * code, written from this project's calls; it sends nothing. It keeps the events tracked, where a
 * test can read them.
 */
package com.adjust.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class Adjust {

    private static AdjustConfig config;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void setPushToken(String token, Context context) {
    }

    /**
     * Before onCreate nothing is started, so the event is dropped. An event without a token
     * fails; any other is kept. The config's listener hears either outcome.
     */
    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getEventToken())) {
            if (config.getOnEventTrackingFailedListener() != null) {
                config.getOnEventTrackingFailedListener().onFinishedEventTrackingFailed(new AdjustEventFailure(event.getEventToken()));
            }
            return;
        }
        trackedEvents.add(event);
        if (config.getOnEventTrackingSucceededListener() != null) {
            config.getOnEventTrackingSucceededListener().onFinishedEventTrackingSucceeded(new AdjustEventSuccess(event.getEventToken()));
        }
    }

    /**
     * Switches sharing with third parties on or off.
     */
    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
    }

    /**
     * The events tracked so far, oldest first.
     */
    public static synchronized List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }
}
