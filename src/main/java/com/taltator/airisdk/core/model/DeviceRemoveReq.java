/*
 * Carries the entry ID and DeviceID of one device, matching DeviceBean's two id fields; either one
 * left unset stays null.
 */
package com.taltator.airisdk.core.model;

public class DeviceRemoveReq {

    private String ID;
    private String DeviceID;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }
}
