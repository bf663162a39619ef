package com.taltator.airisdk.core.plugins.pay;

import android.app.Activity;

/**
 * Store purchases of the game (Google Play, ONE store). Results reach the game through the SDK
 * callback: OnPayNotify for pay, OnQuerySkuDetailsNotify for querySkuDetails.
 */
public interface IPayComponent {

    /**
     * Buys one product: an order on the backend, the store purchase, the backend confirmation and
     * the consumption, then OnPayNotify with ORDER_ID and EXTRA_DATA.
     */
    void pay(Activity activity, String productId, String notifyUrl, String extraData);

    /**
     * productIdsJson is a JSON array of product ids; the answer's R_SKUS is a JSON array of
     * {"ID","CURRENCY","PRICE"}.
     */
    void querySkuDetails(Activity activity, String productIdsJson);

    /**
     * Each entry is an agreement type (opens the agreement screen) or a URL (opens the web view).
     */
    void showAgreement(Activity activity, String[] agreements);

    /**
     * Confirms and consumes the store's purchases that are still unconsumed; the game gets no
     * callback.
     */
    void onResume(Activity activity);
}
