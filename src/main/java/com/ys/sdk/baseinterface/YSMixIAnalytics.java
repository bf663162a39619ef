package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixLoginInfo;

import java.util.Map;

public interface YSMixIAnalytics {
    void submitEvent(int eventType, String eventName, Map<String, Object> properties);

    void firstInstall(Map<String, Object> properties);

    void afterLogin(YSMixLoginInfo loginInfo);

    void setPublicEventProperties(Map<String, Object> properties);

    void clearPublicEventProperties();

    /**
     * Properties the analytics plug-in keeps for every event; a "distinctId" entry goes into the
     * aggregator's request header. May be null.
     */
    Map<String, Object> getPresetProperties();

    boolean isSupportMethod(String methodName);
}
