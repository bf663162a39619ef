/*
 * Sends the SDK's analytics events to Adjust. The constructor runs init(), which starts Adjust
 * from the store and app config, loads the table of Adjust event tokens and hooks activity resume
 * and pause into Adjust. After that, each interface method looks up its own event name in that
 * token table. If the name is there, it builds an AdjustEvent, fills it through the shared helpers
 * common_fields, account_fields and payment_fields, adds its own parameters and sends it. If the
 * table is null or lacks the name, the method sends nothing and reports no error. The helpers must
 * run before the method's own parameters, because a later value for the same key replaces an
 * earlier one.
 */
package com.taltator.airisdk.plugins.analytics.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.google.gson.internal.LinkedTreeMap;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Set;

public class AdjustAnalyticsService implements AnalyticsServiceInterface {

    /**
     * Prefix for the debug log lines that print each sent event's callback parameters.
     */
    private String LOG_POINTS = "LOG_POINTS_ADJUST:";
    /**
     * False until init() has run once. It only decides whether init() calls Adjust.onResume()
     * itself.
     */
    private boolean initFlag = false;
    /**
     * Kept so a repeated init() can unregister the earlier callbacks before it registers new ones.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    /**
     * Maps event names to Adjust event tokens. It is null until init() loads it, so every sending
     * method checks for null first.
     */
    private LinkedTreeMap<String, String> adjustTokens = null;

    /**
     * Calling init() here means Adjust is started and the token table is loaded as soon as the
     * service is built.
     */
    public AdjustAnalyticsService() {
        init();
    }

