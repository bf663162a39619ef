/*
 * Sends SDK, account, share, payment, retention and custom events to Facebook App Events through
 * one shared AppEventsLogger. The constructor calls init, which creates that logger only when the
 * Facebook SDK is not yet initialized and the store config has a non-empty app ID. Every event
 * method checks the logger for null and does nothing else when it is null. Otherwise each builds a
 * fresh Bundle, fills it through the common_fields, account_fields and payment_fields helpers,
 * adds its own keys, sends it and prints it to the debug log. A later putString of the same key
 * replaces an earlier one, so the order of these steps decides which value is sent.
 */
package com.taltator.airisdk.plugins.facebook.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;

public class FacebookAnalyticsService implements AnalyticsServiceInterface {
    /**
     * Prefix for the debug lines that print each bundle after it is sent, so those lines can be
     * told apart from other log output.
     */
    private String LOG_POINTS = "LOG_POINTS_FACEBOOK:";
    /**
     * Stays null until init gets through its checks. Every event method tests it, so a null logger
     * turns this whole service into a no-op.
     */
    private AppEventsLogger logger = null;

    /**
     * init runs from here, so SdkConfig and GameApplication must already be set up when this
     * service is constructed.
     */
    public FacebookAnalyticsService() {
        init();
    }


    /**
     * If FacebookSdk.isInitialized() is already true when this runs, the whole block is skipped
     * and logger stays null, so this service then sends no events. The same happens when the app
     * ID is null or empty.
     */
    @Override
    public void init() {
        LogUtil.d("FacebookAnalyticsService init.");
        if (!FacebookSdk.isInitialized()) {
            SettingEntity.StoreConfig baseConfig = SdkConfig.getStoreConfig();
            // A null app ID is mapped to "", so the single isEmpty check below covers both the
            // null case and the empty case.
            String FACEBOOK_APPID = baseConfig.FACEBOOK_APPID == null ? "" : baseConfig.FACEBOOK_APPID;

            if (!TextUtils.isEmpty(FACEBOOK_APPID)) {
                // The ID is set before sdkInitialize so that initialization starts with this
                // configured ID. The logger is created last, after fullyInitialize, so it only
                // exists once setup is complete.
                FacebookSdk.setApplicationId(FACEBOOK_APPID);
                FacebookSdk.sdkInitialize(GameApplication.getApplication());
                FacebookSdk.setAutoLogAppEventsEnabled(true);
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                // Facebook debug output is on only when APP_DEBUG equals 1. Any other value,
                // including 0, turns it off.
                FacebookSdk.setIsDebugEnabled(SdkConfig.getAppConfig().APP_DEBUG == 1);
                FacebookSdk.fullyInitialize();
                logger = AppEventsLogger.newLogger(GameApplication.getApplication());
            }
        }

    }


    /**
     * Adds the fixed SDK version text plus the PID and channel ID read from SdkConfig at call
     * time. A null bundle is ignored.
     */
    public void common_fields(Bundle params) {
        if (params == null) return;
        params.putString("sdk_version", "4.7.1");
        params.putString("PID", SdkConfig.getSdkPid());
        params.putString("channel_id", SdkConfig.getPayStoreId());
    }

    /**
     * Reads the current user on every call, so the IDs are those of whoever is logged in at the
     * moment the event is built.
     */
    public void account_fields(Bundle params) {
        if (params == null) return;
        UserConfig loginUser = UserConfig.getCurrentUser();
        params.putString("AIRI_UID", loginUser.loginUid);
        params.putString("Taltator_ID", loginUser.taltatorPassID);
    }

    /**
     * Same as the overload above, except that AIRI_UID comes from the argument. Taltator_ID is
     * still read from the current user.
     */
    public void account_fields(Bundle params, String uid) {
        if (params == null) return;
        UserConfig loginUser = UserConfig.getCurrentUser();
        params.putString("AIRI_UID", uid);
        params.putString("Taltator_ID", loginUser.taltatorPassID);
    }

    /**
     * Copies the current and original order, product, amount and currency values as strings, with
     * no parsing. If the bundle or logEventPay is null, no payment keys are added.
     */
    public void payment_fields(Bundle params, TaltatorLogEventCommonPay logEventPay) {
        if (params == null || logEventPay == null) return;
        params.putString("ORDER_ID", logEventPay.getOrder_no());
        params.putString("original_order_no", logEventPay.getOriginal_order_no());
        params.putString("product_id", logEventPay.getProduct_id());
        params.putString("original_product_id", logEventPay.getOriginal_product_id());
        params.putString("product_name", logEventPay.getProduct_name());
        params.putString("original_product_name", logEventPay.getOriginal_product_name());
        params.putString("amount", logEventPay.getAmount());
        params.putString("original_amount", logEventPay.getOriginal_amount());
        params.putString("currency", logEventPay.getCurrency());
        params.putString("original_currency", logEventPay.getOriginal_currency());
        params.putString("partner", logEventPay.getPartner());
    }

