package com.taltator.airisdk.core.model;

/**
 * An entry of the quick-login list (UserConfig, keyed by uid): what sessionLogin needs to log the
 * account in again, and the name to show for it.
 */
public class LoginQuickItem {

    private String UID;
    private String Token;
    private int Platform;
    private String UserName;

    public LoginQuickItem(String uid, String token, int platform, String userName) {
        UID = uid;
        Token = token;
        Platform = platform;
        UserName = userName;
    }

    public String getUID() {
        return UID;
    }

    public String getToken() {
        return Token;
    }

    public int getPlatform() {
        return Platform;
    }

    public String getUserName() {
        return UserName;
    }
}
