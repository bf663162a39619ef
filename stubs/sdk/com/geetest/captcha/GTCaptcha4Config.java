/*
 * Plain stand-in for the Geetest GT4 captcha config (com.geetest.captcha), which no package
 * registry serves here. Own code, written from this project's calls: it holds the settings the
 * caller gives; the stand-in client shows no captcha, so none of them changes its answer.
 */
package com.geetest.captcha;

public class GTCaptcha4Config {

    private final String language;
    private final boolean debug;
    private final int timeOut;
    private final boolean canceledOnTouchOutside;

    private GTCaptcha4Config(Builder builder) {
        language = builder.language;
        debug = builder.debug;
        timeOut = builder.timeOut;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    public static class Builder {
        private String language;
        private boolean debug;
        private int timeOut;
        private boolean canceledOnTouchOutside;

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config(this);
        }
    }
}
