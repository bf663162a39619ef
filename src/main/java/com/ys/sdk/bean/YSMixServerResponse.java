package com.ys.sdk.bean;

/**
 * Messages for the aggregator server's answer codes, {code, message} per row: RESPONSE_CN in
 * simplified, RESPONSE_GAT in traditional Chinese.
 */
public class YSMixServerResponse {
    public static final String[][] RESPONSE_CN = {
            {"0", "成功"},
            {"1001", "签名错误"},
            {"1002", "参数错误"},
    };

    public static final String[][] RESPONSE_GAT = {
            {"0", "成功"},
            {"1001", "簽名錯誤"},
            {"1002", "參數錯誤"},
    };
}
