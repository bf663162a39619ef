package com.taltator.airisdk.core.model;

/**
 * Email code requests: send-code takes Email, get-auth and validate take Email and Code.
 */
public class TaltatorCodeReq {

    private String Email;
    private String Code;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
