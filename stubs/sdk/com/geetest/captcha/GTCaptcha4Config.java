/*
 * Plain stand-in for the Geetest GT4 captcha config (com.geetest.captcha), which no package
 * registry serves here. Own code, written from this project's calls: the stand-in client shows no
 * captcha, so none of the caller's settings changes its answer and none is kept.
 */
package com.geetest.captcha;

public class GTCaptcha4Config {

    public static class Builder {

        public Builder setLanguage(String language) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config();
        }
    }
}
