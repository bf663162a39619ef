/*
 * Reports one push notification by its id and the status to report, the two ints
 * PushNotificationBeen also holds.
 */
package com.taltator.airisdk.core.model;

public class PushCallbackReq {

    private int notification_id;
    private int status;

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
