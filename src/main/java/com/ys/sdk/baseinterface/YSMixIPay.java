/*
 * Buys one product, looks up store details for a list of product ids, and lists or claims exchange
 * products; each result comes back through the callback passed in.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;

import java.util.List;

public interface YSMixIPay {
    void pay(YSMixPayParams payParams, YSMixPayCallback callback);

    void queryProductsDetails(List<String> productIds, YSMixProductListQueryCallback callback);

    /**
     * Lets the host ask by method name whether this plug-in implements an optional call before
     * making it.
     */
    boolean isSupportMethod(String methodName);

    void queryExchangeProducts(YSMixCallback2 callback);

    void receiveExchangeProduct(String s, String s1, String s2, String s3, String s4, String s5,
                                YSMixCallback2 callback);
}
