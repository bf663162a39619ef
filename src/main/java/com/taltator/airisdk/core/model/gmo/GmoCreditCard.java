package com.taltator.airisdk.core.model.gmo;

/**
 * A saved credit card as /order/gmo/creditcard/list and /add answer it: its id, the masked card
 * number and the expiry.
 */
public class GmoCreditCard {
    private String ID;
    private String CardNo;
    private String Expire;

    public String getID() {
        return ID;
    }

    public String getCardNo() {
        return CardNo;
    }

    public String getExpire() {
        return Expire;
    }
}
