package com.taltator.airisdk.core.config;

/**
 * The app stores the SDK sells through. The store id is what init takes as storeId; it is sent as
 * the auth header's Channel and as the settings request's StoreName.
 */
public enum PayChannel {
    ONESTORE("OneStore"),
    GOOGLEPLAY("GooglePlay"),
    AMAZON("Amazon");

    private final String payStore;

    PayChannel(String payStore) {
        this.payStore = payStore;
    }

    public String getPayStore() {
        return payStore;
    }
}
