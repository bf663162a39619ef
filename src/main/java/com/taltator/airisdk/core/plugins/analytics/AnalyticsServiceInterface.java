/*
 * Declares the event-reporting calls an analytics backend must accept. FirebaseAnalyticsService
 * implements it by turning each call into a Firebase event, built from shared SDK, account and
 * payment fields plus the call's own arguments. That class runs init from its constructor, so its
 * event methods can be called as soon as an instance exists.
 */
package com.taltator.airisdk.core.plugins.analytics;

import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;

public interface AnalyticsServiceInterface {

    void init();

    void ysdk_init();

    void ysdk_user_login(String type,String airiUid,String taltatorId);

    void create(String type,String airiUid,String taltatorId);

    void ysdk_account_bind(String type);

    void ysdk_user_switch_account();

    void ysdk_user_share(String purpose,String type,String descriptionId);

    void ysdk_user_share_intention(String type,String descriptionId);

    void ysdk_user_pay_intention(TaltatorLogEventCommonPay pay);

    void ysdk_user_pay_canceled(TaltatorLogEventCommonPay pay);

    void ysdk_user_open_review();

    void ysdk_user_open_survey(String campaign_id);

    void ysdk_del_account_intention();

    void ysdk_del_account(String account_id);

    /**
     * In FirebaseAnalyticsService, AIRI_UID for this event is the given airiUid rather than the
     * current user's UID.
     */
    void ysdk_cancle_del_account(String airiUid);

    void ysdk_err(String err_msg);

    /**
     * In FirebaseAnalyticsService the first argument becomes ORDER_ID, and a true isFirstPurchase
     * adds a first_purchase_sdk event.
     */
    void purchase(String orderId,String currency,String price,String extraData,boolean isFirstPurchase, TaltatorLogEventCommonPay pay);

    void retention_2d(String extra);

    void retention_7d(String extra);

    void yostarsdk_behavior_check(String result, String msg, String captcha_id, String lot_number);

    /**
     * In FirebaseAnalyticsService, a non-empty eventValue is read as a JSON object whose fields
     * become event parameters.
     */
    void eventUpload(String eventName, String eventValue);
}
