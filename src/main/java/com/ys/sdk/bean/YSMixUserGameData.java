/*
 * Role report the host builds once and passes to user-center and customer-service calls; every
 * field is final, so a change needs a new object.
 */
package com.ys.sdk.bean;

import java.util.List;

/**
 * Role data the host reports. customData is the text of a JSON object.
 */
public class YSMixUserGameData {
    private final int dataType;
    private final String serverID;
    private final String roleID;
    private final String roleName;
    /**
     * May be null; the user center then gets no tags.
     */
    private final List<String> tags;
    /**
     * May be null; otherwise JSON such as {"level":30,"guild":"A"} reaches the user center as the
     * text map level=30, guild=A.
     */
    private final String customData;

    public YSMixUserGameData(int dataType, String serverID, String roleID, String roleName,
                             List<String> tags, String customData) {
        this.dataType = dataType;
        this.serverID = serverID;
        this.roleID = roleID;
        this.roleName = roleName;
        this.tags = tags;
        this.customData = customData;
    }

    public int getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getCustomData() {
        return customData;
    }
}
