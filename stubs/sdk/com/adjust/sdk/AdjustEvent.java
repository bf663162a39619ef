/*
 * Plain stand-in for the Adjust SDK (com.adjust.sdk), which no package registry serves here. Own
 * code, written from this project's calls; it sends nothing.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {

    private final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * A key given again replaces its earlier value.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public Map<String, String> getCallbackParameters() {
        return callbackParameters;
    }

    public void setRevenue(double revenue, String currency) {
    }

    public void setOrderId(String orderId) {
    }

    public String getEventToken() {
        return eventToken;
    }
}
