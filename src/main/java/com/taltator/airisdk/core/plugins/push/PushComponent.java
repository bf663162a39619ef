package com.taltator.airisdk.core.plugins.push;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.airisdk.core.base.PushService;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.AssetConfigEntity;
import com.taltator.airisdk.core.model.PushCallbackEntity;
import com.taltator.airisdk.core.model.PushNotificationBeen;
import com.taltator.airisdk.core.model.PushResaultEntity;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Push notifications: the one the player opened the game from goes to the game
 * (OnPushMsgReceivedNotify) and is reported opened to the push server; the FCM token is sent to
 * the push server after each login. Until the settings answer is in (CoreService calls
 * onPushCallBack then), an opened push is kept in SdkConfig: getPushExtra for the game,
 * getPushNotifications for the report.
 */
public class PushComponent {

    /**
     * Keys of the push server's data payload, which reach the launch intent's extras when the
     * player taps the notification.
     */
    public static final String EXTRA_NOTIFICATION_ID = "NotificationID";
    public static final String EXTRA_EXTRA = "Extra";
    /**
     * The status reported for a notification the player opened.
     */
    public static final int STATUS_OPENED = 1;

    private PushService pushService;
    private boolean settingsIn;
    /**
     * The notification ids whose report is on its way; they are not sent again until it answers.
     */
    private final HashSet<Integer> reporting = new HashSet<>();

    /**
     * Called with the extras of the activity's launch or new intent; extras without a
     * notification id are no push. It may come before init, so it sets the application (as init
     * does) for keeping the push.
     */
    public void onPushClick(Activity activity, Bundle extras) {
        if (extras == null) {
            return;
        }
        Object id = extras.get(EXTRA_NOTIFICATION_ID);
        if (id == null || TextUtils.isEmpty(id.toString())) {
            return;
        }
        if (GameApplication.getApplication() == null && activity != null) {
            GameApplication.setApplication(activity.getApplication());
        }
        PushResaultEntity push = new PushResaultEntity();
        push.setNotificationID(id.toString());
        Object extra = extras.get(EXTRA_EXTRA);
        push.setExtra(extra == null ? "" : extra.toString());
        if (settingsIn) {
            HashMap<String, Object> result = ToUnityResult.buildPushResult();
            result.put("NOTIFICATION_ID", push.getNotificationID());
            result.put("EXTRA", push.getExtra());
            SdkCallBackManager.getCallBack().onCallBack(result);
        } else {
            SdkConfig.setPushExtra(GsonUtils.gsonToString(push));
        }

        int notificationId;
        try {
            notificationId = Integer.parseInt(push.getNotificationID().trim());
        } catch (NumberFormatException e) {
            LogUtil.e("push: notification id is not a number: " + push.getNotificationID());
            return;
        }
        PushNotificationBeen been = new PushNotificationBeen();
        been.setPid(SdkConfig.getSdkPid());
        been.setNotificationId(notificationId);
        been.setStatus(STATUS_OPENED);
        HashMap<Integer, PushNotificationBeen> pending = SdkConfig.getPushNotifications();
        pending.put(notificationId, been);
        SdkConfig.setPushNotifications(pending);
        if (settingsIn) {
            report(pending);
        }
    }

    /**
     * Called once the settings answer is in, after CoreService has handed the kept push to the
     * game: the kept push is cleared and each pending report is sent; a report stays pending
     * until the push server takes it.
     */
    public void onPushCallBack(HashMap<Integer, PushNotificationBeen> notifications) {
        settingsIn = true;
        SdkConfig.setPushExtra("");
        report(notifications);
    }

    /**
     * Sends the FCM token (SdkConfig.getFirebaseToken) to the push server; PushService skips it
     * while there is no token.
     */
    public void onPushCommit() {
        PushService service = getPushService();
        if (service == null) {
            return;
        }
        service.pushCommit(new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                LogUtil.d("push token committed");
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {
                LogUtil.e("push token commit failed: " + result.code + " " + result.msg);
            }
        });
    }

    private void report(HashMap<Integer, PushNotificationBeen> notifications) {
        if (notifications == null || notifications.isEmpty()) {
            return;
        }
        PushService service = getPushService();
        if (service == null) {
            return;
        }
        for (final PushNotificationBeen been : new ArrayList<>(notifications.values())) {
            if (!reporting.add(been.getNotificationId())) {
                continue;
            }
            String pid = TextUtils.isEmpty(been.getPid()) ? SdkConfig.getSdkPid() : been.getPid();
            service.pushCallBack(pid, been.getNotificationId(), been.getStatus(), new CallBack<PushCallbackEntity>() {
                @Override
                public void onSuccess(ResponseMod<PushCallbackEntity> result) {
                    reporting.remove(been.getNotificationId());
                    HashMap<Integer, PushNotificationBeen> pending = SdkConfig.getPushNotifications();
                    pending.remove(been.getNotificationId());
                    SdkConfig.setPushNotifications(pending);
                }

                @Override
                public void onFail(ResponseMod<PushCallbackEntity> result) {
                    reporting.remove(been.getNotificationId());
                    LogUtil.e("push callback " + been.getNotificationId() + " failed: " + result.code + " " + result.msg);
                }
            });
        }
    }

    /**
     * The push server is the area's Push_Sdk_Url; with none there is no push service.
     */
    private PushService getPushService() {
        if (pushService == null) {
            AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getCurrentAssetConfig();
            if (area == null || TextUtils.isEmpty(area.getPush_Sdk_Url())) {
                LogUtil.d("push: no push server url");
                return null;
            }
            pushService = new PushService();
        }
        return pushService;
    }
}
