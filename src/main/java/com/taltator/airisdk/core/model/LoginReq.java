/*
 * Serves as the request body for login, link and unlink. It holds the platform name plus whichever
 * of OpenID, Token, UserName and Secret apply. LoginThirdReq extends it, and setters are its only
 * members.
 */
package com.taltator.airisdk.core.model;

/**
 * Login, link and unlink request. Type is the platform name (SdkConst LOGINPLATFORM_*_STR).
 */
public class LoginReq {

    private String Type;
    private String OpenID;
    private String Token;
    private String UserName;
    private String Secret;

    public void setType(String type) {
        Type = type;
    }

    public void setOpenID(String openID) {
        OpenID = openID;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setSecret(String secret) {
        Secret = secret;
    }
}
