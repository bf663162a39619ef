package com.ys.sdk.bean;

public class YSMixCheckTextResult {

    /**
     * Result of one text check: "0" the text passes, "2" it does not.
     */
    public static class CheckTextResult {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
