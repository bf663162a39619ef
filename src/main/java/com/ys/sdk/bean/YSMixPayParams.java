package com.ys.sdk.bean;

import org.json.JSONObject;

/**
 * One pay request from the host: the aggregator's order id, the product id and the request info
 * ("productId", "payNotifyUrl") that the plug-in reads first.
 */
public class YSMixPayParams {
    private final String orderID;
    private final String productId;
    private final JSONObject mixPayReqInfo;

    public YSMixPayParams(String orderID, String productId, JSONObject mixPayReqInfo) {
        this.orderID = orderID;
        this.productId = productId;
        this.mixPayReqInfo = mixPayReqInfo;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductId() {
        return productId;
    }

    public JSONObject getMixPayReqInfo() {
        return mixPayReqInfo;
    }
}
