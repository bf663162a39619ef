/*
 * Sends UID2 and Token2. TokenMigrateEntity brings back UID4 and Token4.
 */
package com.taltator.airisdk.core.model;

public class TokenMigrateReq {

    private long UID2;
    private String Token2;

    public void setUID2(long UID2) {
        this.UID2 = UID2;
    }

    public void setToken2(String token2) {
        Token2 = token2;
    }
}