    /**
     * Sends only the common fields and event_type, with no account IDs.
     */
    @Override
    public void ysdk_init() {
        LogUtil.d("FacebookAnalyticsService yostarsdk_init");
        if (logger != null) {
            Bundle params = new Bundle();
            common_fields(params);
            params.putString("event_type", "yostarsdk_init");
            logger.logEvent("yostarsdk_init", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * The IDs come from the arguments rather than account_fields. The event is named
     * account_create and carries no event_type key.
     */
    @Override
    public void create(String create_type, String uid, String taltator_pass_id) {
        LogUtil.d("FacebookAnalyticsService create.");

        if (logger != null) {
            Bundle params = new Bundle();
            common_fields(params);
            params.putString("AIRI_UID", uid);
            params.putString("Taltator_ID", taltator_pass_id);
            params.putString("create_type", create_type);

            logger.logEvent("account_create", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * The IDs are taken from the arguments rather than the current user.
     */
    @Override
    public void ysdk_user_login(String login_type, String uid, String taltator_pass_id) {
        LogUtil.d("FacebookAnalyticsService yostarsdk_user_login");
        if (logger != null) {
            Bundle params = new Bundle();
            params.putString("event_type", "yostarsdk_user_login");
            common_fields(params);
            params.putString("AIRI_UID", uid);
            params.putString("Taltator_ID", taltator_pass_id);
            params.putString("login_type", login_type);
            logger.logEvent("yostarsdk_user_login", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * Pairs the bind type with the IDs of the user logged in at call time.
     */
    @Override
    public void ysdk_account_bind(String bind_type) {
        LogUtil.d("FacebookAnalyticsService yostarsdk_account_bind");
        if (logger != null) {
            Bundle params = new Bundle();
            params.putString("event_type", "yostarsdk_account_bind");
            common_fields(params);
            account_fields(params);
            params.putString("bind_type", bind_type);
            logger.logEvent("yostarsdk_account_bind", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    @Override
    public void ysdk_user_switch_account() {
        LogUtil.d("FacebookAnalyticsService yostarsdk_user_switch_account");
        if (logger != null) {
            Bundle params = new Bundle();
            common_fields(params);
            account_fields(params);
            params.putString("event_type", "yostarsdk_user_switch_account");
            logger.logEvent("yostarsdk_user_switch_account", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * open_type is always "click" for this event. content_type and link are passed through
     * unchanged.
     */
    @Override
    public void ysdk_user_share_intention(String event_content_type, String link) {
        LogUtil.d("FacebookAnalyticsService yostarsdk_user_share_intention");
        if (logger != null) {
            Bundle params = new Bundle();
            params.putString("event_type", "yostarsdk_user_share_intention");
            common_fields(params);
            account_fields(params);
            params.putString("open_type", "click");
            params.putString("content_type", event_content_type);
            params.putString("link", link);
            logger.logEvent("yostarsdk_user_share_intention", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * Same keys as the share intention, except that share_type replaces the fixed open_type.
     */
    @Override
    public void ysdk_user_share(String share_type, String event_content_type, String link) {
        LogUtil.d("FacebookAnalyticsService yostarsdk_user_share");
        if (logger != null) {
            Bundle params = new Bundle();
            params.putString("event_type", "yostarsdk_user_share");
            common_fields(params);
            account_fields(params);
            params.putString("share_type", share_type);
            params.putString("content_type", event_content_type);
            params.putString("link", link);
            logger.logEvent("yostarsdk_user_share", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * When logEventPay is null, payment_fields adds nothing, so the event carries only the common
     * and account fields.
     */
    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay logEventPay) {
        LogUtil.d("FacebookAnalyticsService yostarsdk_user_pay_intention");
        if (logger != null) {
            Bundle params = new Bundle();
            common_fields(params);
            account_fields(params);
            payment_fields(params, logEventPay);
            params.putString("event_type", "yostarsdk_user_pay_intention");
            logger.logEvent("yostarsdk_user_pay_intention", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * Built the same way as the pay intention, under a different event name.
     */
    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay logEventPay) {
        LogUtil.d("FacebookAnalyticsService yostarsdk_user_pay_canceled");
        if (logger != null) {
            Bundle params = new Bundle();
            common_fields(params);
            account_fields(params);
            payment_fields(params, logEventPay);
            params.putString("event_type", "yostarsdk_user_pay_canceled");
            logger.logEvent("yostarsdk_user_pay_canceled", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * Carries only the common and account fields.
     */
    @Override
    public void ysdk_user_open_review() {
        LogUtil.d("FacebookAnalyticsService yostarsdk_user_open_review");
        if (logger != null) {
            Bundle params = new Bundle();
            common_fields(params);
            account_fields(params);
            params.putString("event_type", "yostarsdk_user_open_review");
            logger.logEvent("yostarsdk_user_open_review", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    @Override
    public void ysdk_user_open_survey(String survey_id) {
        LogUtil.d("FacebookAnalyticsService yostarsdk_user_open_survey");
        if (logger != null) {
            Bundle params = new Bundle();
            common_fields(params);
            account_fields(params);
            params.putString("survey_id", survey_id);
            params.putString("event_type", "yostarsdk_user_open_survey");
            logger.logEvent("yostarsdk_user_open_survey", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * Carries only the common and account fields.
     */
    @Override
    public void ysdk_del_account_intention() {
        LogUtil.d("FacebookAnalyticsService yostarsdk_del_account_intention");
        if (logger != null) {
            Bundle params = new Bundle();
            common_fields(params);
            account_fields(params);
            params.putString("event_type", "yostarsdk_del_account_intention");
            logger.logEvent("yostarsdk_del_account_intention", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * The bundle holds the common and account fields and event_type.
     */
    @Override
    public void ysdk_del_account(String phone_no) {
        LogUtil.d("FacebookAnalyticsService yostarsdk_del_account");
        if (logger != null) {
            Bundle params = new Bundle();
            common_fields(params);
            account_fields(params);
            params.putString("event_type", "yostarsdk_del_account");
            logger.logEvent("yostarsdk_del_account", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * Uses the uid overload, so AIRI_UID is the given uid rather than the current user's ID.
     */
    @Override
    public void ysdk_cancle_del_account(String uid) {
        LogUtil.d("FacebookAnalyticsService yostarsdk_cancle_del_account");
        if (logger != null) {
            Bundle params = new Bundle();
            common_fields(params);
            account_fields(params, uid);
            params.putString("event_type", "yostarsdk_cancle_del_account");
            logger.logEvent("yostarsdk_cancle_del_account", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * The error text is sent as given, under err_msg.
     */
    @Override
    public void ysdk_err(String err_msg) {
        LogUtil.d("FacebookAnalyticsService ysdk_err");
        if (logger != null) {
            Bundle params = new Bundle();
            params.putString("event_type", "ysdk_err");
            common_fields(params);
            account_fields(params);
            params.putString("err_msg", err_msg);
            logger.logEvent("ysdk_err", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * A null logEventPay is replaced by an empty one, so payment_fields still runs. When
     * isFisrtBuy is true, a separate first_purchase_sdk event is sent before the purchase itself.
     * The purchase is then recorded through logPurchase instead of logEvent.
     */
    @Override
    public void purchase(String orderId, String currency, String price, String tradeData, boolean isFisrtBuy, TaltatorLogEventCommonPay logEventPay) {

        if (logger == null) {
            LogUtil.d("logger is null");
            return;
        }
        LogUtil.d("purchase:  orderId:" + orderId + "   currency:" + currency + "   price:" + price + "   extra:" + tradeData + "   isFirstPurchase:" + isFisrtBuy);

        if (logEventPay == null) {
            logEventPay = new TaltatorLogEventCommonPay();
        }

        if (isFisrtBuy) {
            Bundle params = new Bundle();
            params.putString("event_type", "first_purchase_sdk");
            common_fields(params);
            account_fields(params);
            payment_fields(params, logEventPay);
            // These puts come after payment_fields, so the orderId argument replaces the order
            // number taken from logEventPay.
            params.putString("ORDER_ID", orderId);
            params.putString("EXTRADATA", tradeData);
            logger.logEvent("first_purchase_sdk", params);
            LogUtil.d(LOG_POINTS + params);
        }

        Bundle params = new Bundle();
        params.putString("event_type", "purchase");
        common_fields(params);
        account_fields(params);
        payment_fields(params, logEventPay);
        // The fb_ keys go after the SDK fields, so a value such as fb_content_id is always the
        // orderId argument.
        params.putString("fb_currency", currency);
        params.putString("fb_content_type", "product");
        params.putString("fb_content_id", orderId);
        // ORDER_ID is put again here because this bundle is separate from the first-purchase one
        // above.
        params.putString("ORDER_ID", orderId);
        params.putString("EXTRADATA", tradeData);

        // The price text goes through a double before becoming a BigDecimal, so "4.990" becomes
        // 4.99. A null price throws NullPointerException, and non-numeric text throws
        // NumberFormatException. Either one is thrown before anything is logged, and no catch is
        // present here.
        BigDecimal bigPrice = BigDecimal.valueOf(Double.parseDouble(price));
        // Currency.getInstance accepts only ISO 4217 codes such as "USD". Other text throws
        // IllegalArgumentException and null throws NullPointerException, so the purchase is then
        // not logged.
        LogUtil.d("FacebookAnalyticsService. ddd " + bigPrice.toString() + "   " + Currency.getInstance(currency));
        logger.logPurchase(bigPrice, Currency.getInstance(currency), params);
        LogUtil.d(LOG_POINTS + params);
    }

    /**
     * Sends only the common fields and event_type under the name secondday_retention, with no
     * account IDs in the bundle.
     */
    @Override
    public void retention_2d(String uid) {
        LogUtil.d("FacebookAnalyticsService retention_2d.");
        if (logger != null) {
            UserConfig.getCurrentUser().getLoginUid();
            Bundle params = new Bundle();
            params.putString("event_type", "secondday_retention");
            common_fields(params);
            logger.logEvent("secondday_retention", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }


    /**
     * Built the same way as the second-day event, under the name seventhday_retention.
     */
    @Override
    public void retention_7d(String uid) {
        LogUtil.d("FacebookAnalyticsService retention_7d.");
        if (logger != null) {
            UserConfig.getCurrentUser().getLoginUid();
            Bundle params = new Bundle();
            params.putString("event_type", "seventhday_retention");
            common_fields(params);
            logger.logEvent("seventhday_retention", params);
            LogUtil.d(LOG_POINTS + params);
        }
    }

    /**
     * Sends the check result with the common and account fields. Unlike the other events, the
     * bundle is not written to the debug log afterwards.
     */
    @Override
    public void yostarsdk_behavior_check(String err_code, String err_msg, String captcha_id, String lot_number) {
        LogUtil.d("FacebookAnalyticsService yostarsdk_behavior_check.");
        if (logger != null) {
            Bundle params = new Bundle();
            params.putString("event_type", "yostarsdk_behavior_check");
            common_fields(params);
            account_fields(params);
            params.putString("err_code", err_code);
            params.putString("err_msg", err_msg);
            params.putString("captcha_id", captcha_id);
            params.putString("lot_number", lot_number);
            logger.logEvent("yostarsdk_behavior_check", params);
        }
    }

    /**
     * Sends an event whose name comes from the caller, carrying the common and account fields plus
     * any keys parsed from paramsJson.
     */
    @Override
    public void eventUpload(String eventName, String paramsJson) {
        LogUtil.d("FacebookAnalyticsService eventUpload:  " + eventName + "  " + paramsJson);
        if (logger != null) {
            UserConfig.getCurrentUser().getLoginUid();
            Bundle params = new Bundle();
            common_fields(params);
            account_fields(params);

            // paramsJson is a JSON object of extra params, each value put as text (numbers keep
            // their JSON text). A null or empty string, or text that is no JSON object, adds
            // nothing. Its keys are put after the common and account fields, so a key such as
            // "PID" in paramsJson replaces the SDK value.
            if (!TextUtils.isEmpty(paramsJson)) {
                LinkedHashMap<String, String> linkedHashMap = GsonUtils.gsonToTextMap(paramsJson);
                for (String key:linkedHashMap.keySet()){
                    params.putString(key,linkedHashMap.get(key));
                }
            }
            // eventName is passed to Facebook exactly as received.
            logger.logEvent(eventName, params);
            LogUtil.d(LOG_POINTS + params);
        }
    }


    /**
     * Writes the seven game role fields of loginUser into the bundle. With bdelete true, each key
     * is still put but with an empty value. A null loginUser adds nothing, while a null bundle
     * with a non-null user throws NullPointerException.
     */
    public void addRoleInfo(Bundle bundle, UserConfig loginUser, boolean bdelete) {
        if (loginUser != null) {
            bundle.putString("game_user_id", bdelete ? "" : loginUser.gameUserID);
            bundle.putString("game_role_id", bdelete ? "" : loginUser.gameRoleID);
            bundle.putString("game_role_name", bdelete ? "" : loginUser.gameRoleName);
            bundle.putString("game_role_area_id", bdelete ? "" : loginUser.gameRoleAreaId);
            bundle.putString("game_role_level", bdelete ? "" : loginUser.gameRoleLevel);
            bundle.putString("game_role_vip_level", bdelete ? "" : loginUser.gameRoleVipLevel);
            bundle.putString("game_role_sex", bdelete ? "" : loginUser.gameRoleSex);
        }
    }


}
