package com.taltator.airisdk.core.model;

/**
 * A verified email: OpenID is the email, Token what /user/login and /user/link accept for it.
 */
public class TaltatorAuthEntity {

    private String OpenID;
    private String Token;

    public String getOpenID() {
        return OpenID;
    }

    public String getToken() {
        return Token;
    }
}
