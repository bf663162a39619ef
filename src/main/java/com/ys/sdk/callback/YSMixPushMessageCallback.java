/*
 * Gets each push message's text and its extra data string.
 */
package com.ys.sdk.callback;

public interface YSMixPushMessageCallback {
    void onReceiveMessageData(String message, String extra);
}
