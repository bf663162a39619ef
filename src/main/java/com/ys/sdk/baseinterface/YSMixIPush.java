/*
 * Registers the receiver for push messages, starts or stops push, targets the device by alias and
 * tags, and switches night-time delivery.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.callback.YSMixPushMessageCallback;

public interface YSMixIPush {
    void registerPushMessageCallback(YSMixPushMessageCallback callback);

    void stopPush();

    void startPush();

    void addAlias(String alias);

    void removeAlias(String alias);

    void addTags(String[] tags);

    void removeTags(String[] tags);

    void setNightPushEnabled(boolean enabled);

    boolean getNightPushEnabled();

    boolean isSupportMethod(String methodName);
}
