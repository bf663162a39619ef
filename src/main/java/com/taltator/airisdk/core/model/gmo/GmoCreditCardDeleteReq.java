/*
 * Holds only the id of the saved card to delete, set once.
 */
package com.taltator.airisdk.core.model.gmo;

/**
 * Body of /order/gmo/creditcard/delete.
 */
public class GmoCreditCardDeleteReq {
    private String ID;

    public GmoCreditCardDeleteReq(String id) {
        ID = id;
    }
}
