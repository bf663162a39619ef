package com.taltator.airisdk.core.model;

/**
 * A push notification still to be reported to the push server (PushService.pushCallBack): the pid
 * it was sent for, its id and the status to report.
 */
public class PushNotificationBeen {

    private String Pid;
    private int NotificationId;
    private int Status;

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    public int getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(int notificationId) {
        NotificationId = notificationId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
