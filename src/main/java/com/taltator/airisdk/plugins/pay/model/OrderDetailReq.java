/*
 * Wraps one order id for the detail request, set only by the constructor.
 */
package com.taltator.airisdk.plugins.pay.model;

/**
 * Body of /order/detail.
 */
public class OrderDetailReq {
    private String OrderID;

    public OrderDetailReq(String orderID) {
        OrderID = orderID;
    }
}
