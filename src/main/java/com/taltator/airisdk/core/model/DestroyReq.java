/*
 * Carries two URL strings, one for after a destroy and one for after a restore. Both start null
 * and are stored without any checks.
 */
package com.taltator.airisdk.core.model;

public class DestroyReq {

    private String AfterDestroyURL;
    private String AfterRestoreURL;

    public String getAfterDestroyURL() {
        return AfterDestroyURL;
    }

    public void setAfterDestroyURL(String afterDestroyURL) {
        AfterDestroyURL = afterDestroyURL;
    }

    public String getAfterRestoreURL() {
        return AfterRestoreURL;
    }

    public void setAfterRestoreURL(String afterRestoreURL) {
        AfterRestoreURL = afterRestoreURL;
    }
}
