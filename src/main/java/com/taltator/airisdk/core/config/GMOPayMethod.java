package com.taltator.airisdk.core.config;

/**
 * The GMO payment a game asks for; getPayMethod() is sent as the GMO order's Type.
 */
public enum GMOPayMethod {
    CREDIT_CARD("gmo_cc"),
    CONVENIENCE_STORE("gmo_cvs"),
    PAYPAL("gmo_ppl"),
    PAYPAY("gmo_ppy_rt"),
    AU("gmo_au"),
    DOCOMO("gmo_dcm"),
    SOFTBANK("gmo_sb");

    private final String payMethod;

    GMOPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayMethod() {
        return payMethod;
    }
}
