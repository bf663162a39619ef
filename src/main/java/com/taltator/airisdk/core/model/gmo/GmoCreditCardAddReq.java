/*
 * Holds the card number, expiry, holder name and security code. All four are set once in the
 * constructor, and there are no getters or setters.
 */
package com.taltator.airisdk.core.model.gmo;

/**
 * Body of /order/gmo/creditcard/add.
 */
public class GmoCreditCardAddReq {
    private String CardNo;
    private String Expire;
    private String HolderName;
    private String SecurityCode;

    public GmoCreditCardAddReq(String cardNo, String expire, String holderName, String securityCode) {
        CardNo = cardNo;
        Expire = expire;
        HolderName = holderName;
        SecurityCode = securityCode;
    }
}
