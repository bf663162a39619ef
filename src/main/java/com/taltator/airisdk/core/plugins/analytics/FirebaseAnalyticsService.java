/*
 * Reports SDK events to Firebase Analytics. Each interface call builds a fresh Bundle, fills it
 * through the shared helpers, adds its own parameters and logs it, and most calls then print the
 * Bundle to the debug log. The constructor calls init, which fetches the FirebaseAnalytics
 * instance. Every event method checks that instance for null and only writes a debug line when it
 * is missing. common_fields adds SDK-wide keys, account_fields adds the current user's identity,
 * and payment_fields copies the order data of a TaltatorLogEventCommonPay. Bundle keys overwrite
 * one another, so the order of the puts decides which value wins when a helper and a method write
 * the same key.
 */
package com.taltator.airisdk.core.plugins.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Set;

public class FirebaseAnalyticsService implements AnalyticsServiceInterface {

    /**
     * Null until init runs, and every event method skips logging while it stays null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Prefix for the debug line that prints each logged Bundle, so those lines can be picked out
     * of the log.
     */
    private String LOG_POINTS = "LOG_POINTS_Firebase:";


    public FirebaseAnalyticsService() {
        // Runs init here so the Firebase instance is ready before any event call;
        // GameApplication.getApplication must already return the application, since its context is
        // read at once.
        init();
    }

    @Override
    public void init() {
        LogUtil.d("FirebaseAnalyticsService init");
        // getInstance returns the shared FirebaseAnalytics for the process, so a second init call
        // reassigns the same object.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(GameApplication.getApplication().getApplicationContext());
    }

    /**
     * Adds the keys sent with every event in this class: a constant sdk_version, plus PID and
     * channel_id read from SdkConfig at call time. A null bundle is ignored.
     */
    public void common_fields(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        bundle.putString("sdk_version", "4.7.1");
        bundle.putString("PID", SdkConfig.getSdkPid());
        bundle.putString("channel_id", SdkConfig.getPayStoreId());

    }

    public void account_fields(Bundle bundle) {

        if (bundle == null) {
            return;
        }
        // The current user is read at each call, so events carry whoever is logged in at that
        // moment; getCurrentUser must not return null, since its fields are read directly.
        UserConfig userConfig = UserConfig.getCurrentUser();
        bundle.putString("AIRI_UID", userConfig.loginUid);
        bundle.putString("Taltator_ID", userConfig.taltatorPassID);
    }

    /**
     * Same as the one-argument form, but AIRI_UID comes from the argument while Taltator_ID still
     * comes from the current user. Used for cancel-deletion, which receives the UID from the
     * caller.
     */
    public void account_fields(Bundle bundle, String airiUid) {

        if (bundle == null) {
            return;
        }
        UserConfig userConfig = UserConfig.getCurrentUser();
        bundle.putString("AIRI_UID", airiUid);
        bundle.putString("Taltator_ID", userConfig.taltatorPassID);
    }

    /**
     * Copies eleven order fields of pay, each current value next to its original_* counterpart
     * where one exists, and does nothing if either argument is null. The ORDER_ID written here can
     * be overwritten by a later put of the same key, which purchase relies on.
     */
    public void payment_fields(Bundle bundle, TaltatorLogEventCommonPay pay) {
        if (bundle == null || pay == null) {
            return;
        }
        bundle.putString("ORDER_ID", pay.getOrder_no());
        bundle.putString("original_order_no", pay.getOriginal_order_no());
        bundle.putString("product_id", pay.getProduct_id());
        bundle.putString("original_product_id", pay.getOriginal_product_id());
        bundle.putString("product_name", pay.getProduct_name());
        bundle.putString("original_product_name", pay.getOriginal_product_name());
        bundle.putString("amount", pay.getAmount());
        bundle.putString("original_amount", pay.getOriginal_amount());
        bundle.putString("currency", pay.getCurrency());
        bundle.putString("original_currency", pay.getOriginal_currency());
        bundle.putString("partner", pay.getPartner());
    }


    @Override
    public void ysdk_init() {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_init");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            bundle.putString("event_type", "yostarsdk_init");
            mFirebaseAnalytics.logEvent("yostarsdk_init", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }

    }

