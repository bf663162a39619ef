package com.taltator.airisdk.core.model;

/**
 * Code is the server auth code Play Games gave.
 */
public class PGSOauthReq {

    private String Code;

    public void setCode(String code) {
        Code = code;
    }
}
