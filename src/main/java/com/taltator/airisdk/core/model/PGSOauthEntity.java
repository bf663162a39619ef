/*
 * Holds a Play Games local token, display name and player id. Each value has only a getter.
 */
package com.taltator.airisdk.core.model;

public class PGSOauthEntity {

    private String PGSLocalToken;
    private String PGSDisplayName;
    private String PGSPlayerId;

    public String getPGSLocalToken() {
        return PGSLocalToken;
    }

    public String getPGSDisplayName() {
        return PGSDisplayName;
    }

    public String getPGSPlayerId() {
        return PGSPlayerId;
    }
}