    /**
     * Takes AIRI_UID and Taltator_ID from the arguments instead of account_fields, and sets no
     * event_type key; the type goes under create_type.
     */
    @Override
    public void create(String type, String airiUid, String taltatorId) {
        LogUtil.d("FirebaseAnalyticsService account_create");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            bundle.putString("AIRI_UID", airiUid);
            bundle.putString("Taltator_ID", taltatorId);
            bundle.putString("create_type", type);
            mFirebaseAnalytics.logEvent("account_create", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    /**
     * Like create, identity comes from the arguments rather than the current user, and the type
     * goes under login_type.
     */
    @Override
    public void ysdk_user_login(String type, String airiUid, String taltatorId) {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_user_login");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "yostarsdk_user_login");
            common_fields(bundle);
            bundle.putString("AIRI_UID", airiUid);
            bundle.putString("Taltator_ID", taltatorId);
            bundle.putString("login_type", type);
            mFirebaseAnalytics.logEvent("yostarsdk_user_login", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }

    }

    /**
     * Identity comes from the current user via account_fields; the type is stored as bind_type.
     */
    @Override
    public void ysdk_account_bind(String type) {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_account_bind");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "yostarsdk_account_bind");
            common_fields(bundle);
            account_fields(bundle);
            bundle.putString("bind_type", type);
            mFirebaseAnalytics.logEvent("yostarsdk_account_bind", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    @Override
    public void ysdk_user_switch_account() {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_user_switch_account");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            bundle.putString("event_type", "yostarsdk_user_switch_account");
            mFirebaseAnalytics.logEvent("yostarsdk_user_switch_account", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    /**
     * purpose maps to share_type, type to content_type and descriptionId to link, and open_type is
     * always the constant click.
     */
    @Override
    public void ysdk_user_share(String purpose, String type, String descriptionId) {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_user_share");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "yostarsdk_user_share");
            common_fields(bundle);
            account_fields(bundle);
            bundle.putString("open_type", "click");
            bundle.putString("share_type", purpose);
            bundle.putString("content_type", type);
            bundle.putString("link", descriptionId);
            mFirebaseAnalytics.logEvent("yostarsdk_user_share", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    /**
     * Builds the same Bundle as ysdk_user_share, minus share_type, because there is no purpose
     * argument.
     */
    @Override
    public void ysdk_user_share_intention(String type, String descriptionId) {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_user_share_intention");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "yostarsdk_user_share_intention");
            common_fields(bundle);
            account_fields(bundle);
            bundle.putString("open_type", "click");
            bundle.putString("content_type", type);
            bundle.putString("link", descriptionId);
            mFirebaseAnalytics.logEvent("yostarsdk_user_share_intention", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    /**
     * pay may be null; payment_fields then adds nothing, and the event carries only the common and
     * account fields.
     */
    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay pay) {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_user_pay_intention");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            payment_fields(bundle,pay);
            bundle.putString("event_type", "yostarsdk_user_pay_intention");
            mFirebaseAnalytics.logEvent("yostarsdk_user_pay_intention", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    /**
     * Same Bundle layout as ysdk_user_pay_intention; only the event name and event_type differ.
     */
    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay pay) {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_user_pay_canceled");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            payment_fields(bundle,pay);
            bundle.putString("event_type", "yostarsdk_user_pay_canceled");
            mFirebaseAnalytics.logEvent("yostarsdk_user_pay_canceled", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    @Override
    public void ysdk_user_open_review() {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_user_open_review");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            bundle.putString("event_type", "yostarsdk_user_open_review");
            mFirebaseAnalytics.logEvent("yostarsdk_user_open_review", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }

    }

    /**
     * campaign_id is sent under the key survey_id.
     */
    @Override
    public void ysdk_user_open_survey(String campaign_id) {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_user_open_survey");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            bundle.putString("survey_id", campaign_id);
            bundle.putString("event_type", "yostarsdk_user_open_survey");
            mFirebaseAnalytics.logEvent("yostarsdk_user_open_survey", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }

    }


    @Override
    public void ysdk_del_account_intention() {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_del_account_intention");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            bundle.putString("event_type", "yostarsdk_del_account_intention");
            mFirebaseAnalytics.logEvent("yostarsdk_del_account_intention", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    @Override
    public void ysdk_del_account(String account_id) {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_del_account");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            bundle.putString("event_type", "yostarsdk_del_account");
            mFirebaseAnalytics.logEvent("yostarsdk_del_account", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    @Override
    public void ysdk_cancle_del_account(String airiUid) {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_cancle_del_account");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle,airiUid);
            bundle.putString("event_type", "yostarsdk_cancle_del_account");
            mFirebaseAnalytics.logEvent("yostarsdk_cancle_del_account", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    /**
     * Sets no event_type key; the message goes under err_msg, next to the common and account
     * fields.
     */
    @Override
    public void ysdk_err(String err_msg) {
        LogUtil.d("FirebaseAnalyticsService ysdk_err");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            bundle.putString("err_msg", err_msg);
            mFirebaseAnalytics.logEvent("ysdk_err", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }

    }

    /**
     * If isFirstPurchase is true, a first_purchase_sdk event is logged before the purchase event.
     * Both events share the same payment fields.
     */
    @Override
    public void purchase(String orderId,String currency,String price,String extraData,boolean isFirstPurchase, TaltatorLogEventCommonPay pay) {
        LogUtil.d("FirebaseAnalyticsService purchase: "+" orderId:"+orderId + "   currency:"+currency+"   price:"+price+"   extra:"+extraData+"   isFirstPurchase:"+isFirstPurchase);
        TaltatorLogEventCommonPay commonPay;
        // A null pay is replaced by an empty TaltatorLogEventCommonPay, so payment_fields runs for
        // both events instead of returning early.
        if (pay == null){
            commonPay = new TaltatorLogEventCommonPay();
        }else{
            commonPay = pay;
        }
        if (mFirebaseAnalytics != null) {
            // first_purchase_sdk is logged only when isFirstPurchase is true, and always before
            // the purchase event below.
            if (isFirstPurchase) {
                Bundle firstPurchaseBundle = new Bundle();
                firstPurchaseBundle.putString("event_type", "first_purchase_sdk");
                common_fields(firstPurchaseBundle);
                account_fields(firstPurchaseBundle);
                payment_fields(firstPurchaseBundle,commonPay);
                // Put after payment_fields on purpose, so orderId replaces the ORDER_ID taken from
                // pay. Moving it earlier would let pay's order number win.
                firstPurchaseBundle.putString("ORDER_ID", orderId);
                firstPurchaseBundle.putString("EXTRADATA", extraData);
                mFirebaseAnalytics.logEvent("first_purchase_sdk", firstPurchaseBundle);
                LogUtil.d(LOG_POINTS+firstPurchaseBundle);
            }
            // The purchase event is logged whenever Firebase is available, whether or not
            // first_purchase_sdk was logged.
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "purchase");
            common_fields(bundle);
            account_fields(bundle);
            payment_fields(bundle,commonPay);
            // value is added as a double only if price parses; e.g. "4.99" gives value 4.99, while
            // "abc" is caught here, leaves value out, and the event still carries the text price.
            try {
                double value = Double.parseDouble(price);
                bundle.putDouble("value", value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            bundle.putString("price", price);
            // Put after payment_fields, so orderId replaces the ORDER_ID taken from pay, as in the
            // first-purchase event.
            bundle.putString("ORDER_ID", orderId);
            bundle.putString("EXTRADATA", extraData);
            // 记录事件
            mFirebaseAnalytics.logEvent("purchase", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }

    }

    /**
     * Carries only the common fields and event_type, with no user identity.
     */
    @Override
    public void retention_2d(String extra) {
        LogUtil.d("FirebaseAnalyticsService secondday_retention");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "secondday_retention");
            common_fields(bundle);
            mFirebaseAnalytics.logEvent("secondday_retention", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }

    }

    /**
     * Same layout as retention_2d, under the seventh-day event name.
     */
    @Override
    public void retention_7d(String extra) {
        LogUtil.d("FirebaseAnalyticsService seventhday_retention");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "seventhday_retention");
            common_fields(bundle);
            mFirebaseAnalytics.logEvent("seventhday_retention", bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }

    }

    /**
     * result is sent as err_code and msg as err_msg. Unlike the other events, this Bundle is not
     * echoed to the debug log after logging.
     */
    @Override
    public void yostarsdk_behavior_check(String result, String msg, String captcha_id, String lot_number) {
        LogUtil.d("FirebaseAnalyticsService yostarsdk_behavior_check");
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "yostarsdk_behavior_check");
            common_fields(bundle);
            account_fields(bundle);
            bundle.putString("err_code", result);
            bundle.putString("err_msg", msg);
            bundle.putString("captcha_id", captcha_id);
            bundle.putString("lot_number", lot_number);
            mFirebaseAnalytics.logEvent("yostarsdk_behavior_check", bundle);
        }

    }

    /**
     * The event name comes from the caller. A null or empty eventValue logs the event with only
     * the common and account fields.
     */
    @Override
    public void eventUpload(String eventName, String eventValue) {
        LogUtil.d("FirebaseAnalyticsService eventUpload:" + eventName+" "+eventValue);
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            if(!TextUtils.isEmpty(eventValue)){
                // eventValue must be a JSON object; each value is sent as text (numbers keep their
                // JSON text). Text that is no JSON object adds no values.
                LinkedHashMap<String, String> map = GsonUtils.gsonToTextMap(eventValue);
                // JSON keys are put after account_fields, so a key such as AIRI_UID or PID in
                // eventValue replaces the value the helpers set.
                Set<String> set = map.keySet();
                for (String key : set) {
                    bundle.putString(key, map.get(key));
                }
            }
            LogUtil.d("eventName: "+eventName+"   eventValue:"+eventValue);
            mFirebaseAnalytics.logEvent(eventName, bundle);
            LogUtil.d(LOG_POINTS+bundle);
        }
    }

    /**
     * Writes the seven game role keys from userInfo, or an empty string for each when clear is
     * true, so the keys are always present. Returns unchanged for a null userInfo; bundle itself
     * must not be null.
     */
    public void addRoleInfo(Bundle bundle, UserConfig userInfo, boolean clear) {
        if (null == userInfo) {
            return;
        }
        bundle.putString("game_user_id", clear ? "" : userInfo.gameUserID);
        bundle.putString("game_role_id", clear ? "" : userInfo.gameRoleID);
        bundle.putString("game_role_name", clear ? "" : userInfo.gameRoleName);
        bundle.putString("game_role_area_id", clear ? "" : userInfo.gameRoleAreaId);
        bundle.putString("game_role_level", clear ? "" : userInfo.gameRoleLevel);
        bundle.putString("game_role_vip_level", clear ? "" : userInfo.gameRoleVipLevel);
        bundle.putString("game_role_sex", clear ? "" : userInfo.gameRoleSex);
    }
}
