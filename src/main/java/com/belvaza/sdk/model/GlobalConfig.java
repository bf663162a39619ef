/*
 * Holds a server configuration answer: an error code kept as text and a nested block of five
 * boolean switches, for Facebook login, feedback, Google login, guest mode and register
 * protection.
 */
package com.belvaza.sdk.model;

public class GlobalConfig {

    /**
     * A non-static inner class, so each instance belongs to an enclosing GlobalConfig and must be
     * created through one; every switch starts false until it is set.
     */
    public class GlobalConfigDetail {
        private boolean enableFacebookLogin;
        private boolean enableFeedback;
        private boolean enableGoogleLogin;
        private boolean enableGuest;
        private boolean enableRegisterProtect;

        public boolean isEnableFacebookLogin() {
            return enableFacebookLogin;
        }

        public boolean isEnableFeedback() {
            return enableFeedback;
        }

        public boolean isEnableGoogleLogin() {
            return enableGoogleLogin;
        }

        public boolean isEnableGuest() {
            return enableGuest;
        }

        public boolean isEnableRegisterProtect() {
            return enableRegisterProtect;
        }

        public void setEnableFacebookLogin(boolean enableFacebookLogin) {
            this.enableFacebookLogin = enableFacebookLogin;
        }

        public void setEnableFeedback(boolean enableFeedback) {
            this.enableFeedback = enableFeedback;
        }

        public void setEnableGoogleLogin(boolean enableGoogleLogin) {
            this.enableGoogleLogin = enableGoogleLogin;
        }

        public void setEnableGuest(boolean enableGuest) {
            this.enableGuest = enableGuest;
        }

        public void setEnableRegisterProtect(boolean enableRegisterProtect) {
            this.enableRegisterProtect = enableRegisterProtect;
        }
    }

    /**
     * Null until setData is called.
     */
    private GlobalConfigDetail data;
    /**
     * Kept as a String, so callers compare it as text rather than as a number.
     */
    private String errorCode;

    public GlobalConfigDetail getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setData(GlobalConfigDetail data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
