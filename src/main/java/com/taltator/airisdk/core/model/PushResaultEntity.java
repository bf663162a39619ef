package com.taltator.airisdk.core.model;

/**
 * The push the player opened the game from: its notification id and the extra data it carried.
 */
public class PushResaultEntity {

    private String NotificationID;
    private String Extra;

    public String getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(String notificationID) {
        NotificationID = notificationID;
    }

    public String getExtra() {
        return Extra;
    }

    public void setExtra(String extra) {
        Extra = extra;
    }
}