    /**
     * Safe to call more than once: the config is rebuilt, but the manual onResume happens only on
     * the first call, and the lifecycle callbacks are swapped rather than added again.
     */
    @Override
    public void init() {
        LogUtil.d("AdjustAnalyticsService init");

        String adjustAppId = SdkConfig.getStoreConfig().ADJUST_APPID;
        // Production unless the store config sets ADJUST_ISDEBUG to exactly 1. Any other value,
        // such as 0 or 2, keeps production.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        if (SdkConfig.getStoreConfig().ADJUST_ISDEBUG == 1) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        AdjustConfig config = new AdjustConfig(GameApplication.getApplication(), adjustAppId, environment);
        // Verbose logging and background sending are set on every build, not only in debug.
        config.setLogLevel(LogLevel.VERBOSE);
        config.setSendInBackground(true);
        String facebookAppId = SdkConfig.getStoreConfig().FACEBOOK_APPID;
        // The Facebook app id is passed on only when it is non-null and non-empty.
        if (TextUtils.isEmpty(facebookAppId) == false) {
            config.setFbAppId(facebookAppId);
        }
        // Success and failure listeners are attached only when APP_DEBUG is 1. They just log the
        // event token.
        if (SdkConfig.getAppConfig().APP_DEBUG == 1) {
            config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                @Override
                public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                    LogUtil.d("EventTrackingSucceeded: " + adjustEventSuccess.eventToken);
                }
            });
            config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
                @Override
                public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                    LogUtil.d("EventTrackingFailed: " + adjustEventFailure.eventToken);
                }
            });
        }
        // Adjust.onCreate must get the config before any event is tracked or onResume is called.
        Adjust.onCreate(config);
        // The first init() resumes Adjust at once, because the activity that is already showing
        // has passed onResume before the callbacks below are registered.
        if (initFlag == false) {
            Adjust.onResume();
        }
        initFlag = true;
        // Loaded after Adjust has started, so a repeated init() also picks up a fresh token table.
        adjustTokens = SdkConfig.getAdjustTokens();
        String firebaseToken = SdkConfig.getFirebaseToken();
        // The Firebase push token is forwarded to Adjust only when one is already stored. An empty
        // value leaves Adjust without a push token.
        if (TextUtils.isEmpty(firebaseToken) == false) {
            Adjust.setPushToken(firebaseToken, GameApplication.getApplication());
        }
        // Without this, each repeated init() would register one more callback set, and every
        // resume or pause would reach Adjust several times.
        if (activityLifecycleCallbacks != null) {
            GameApplication.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        // Only resume and pause matter here. Every activity of the app reports to Adjust, so
        // Adjust can tell foreground time from background time.
        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.d("ActivityLifecycleCallbacks  onActivityResumed");
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d("ActivityLifecycleCallbacks  onActivityPaused");
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        };
        GameApplication.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Called first by every sending method, so these three keys are present on all events,
     * retention events included. sdk_version is a fixed literal and is not read from config.
     */
    public void common_fields(AdjustEvent adjustEvent) {
        if (adjustEvent != null) {
            adjustEvent.addCallbackParameter("sdk_version", "4.7.1");
            adjustEvent.addCallbackParameter("PID", SdkConfig.getSdkPid());
            adjustEvent.addCallbackParameter("channel_id", SdkConfig.getPayStoreId());
        }
    }

    /**
     * Attaches the logged-in user's ids from UserConfig.getCurrentUser(). Methods that add
     * "AIRI_UID" or "Taltator_ID" again afterwards replace these values, because Adjust keeps the
     * last value added for a key.
     */
    public void account_fields(AdjustEvent adjustEvent) {
        if (adjustEvent != null) {
            // The current user is read without a null check, so a missing current user throws
            // here, before the event is sent.
            UserConfig userConfig = UserConfig.getCurrentUser();
            adjustEvent.addCallbackParameter("AIRI_UID", userConfig.loginUid);
            adjustEvent.addCallbackParameter("Taltator_ID", userConfig.taltatorPassID);
        }
    }

    /**
     * Same as account_fields(adjustEvent), but AIRI_UID comes from the argument. Taltator_ID is
     * still read from the current user.
     */
    public void account_fields(AdjustEvent adjustEvent, String loginuid) {
        if (adjustEvent != null) {
            UserConfig userConfig = UserConfig.getCurrentUser();
            adjustEvent.addCallbackParameter("AIRI_UID", loginuid);
            adjustEvent.addCallbackParameter("Taltator_ID", userConfig.taltatorPassID);
        }
    }

    /**
     * A null pays adds no payment keys at all, so the event goes out without them. purchase()
     * avoids this by passing an empty object instead.
     */
    public void payment_fields(AdjustEvent adjustEvent, TaltatorLogEventCommonPay pays) {
        if (adjustEvent != null && pays != null) {
            // In purchase() this ORDER_ID is replaced afterwards by the order_id argument.
            adjustEvent.addCallbackParameter("ORDER_ID", pays.getOrder_no());
            adjustEvent.addCallbackParameter("original_order_no", pays.getOriginal_order_no());
            adjustEvent.addCallbackParameter("product_id", pays.getProduct_id());
            adjustEvent.addCallbackParameter("original_product_id", pays.getOriginal_product_id());
            adjustEvent.addCallbackParameter("product_name", pays.getProduct_name());
            adjustEvent.addCallbackParameter("original_product_name", pays.getOriginal_product_name());
            adjustEvent.addCallbackParameter("amount", pays.getAmount());
            adjustEvent.addCallbackParameter("original_amount", pays.getOriginal_amount());
            adjustEvent.addCallbackParameter("currency", pays.getCurrency());
            adjustEvent.addCallbackParameter("original_currency", pays.getOriginal_currency());
            adjustEvent.addCallbackParameter("partner", pays.getPartner());
        }
    }

    /**
     * This is the pattern for the fixed-name events below: check the table, look up the token
     * under the event name, then add event_type, the shared fields and the method's own
     * parameters. This event carries only event_type and the common fields.
     */
    @Override
    public void ysdk_init() {
        LogUtil.d("AdjustAnalyticsService yostarsdk_init");
        // A missing key is silently skipped, so turning an event on or off is done through the
        // token table alone.
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_init")) {
            // String.valueOf turns a null entry into the text "null", which is then used as the
            // token.
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_init"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_init");
            common_fields(adjustEvent);
            Adjust.trackEvent(adjustEvent);
            // The log comes after trackEvent and shows the parameters as they were sent.
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * Unlike most events, this one adds no event_type key. The ids come only from the arguments,
     * because account_fields is not called.
     */
    @Override
    public void create(String create_type, String uid, String taltator_pass_id) {
        LogUtil.d("AdjustAnalyticsService create");
        if (adjustTokens != null && adjustTokens.containsKey("account_create")) {
            String eventid = String.valueOf(adjustTokens.get("account_create"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            common_fields(adjustEvent);
            adjustEvent.addCallbackParameter("AIRI_UID", uid);
            adjustEvent.addCallbackParameter("Taltator_ID", taltator_pass_id);
            adjustEvent.addCallbackParameter("create_type", create_type);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    @Override
    public void ysdk_user_login(String login_type, String uid, String taltator_pass_id) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_login");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_login")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_user_login"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            // Added before the shared fields. None of the helpers writes event_type, so it stays
            // as set.
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_user_login");
            common_fields(adjustEvent);
            // account_fields sets the current user's ids first. The uid and taltator_pass_id
            // arguments added right after replace them, so the event carries the ids passed in,
            // not the stored ones.
            account_fields(adjustEvent);
            adjustEvent.addCallbackParameter("AIRI_UID", uid);
            adjustEvent.addCallbackParameter("Taltator_ID", taltator_pass_id);
            adjustEvent.addCallbackParameter("login_type", login_type);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * Carries the current user's ids as they are at call time, plus the bind_type argument.
     */
    @Override
    public void ysdk_account_bind(String bind_type) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_account_bind");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_account_bind")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_account_bind"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_account_bind");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            adjustEvent.addCallbackParameter("bind_type", bind_type);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * The ids come from UserConfig at the moment of the call. Whether they belong to the old
     * account or the new one depends on when the caller fires this.
     */
    @Override
    public void ysdk_user_switch_account() {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_switch_account");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_switch_account")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_user_switch_account"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_user_switch_account");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * open_type is always the literal "click". The content_type and link arguments are sent as
     * given.
     */
    @Override
    public void ysdk_user_share_intention(String content_type, String link) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_share_intention");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_share_intention")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_user_share_intention"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_user_share_intention");
            common_fields(adjustEvent);
            account_fields(adjustEvent);

            adjustEvent.addCallbackParameter("open_type", "click");
            adjustEvent.addCallbackParameter("content_type", content_type);
            adjustEvent.addCallbackParameter("link", link);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * Same as the share intention event, plus share_type.
     */
    @Override
    public void ysdk_user_share(String share_type, String content_type, String link) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_share");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_share")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_user_share"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_user_share");
            common_fields(adjustEvent);
            account_fields(adjustEvent);

            adjustEvent.addCallbackParameter("open_type", "click");
            adjustEvent.addCallbackParameter("share_type", share_type);
            adjustEvent.addCallbackParameter("content_type", content_type);
            adjustEvent.addCallbackParameter("link", link);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * Payment fields come from pays. If pays is null, the event still goes out with the common and
     * account fields only.
     */
    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay pays) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_pay_intention");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_pay_intention")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_user_pay_intention"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_user_pay_intention");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            payment_fields(adjustEvent, pays);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * Built the same way as the pay intention event, but under its own token key.
     */
    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay pays) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_pay_canceled");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_pay_canceled")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_user_pay_canceled"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_user_pay_canceled");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            payment_fields(adjustEvent, pays);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * Carries only event_type, the common fields and the account fields.
     */
    @Override
    public void ysdk_user_open_review() {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_open_review");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_open_review")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_user_open_review"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_user_open_review");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * survey_id is added last, so it sits alongside the common and account fields.
     */
    @Override
    public void ysdk_user_open_survey(String survey_id) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_open_survey");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_open_survey")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_user_open_survey"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_user_open_survey");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            adjustEvent.addCallbackParameter("survey_id", survey_id);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * Carries only event_type, the common fields and the account fields.
     */
    @Override
    public void ysdk_del_account_intention() {
        LogUtil.d("AdjustAnalyticsService yostarsdk_del_account_intention");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_del_account_intention")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_del_account_intention"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_del_account_intention");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * The parameters sent are event_type, the common fields and the account fields.
     */
    @Override
    public void ysdk_del_account(String del_type) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_del_account");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_del_account")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_del_account"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_del_account");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * AIRI_UID comes from the uid argument through the two-argument account_fields. Taltator_ID is
     * still read from the current user.
     */
    @Override
    public void ysdk_cancle_del_account(String uid) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_cancle_del_account");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_cancle_del_account")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_cancle_del_account"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_cancle_del_account");
            common_fields(adjustEvent);
            account_fields(adjustEvent, uid);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * err_msg is sent as given. The common and account fields are added before it.
     */
    @Override
    public void ysdk_err(String err_msg) {
        LogUtil.d("AdjustAnalyticsService ysdk_err");
        if (adjustTokens != null && adjustTokens.containsKey("ysdk_err")) {
            String eventid = String.valueOf(adjustTokens.get("ysdk_err"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "ysdk_err");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            adjustEvent.addCallbackParameter("err_msg", err_msg);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * eventTag is used both as the key for the token lookup and for the log. No event_type key is
     * added unless paramsJson has one. For example, eventUpload("level_up", "{\"lv\":5}") sends
     * lv=5 only if the table has a "level_up" token.
     */
    @Override
    public void eventUpload(String eventTag, String paramsJson) {
        LogUtil.d("AdjustAnalyticsService eventUpload：" + eventTag + " " + paramsJson);
        if (adjustTokens != null && adjustTokens.containsKey(eventTag)) {
            String eventid = String.valueOf(adjustTokens.get(eventTag));
            eventWithId(eventid, paramsJson);
        }
    }

    /**
     * paramsJson must be a JSON object; its entries become callback parameters, each value as text
     * (numbers keep their JSON text; text that is no JSON object adds none). They are added
     * after the common and account fields, so a JSON key with the same name replaces that field.
     * With a null or empty paramsJson, only the common and account fields are sent.
     */
    private void eventWithId(String eventId, String paramsJson) {
        UserConfig.getCurrentUser();
        AdjustEvent adjustEvent = new AdjustEvent(eventId);
        common_fields(adjustEvent);
        account_fields(adjustEvent);
        // TextUtils.isEmpty covers both null and "", so neither one reaches the JSON parser.
        if (TextUtils.isEmpty(paramsJson) == false) {
            LinkedHashMap<String, String> map = GsonUtils.gsonToTextMap(paramsJson);
            Set<String> keys = map.keySet();
            for (String key : keys) {
                String value = map.get(key);
                adjustEvent.addCallbackParameter(key, value);
            }
        }
        Adjust.trackEvent(adjustEvent);
        LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
    }

    /**
     * Sends up to two events: first_purchase_sdk when isfirstpurchase is true and its token
     * exists, then purchase whenever its token exists. The first one is sent before the second,
     * and a missing token for one does not stop the other.
     */
    @Override
    public void purchase(String order_id, String currency, String product_price, String extra_data,
            boolean isfirstpurchase, TaltatorLogEventCommonPay paylogs_bean) {
        // Checked once here, so the two lookups below need no null checks of their own.
        if (adjustTokens == null) {
            LogUtil.d("adjustTokens is null");
            return;
        }
        LogUtil.d("purchase:  orderId:" + order_id + "   currency:" + currency + "   price:" + product_price
                + "   extra:" + extra_data + "   isFirstPurchase:" + isfirstpurchase);
        // A null bean is replaced by an empty one, so payment_fields still adds its keys instead
        // of skipping them.
        if (paylogs_bean == null) {
            paylogs_bean = new TaltatorLogEventCommonPay();
        }
        if (isfirstpurchase == true) {
            if (adjustTokens.containsKey("first_purchase_sdk")) {
                String eventId = String.valueOf(adjustTokens.get("first_purchase_sdk"));
                AdjustEvent adjustEvent = new AdjustEvent(eventId);
                adjustEvent.addCallbackParameter("event_type", "first_purchase_sdk");
                common_fields(adjustEvent);
                account_fields(adjustEvent);
                payment_fields(adjustEvent, paylogs_bean);
                // The order_id argument replaces the ORDER_ID that payment_fields took from the
                // bean.
                adjustEvent.addCallbackParameter("ORDER_ID", order_id);
                adjustEvent.addCallbackParameter("EXTRADATA", extra_data);

                Adjust.trackEvent(adjustEvent);
                LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
            } else {
                LogUtil.d("adjustTokens have not contains The key  first_purchase_sdk");
            }
        }
        // Sent for every purchase, first or not. A first purchase therefore produces two events.
        if (adjustTokens.containsKey("purchase")) {
            String eventId = String.valueOf(adjustTokens.get("purchase"));
            AdjustEvent adjustEvent = new AdjustEvent(eventId);
            adjustEvent.addCallbackParameter("event_type", "purchase");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            payment_fields(adjustEvent, paylogs_bean);
            adjustEvent.addCallbackParameter("ORDER_ID", order_id);
            adjustEvent.addCallbackParameter("EXTRADATA", extra_data);

            // product_price must parse as a decimal number, such as "4.99". A non-numeric value
            // makes Double.parseDouble throw, and this event is not sent.
            adjustEvent.setRevenue(Double.parseDouble(product_price), currency);
            // The order id is set on the event as well as in the callback parameters. Adjust uses
            // it to recognise repeated revenue for the same order.
            adjustEvent.setOrderId(order_id);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        } else {
            LogUtil.d("adjustTokens have not contains The key  purchase");
        }
    }

    /**
     * Carries only event_type and the common fields. No account fields are read, so no current
     * user is needed for this event.
     */
    @Override
    public void retention_2d(String uid) {
        LogUtil.d("AdjustAnalyticsService retention_2d");
        if (adjustTokens != null && adjustTokens.containsKey("secondday_retention")) {
            String eventId = String.valueOf(adjustTokens.get("secondday_retention"));
            AdjustEvent adjustEvent = new AdjustEvent(eventId);
            adjustEvent.addCallbackParameter("event_type", "secondday_retention");
            common_fields(adjustEvent);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    @Override
    public void retention_7d(String uid) {
        LogUtil.d("AdjustAnalyticsService retention_7d");
        if (adjustTokens != null && adjustTokens.containsKey("seventhday_retention")) {
            String eventId = String.valueOf(adjustTokens.get("seventhday_retention"));
            AdjustEvent adjustEvent = new AdjustEvent(eventId);
            adjustEvent.addCallbackParameter("event_type", "seventhday_retention");
            common_fields(adjustEvent);
            Adjust.trackEvent(adjustEvent);
            LogUtil.d(LOG_POINTS + adjustEvent.getCallbackParameters().toString());
        }
    }

    /**
     * When user_info is null, nothing is added. When it is non-null, adjustEvent must not be null.
     * isNull=true still writes all seven keys, with empty values, so the keys are always present
     * whenever user_info is given.
     */
    public void addRoleInfo(AdjustEvent adjustEvent, UserConfig user_info, boolean isNull) {
        if (user_info != null) {
            adjustEvent.addCallbackParameter("game_user_id", isNull ? "" : user_info.gameUserID);
            adjustEvent.addCallbackParameter("game_role_id", isNull ? "" : user_info.gameRoleID);
            adjustEvent.addCallbackParameter("game_role_name", isNull ? "" : user_info.gameRoleName);
            adjustEvent.addCallbackParameter("game_role_area_id", isNull ? "" : user_info.gameRoleAreaId);
            adjustEvent.addCallbackParameter("game_role_level", isNull ? "" : user_info.gameRoleLevel);
            adjustEvent.addCallbackParameter("game_role_vip_level", isNull ? "" : user_info.gameRoleVipLevel);
            adjustEvent.addCallbackParameter("game_role_sex", isNull ? "" : user_info.gameRoleSex);
        }
    }

    /**
     * Adds its four arguments after the account fields. Unlike the other events, it writes no
     * LOG_POINTS line after sending.
     */
    @Override
    public void yostarsdk_behavior_check(String err_code, String err_msg, String captcha_id, String lot_number) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_behavior_check");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_behavior_check")) {
            String eventid = String.valueOf(adjustTokens.get("yostarsdk_behavior_check"));
            AdjustEvent adjustEvent = new AdjustEvent(eventid);
            adjustEvent.addCallbackParameter("event_type", "yostarsdk_behavior_check");
            common_fields(adjustEvent);
            account_fields(adjustEvent);
            adjustEvent.addCallbackParameter("err_code", err_code);
            adjustEvent.addCallbackParameter("err_msg", err_msg);
            adjustEvent.addCallbackParameter("captcha_id", captcha_id);
            adjustEvent.addCallbackParameter("lot_number", lot_number);
            Adjust.trackEvent(adjustEvent);
        }
    }
}
