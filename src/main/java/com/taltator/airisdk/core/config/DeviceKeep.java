package com.taltator.airisdk.core.config;

import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.utils.SPUtils;

import java.util.TimeZone;

/**
 * Retention of this device: the day of its first login is kept; a login on the second day
 * (the next calendar day) reports retention_2d once, a login on the seventh day retention_7d
 * once, each with the uid.
 */
public class DeviceKeep {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public static void checkKeep(String uid) {
        long today = localDay(System.currentTimeMillis());
        long firstDay = SPUtils.getInstance().getLong(SdkConst.SHARED_RETENTION);
        if (firstDay == 0) {
            SPUtils.getInstance().put(SdkConst.SHARED_RETENTION, today);
            return;
        }
        IAnalyticsComponent analytics = PluginManage.loadAnalyticsComponent();
        if (analytics == null) return;
        long days = today - firstDay;
        if (days == 1 && !SPUtils.getInstance().getBoolean(SdkConst.SHARED_UPLOAD_2D)) {
            analytics.retention_2d(uid);
            SPUtils.getInstance().put(SdkConst.SHARED_UPLOAD_2D, true);
        } else if (days == 6 && !SPUtils.getInstance().getBoolean(SdkConst.SHARED_UPLOAD_7D)) {
            analytics.retention_7d(uid);
            SPUtils.getInstance().put(SdkConst.SHARED_UPLOAD_7D, true);
        }
    }

    /**
     * Days since 1970 in local time (never 0 today, so 0 can mean "not kept yet").
     */
    private static long localDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY_MS;
    }
}
