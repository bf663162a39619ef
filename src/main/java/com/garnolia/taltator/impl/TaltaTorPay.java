/*
 * Adapts the mix SDK pay interface. Pay and product-detail queries go with their callbacks to the
 * TaltaTorSDKImpl instance, which keeps the callback and answers it when the matching TaltaTor
 * notification arrives. Exchange-product calls are not forwarded and fail at once.
 */
package com.garnolia.taltator.impl;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIPay;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;

import java.util.List;

/**
 * Pay adapter. Payment and product queries go through the shared TaltaTorSDKImpl instance.
 */
public class TaltaTorPay implements YSMixIPay {

    public TaltaTorPay(Activity activity) {

    }
    /**
     * 支付
     * @param payParams 支付信息内容
     * @param payCallback 支付结果回调
     */
    @Override
    public void pay(YSMixPayParams payParams, YSMixPayCallback payCallback) {
        TaltaTorSDKImpl.getInstance().pay(payParams,payCallback);
    }

    /**
     * 查询商品详情
     */
    @Override
    public void queryProductsDetails(List<String> productIds, YSMixProductListQueryCallback productListQueryCallback) {
        TaltaTorSDKImpl.getInstance().queryProductsDetails(productIds, productListQueryCallback);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as unsupported.
        return false;
    }

    @Override
    public void queryExchangeProducts(YSMixCallback2 ysMixCallback2) {
        // Fails at once with an empty message; a null callback throws NullPointerException here.
        ysMixCallback2.onFailure("");
    }

    @Override
    public void receiveExchangeProduct(String s, String s1, String s2, String s3, String s4, String s5, YSMixCallback2 ysMixCallback2) {
        // None of the six string arguments is used; the callback always gets an empty failure
        // message.
        ysMixCallback2.onFailure("");
    }
}
