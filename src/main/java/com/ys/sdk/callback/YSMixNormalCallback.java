/*
 * Reports success with a text result; there is no failure path.
 */
package com.ys.sdk.callback;

public interface YSMixNormalCallback {
    void onSuccess(String result);
}
