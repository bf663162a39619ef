package com.taltator.airisdk.core.model;

/**
 * The account's uid and token after migration, which the login continues with.
 */
public class TokenMigrateEntity {

    private long UID4;
    private String Token4;

    public long getUID4() {
        return UID4;
    }

    public String getToken4() {
        return Token4;
    }
}
