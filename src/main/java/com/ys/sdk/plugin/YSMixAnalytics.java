package com.ys.sdk.plugin;

import com.ys.sdk.baseinterface.YSMixIAnalytics;

import java.util.Map;

/**
 * Holds the analytics plug-in that the host registers.
 */
public class YSMixAnalytics {
    private static YSMixAnalytics instance;
    private YSMixIAnalytics plugin;

    private YSMixAnalytics() {
    }

    public static YSMixAnalytics getInstance() {
        if (instance == null) {
            instance = new YSMixAnalytics();
        }
        return instance;
    }

    public void setPlugin(YSMixIAnalytics plugin) {
        this.plugin = plugin;
    }

    /**
     * The registered plug-in's preset properties; null when none is registered.
     */
    public Map<String, Object> getPresetProperties() {
        return plugin == null ? null : plugin.getPresetProperties();
    }
}
