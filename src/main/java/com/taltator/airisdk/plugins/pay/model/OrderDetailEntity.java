/*
 * Plain bean holding two purchase flags, whether an order was delivered and whether it was a first
 * purchase, with a getter and setter for each.
 */
package com.taltator.airisdk.plugins.pay.model;

public class OrderDetailEntity {

    private boolean Delivered;
    private boolean FirstPurchase;

    public boolean isDelivered() {
        return Delivered;
    }

    public void setDelivered(boolean delivered) {
        Delivered = delivered;
    }

    public boolean isFirstPurchase() {
        return FirstPurchase;
    }

    public void setFirstPurchase(boolean firstPurchase) {
        FirstPurchase = firstPurchase;
    }
}
