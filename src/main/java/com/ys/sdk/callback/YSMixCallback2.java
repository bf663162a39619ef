package com.ys.sdk.callback;

/**
 * Result of an aggregator call that either delivers a value or fails with a message.
 */
public interface YSMixCallback2<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}
