/*
 * Holds the product id, notify URL and extra data as the constructor sets them; with no getters,
 * only code that reads fields directly can see them.
 */
package com.taltator.airisdk.plugins.pay.model;

/**
 * Body of /order/create for a store purchase.
 */
public class OrderCreateReq {
    private String ProductId;
    private String NotifyURL;
    private String ExtraData;

    public OrderCreateReq(String productId, String notifyURL, String extraData) {
        ProductId = productId;
        NotifyURL = notifyURL;
        ExtraData = extraData;
    }
}
