/*
 * Collects device identifiers through setters only; nothing in it reads them back, so they can
 * only leave through code that reads the fields directly.
 */
package com.ys.sdk.bean;

/**
 * Device details handed to the host (YSMixFunctions.getClientInfo(callback)).
 */
public class YSMixClientInfo {
    private String mac;
    private String androidid;
    private String brand;
    private String model;
    private String system;
    private String imei;
    /**
     * subId is kept apart from the hardware ids.
     */
    private String subId;
    private String gaid;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    /**
     * Stays null when the device offers no advertising id.
     */
    public void setGAID(String gaid) {
        this.gaid = gaid;
    }
}
