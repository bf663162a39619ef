package com.ys.sdk.bean;

/**
 * The aggregator's app settings; the host fills them before init. baseUrl ends with "/".
 */
public class YSMixConfig {
    private static YSMixConfig instance;

    public String appId;
    public String appSecret;
    public String baseUrl;
    public int channelId;

    public static YSMixConfig getInstance() {
        if (instance == null) {
            instance = new YSMixConfig();
        }
        return instance;
    }
}
