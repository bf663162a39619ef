package com.taltator.airisdk.plugins.pay.model;

/**
 * Body of /order/set-error: why the store purchase of an order failed.
 */
public class OrderSetErrorReq {
    private String OrderID;
    private int Code;
    private String Msg;

    public OrderSetErrorReq(String orderID, int code, String msg) {
        OrderID = orderID;
        Code = code;
        Msg = msg;
    }
}
