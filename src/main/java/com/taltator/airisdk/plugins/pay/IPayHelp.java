package com.taltator.airisdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;

import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * One store's billing client, driven by PayComponent. Failures carry the SDK's error codes.
 */
public interface IPayHelp {

    /**
     * Connects to the store; succeeds only when billing is available.
     */
    void init(Activity activity, CallBack initListener);

    /**
     * Runs the store's purchase flow for productId; orderId is the backend order the purchase
     * belongs to, outOrderId the game's own order reference.
     */
    void pay(Activity activity, String productId, String orderId, String outOrderId, TaltatorLogEventCommonPay commonPay, LoginCallBack<List<SdkPurchase>> payListener);

    void querySkuDetailsAsync(boolean isSubscription, String skuProductDetail, ArrayList<String> productIds, LoginCallBack<List<SdkSduDetail>> listener);

    /**
     * Answers the store's purchases that are not consumed yet, as SdkPurchase.
     */
    void checkHistoryOrderNeedConfirm(CallBack<List> listener);

    void consumeAsync(SdkPurchase purchase, CallBack<Object> listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
