/*
 * Declares the analytics calls a plugin component exposes. It has the same event calls as
 * AnalyticsServiceInterface, and purchase keeps the same argument order. It adds initPlugin,
 * release, ysdk_confirm_order_failed and setAdjustConsentMode, which that interface lacks.
 */
package com.taltator.airisdk.core.plugins.analytics;

import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;

public interface IAnalyticsComponent {

    void initPlugin();

    void release();

    void ysdk_init();

    void ysdk_user_login(String type, String airiUid, String taltatorId);

    void create(String type, String airiUid, String taltatorId);

    void ysdk_account_bind(String type);

    void ysdk_user_switch_account();

    void ysdk_user_share(String purpose, String type, String descriptionId);

    void ysdk_user_share_intention(String type, String descriptionId);

    /**
     * Takes two order numbers and a reason, while the payment events take a
     * TaltatorLogEventCommonPay; AnalyticsServiceInterface has no matching call.
     */
    void ysdk_confirm_order_failed(String orderNo, String sdkOrderNo, String reason);

    void ysdk_user_pay_intention(TaltatorLogEventCommonPay pay);

    void ysdk_user_pay_canceled(TaltatorLogEventCommonPay pay);

    void ysdk_user_open_review();

    void ysdk_user_open_survey(String campaign_id);

    void ysdk_del_account_intention();

    void ysdk_del_account(String account_id);

    /**
     * The parameter is named account_id here but airiUid in AnalyticsServiceInterface, whose
     * Firebase implementation writes it into AIRI_UID.
     */
    void ysdk_cancle_del_account(String account_id);

    /**
     * A plain boolean switch with no counterpart in AnalyticsServiceInterface.
     */
    void setAdjustConsentMode(boolean allow);

    void ysdk_err(String err_msg);

    /**
     * The argument order matches AnalyticsServiceInterface.purchase; isFirstPurchase decides the
     * first_purchase_sdk event.
     */
    void purchase(String orderId, String currency, String price, String extraData, boolean isFirstPurchase, TaltatorLogEventCommonPay pay);

    void retention_2d(String extra);

    void retention_7d(String extra);

    void yostarsdk_behavior_check(String result, String msg, String captcha_id, String lot_number);

    void eventUpload(String eventName, String eventValue);
}
