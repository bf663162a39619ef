/*
 * Holds the captcha SDK's success result as five read-only strings. GeetestReq.GeetestDTO carries
 * the same values to the backend.
 */
package com.taltator.airisdk.core.model;

/**
 * The captcha SDK's success JSON, under its own keys.
 */
public class GTCaptchaEntity {

    /**
     * These snake_case names differ from the PascalCase names GeetestDTO uses.
     */
    private String captcha_id;
    private String lot_number;
    private String pass_token;
    private String gen_time;
    private String captcha_output;

    public String getCaptcha_id() {
        return captcha_id;
    }

    public String getLot_number() {
        return lot_number;
    }

    public String getPass_token() {
        return pass_token;
    }

    public String getGen_time() {
        return gen_time;
    }

    public String getCaptcha_output() {
        return captcha_output;
    }
}
