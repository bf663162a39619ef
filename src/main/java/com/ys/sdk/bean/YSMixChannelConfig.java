package com.ys.sdk.bean;

/**
 * The channel this build is published on; the host sets channelId.
 */
public class YSMixChannelConfig {
    private static YSMixChannelConfig instance;

    public int channelId;

    public static YSMixChannelConfig getInstance() {
        if (instance == null) {
            instance = new YSMixChannelConfig();
        }
        return instance;
    }
}
