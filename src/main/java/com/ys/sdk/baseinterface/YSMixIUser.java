/*
 * Nearly every call answers through the callback it is given; initResult, isSupportMethod,
 * getMixLoginCallBack and showAccountCenter return their value instead, and checkText does both.
 */
package com.ys.sdk.baseinterface;

import android.app.Activity;

import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * User plug-in: login, account screens and role data.
 */
public interface YSMixIUser {
    /**
     * The success result is login JSON; the test reads channelUserId and channelToken from it.
     */
    void login(YSMixUserPluginCallback callback);

    /**
     * In the test, the callback fires only after the user confirms, and only once.
     */
    void logout(YSMixNormalCallback callback);

    void submitGameData(YSMixUserGameData gameData);

    void bindThird(Activity activity, String platform, YSMixNormalCallback callback);

    void unbindThird(Activity activity, String platform, String uid, YSMixNormalCallback callback);

    void switchLogin();

    void exit(YSMixExitCallback callback);

    void getLoginInfo(YSMixCallback2 callback);

    void getUserInfo(YSMixCallback2 callback);

    /**
     * gameData may be null; the test opens the user center with null after a logout.
     */
    void goUserCenter(Activity activity, YSMixUserGameData gameData);

    void setLanguage(String language);

    String initResult();

    boolean isSupportMethod(String methodName);

    YSMixCallback getMixLoginCallBack();

    boolean showAccountCenter();

    void showSurvey(String userId, String userName, String userChannelId, Map<String, String> ext);

    void showAgreement(String[] urls);

    void showPrivacyAgreement();

    void submitFeedBack(YSMixFeedBackParams params, YSMixNormalCallback callback);

    void showNetworkTest(String gameUserId, String serverId, String gameRole, String gameLevel,
                         ArrayList<String> targetIp, HashMap<String, String> extra);

    /**
     * Also reports through the callback: in the test, clean text gives result "0" and text with a
     * flagged word gives "2".
     */
    boolean checkText(String content, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback);
}
