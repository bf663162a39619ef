/*
 * Pay outcome: success with an order number, or an error message.
 */
package com.ys.sdk.callback;

public interface YSMixPayCallback {
    void paySuccess(String orderNo);

    void payError(String msg);
}
