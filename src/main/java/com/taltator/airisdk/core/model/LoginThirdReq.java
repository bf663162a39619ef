package com.taltator.airisdk.core.model;

/**
 * The /user/login body: LoginReq's keys plus CheckAccount and the captcha result.
 */
public class LoginThirdReq extends LoginReq {

    private int CheckAccount;
    private GeetestReq.GeetestDTO Geetest;

    public void setCheckAccount(int checkAccount) {
        CheckAccount = checkAccount;
    }

    public void setGeetest(GeetestReq.GeetestDTO geetest) {
        Geetest = geetest;
    }
}
