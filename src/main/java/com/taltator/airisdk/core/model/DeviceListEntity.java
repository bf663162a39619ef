/*
 * Holds the account's device entries; getDevices returns null if the answer set no Devices.
 */
package com.taltator.airisdk.core.model;

import java.util.List;

/**
 * The devices that logged in to the account. LastLoginAt is in seconds since 1970.
 */
public class DeviceListEntity {

    private List<DeviceBean> Devices;

    public List<DeviceBean> getDevices() {
        return Devices;
    }

    public static class DeviceBean {
        private String ID;
        private String DeviceID;
        private String DeviceModel;
        /**
         * Seconds, whereas Date and System.currentTimeMillis use milliseconds, so multiply by 1000
         * first: for example, 60 becomes 60000 ms.
         */
        private long LastLoginAt;

        public String getID() {
            return ID;
        }

        public String getDeviceID() {
            return DeviceID;
        }

        public String getDeviceModel() {
            return DeviceModel;
        }

        public long getLastLoginAt() {
            return LastLoginAt;
        }
    }
}
