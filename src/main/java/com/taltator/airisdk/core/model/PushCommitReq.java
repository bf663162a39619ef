/*
 * Carries a single value, the device's FCM token.
 */
package com.taltator.airisdk.core.model;

public class PushCommitReq {

    private String fcmtoken;

    public void setFcmtoken(String fcmtoken) {
        this.fcmtoken = fcmtoken;
    }
}
