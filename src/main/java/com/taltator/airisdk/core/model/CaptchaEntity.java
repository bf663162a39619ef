package com.taltator.airisdk.core.model;

/**
 * The web captcha page's result: ret 0 with a ticket and randstr is a pass.
 */
public class CaptchaEntity {

    private int ret;
    private String ticket;
    private String randstr;

    public int getRet() {
        return ret;
    }

    public String getTicket() {
        return ticket;
    }

    public String getRandstr() {
        return randstr;
    }
}
