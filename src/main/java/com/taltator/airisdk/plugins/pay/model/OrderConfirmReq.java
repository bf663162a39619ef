package com.taltator.airisdk.plugins.pay.model;

/**
 * Body of /order/confirm: the store's purchase data and signature for a backend order.
 */
public class OrderConfirmReq {
    private String OrderID;
    private String PurchaseData;
    private String Signature;

    public OrderConfirmReq(String orderID, String purchaseData, String signature) {
        OrderID = orderID;
        PurchaseData = purchaseData;
        Signature = signature;
    }
}
