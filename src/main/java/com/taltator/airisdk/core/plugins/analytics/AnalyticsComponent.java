/*
 * Fans every event call out to a list of back-end services built from the store config, in the
 * order the services were added. initPlugin has to run before any event reaches a back end;
 * PluginManage.loadAnalyticsComponent runs it once, as soon as store and app config are both set.
 * Until then, and after release, the list is empty and every forwarding loop does nothing. The
 * adjustEnabled flag mirrors whether Adjust is in the list, so the consent switch only calls
 * Adjust's static API when that back end was built.
 */
package com.taltator.airisdk.core.plugins.analytics;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.plugins.analytics.adjust.AdjustAnalyticsService;
import com.taltator.airisdk.plugins.facebook.analytics.FacebookAnalyticsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends each analytics event to every back end the store config switches on: Firebase
 * (FIREBASE_ENABLED 1), Adjust (ADJUST_ENABLED 1) and Facebook (a FACEBOOK_APPID). Arguments go
 * on by position.
 */
public class AnalyticsComponent implements IAnalyticsComponent {

    /**
     * Back ends in dispatch order (Firebase, then Adjust, then Facebook), as initPlugin adds them.
     * A back end that throws stops the event from reaching the ones after it.
     */
    private final List<AnalyticsServiceInterface> services = new ArrayList<>();
    /**
     * True only when initPlugin added the Adjust service; it is cleared by release and at the
     * start of every initPlugin.
     */
    private boolean adjustEnabled;

    /**
     * Builds the back ends from the store config in SdkConfig; none while there is none.
     */
    @Override
    public void initPlugin() {
        // Clearing first lets a repeated call rebuild the list instead of adding a second copy of
        // each back end. A call with no store config leaves the list empty.
        services.clear();
        adjustEnabled = false;
        SettingEntity.StoreConfig storeConfig = SdkConfig.getStoreConfig();
        if (storeConfig == null) {
            return;
        }
        // Only the value 1 switches a back end on; 0 or any other number leaves it out, and the
        // same holds for ADJUST_ENABLED.
        if (storeConfig.FIREBASE_ENABLED == 1) {
            services.add(new FirebaseAnalyticsService());
        }
        if (storeConfig.ADJUST_ENABLED == 1) {
            services.add(new AdjustAnalyticsService());
            adjustEnabled = true;
        }
        // Facebook has no on/off flag: a null or empty FACEBOOK_APPID leaves it out, and any other
        // text adds it.
        if (!TextUtils.isEmpty(storeConfig.FACEBOOK_APPID)) {
            services.add(new FacebookAnalyticsService());
        }
    }

    @Override
    public void release() {
        // After this, every forwarding event call is a no-op until initPlugin runs again.
        services.clear();
        adjustEnabled = false;
    }

    @Override
    public void ysdk_init() {
        // Each service gets its own init here, so initPlugin must have built the list before this
        // call for any back end to start.
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_init();
        }
    }

    @Override
    public void ysdk_user_login(String type, String airiUid, String taltatorId) {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_user_login(type, airiUid, taltatorId);
        }
    }

    @Override
    public void create(String type, String airiUid, String taltatorId) {
        for (AnalyticsServiceInterface service : services) {
            service.create(type, airiUid, taltatorId);
        }
    }

    @Override
    public void ysdk_account_bind(String type) {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_account_bind(type);
        }
    }

    @Override
    public void ysdk_user_switch_account() {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_user_switch_account();
        }
    }

    @Override
    public void ysdk_user_share(String purpose, String type, String descriptionId) {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_user_share(purpose, type, descriptionId);
        }
    }

    @Override
    public void ysdk_user_share_intention(String type, String descriptionId) {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_user_share_intention(type, descriptionId);
        }
    }

    /**
     * No back end has this event; it goes to the error log.
     */
    @Override
    public void ysdk_confirm_order_failed(String orderNo, String sdkOrderNo, String reason) {
        // The message is built by string concatenation, so null arguments appear as the text null.
        LogUtil.e("ysdk_confirm_order_failed: orderNo:" + orderNo + " sdkOrderNo:" + sdkOrderNo + " reason:" + reason);
    }

    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay pay) {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_user_pay_intention(pay);
        }
    }

    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay pay) {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_user_pay_canceled(pay);
        }
    }

    @Override
    public void ysdk_user_open_review() {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_user_open_review();
        }
    }

    @Override
    public void ysdk_user_open_survey(String campaign_id) {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_user_open_survey(campaign_id);
        }
    }

    @Override
    public void ysdk_del_account_intention() {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_del_account_intention();
        }
    }

    @Override
    public void ysdk_del_account(String account_id) {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_del_account(account_id);
        }
    }

    @Override
    public void ysdk_cancle_del_account(String account_id) {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_cancle_del_account(account_id);
        }
    }

    /**
     * Adjust's third-party sharing follows the player's consent; without Adjust there is nothing
     * to switch.
     */
    @Override
    public void setAdjustConsentMode(boolean allow) {
        if (adjustEnabled) {
            // The consent flag goes straight into a new AdjustThirdPartySharing: true enables
            // sharing and false disables it.
            Adjust.trackThirdPartySharing(new AdjustThirdPartySharing(allow));
        }
    }

    @Override
    public void ysdk_err(String err_msg) {
        for (AnalyticsServiceInterface service : services) {
            service.ysdk_err(err_msg);
        }
    }

    @Override
    public void purchase(String orderId, String currency, String price, String extraData, boolean isFirstPurchase, TaltatorLogEventCommonPay pay) {
        // All six arguments, including isFirstPurchase and the pay record, are passed on
        // unchanged; this layer neither parses the price nor checks the currency.
        for (AnalyticsServiceInterface service : services) {
            service.purchase(orderId, currency, price, extraData, isFirstPurchase, pay);
        }
    }

    @Override
    public void retention_2d(String extra) {
        for (AnalyticsServiceInterface service : services) {
            service.retention_2d(extra);
        }
    }

    @Override
    public void retention_7d(String extra) {
        for (AnalyticsServiceInterface service : services) {
            service.retention_7d(extra);
        }
    }

    @Override
    public void yostarsdk_behavior_check(String result, String msg, String captcha_id, String lot_number) {
        for (AnalyticsServiceInterface service : services) {
            service.yostarsdk_behavior_check(result, msg, captcha_id, lot_number);
        }
    }

    @Override
    public void eventUpload(String eventName, String eventValue) {
        // A free-form event name and value, forwarded like every other event to each listed back
        // end.
        for (AnalyticsServiceInterface service : services) {
            service.eventUpload(eventName, eventValue);
        }
    }
}
