/*
 * Wraps one GeetestDTO so the captcha result goes out under a single Geetest key. LoginThirdReq
 * embeds the same DTO type directly.
 */
package com.taltator.airisdk.core.model;

/**
 * Carries the captcha result (GTCaptchaEntity's values) to the backend.
 */
public class GeetestReq {

    /**
     * Stays null until setGeetest is called.
     */
    private GeetestDTO Geetest;

    public void setGeetest(GeetestDTO geetest) {
        Geetest = geetest;
    }

    /**
     * Filled one setter per value from GTCaptchaEntity's five strings. Of these values, only
     * LotNumber can be read back.
     */
    public static class GeetestDTO {
        private String CaptchaID;
        private String PassToken;
        private String LotNumber;
        private String GenTime;
        private String CaptchaOutput;

        public void setCaptchaID(String captchaID) {
            CaptchaID = captchaID;
        }

        public void setPassToken(String passToken) {
            PassToken = passToken;
        }

        public String getLotNumber() {
            return LotNumber;
        }

        public void setLotNumber(String lotNumber) {
            LotNumber = lotNumber;
        }

        public void setGenTime(String genTime) {
            GenTime = genTime;
        }

        public void setCaptchaOutput(String captchaOutput) {
            CaptchaOutput = captchaOutput;
        }
    }
}
