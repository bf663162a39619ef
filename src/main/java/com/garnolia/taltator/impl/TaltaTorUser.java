/*
 * Adapts the mixed-SDK user interface to a singleton SDK implementation. The constructor hands the
 * activity to that singleton's init, and login, logout, game-data submission, user center,
 * surveys, agreements, network tests and text checks then forward to the same instance. A few
 * methods answer locally: exit reports that no third-party exit dialog exists, getUserInfo returns
 * fixed zero recharge values, and the binding, switch-login, language and feedback methods do
 * nothing.
 */
package com.garnolia.taltator.impl;

import android.app.Activity;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIUser;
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
 * 游戏登录实现类
 */
public class TaltaTorUser implements YSMixIUser {
    public TaltaTorUser(Activity activity) {
        // 初始化
        TaltaTorSDKImpl.getInstance().init(activity);
    }

    /**
     *  登录功能
     * @param ysMixUserPluginCallback
     */
    @Override
    public void login(YSMixUserPluginCallback ysMixUserPluginCallback) {
        TaltaTorSDKImpl.getInstance().login(ysMixUserPluginCallback);
    }

    @Override
    public void logout(YSMixNormalCallback ysMixNormalCallback) {
        TaltaTorSDKImpl.getInstance().logout(ysMixNormalCallback);
    }

    /**
     * 上报角色数据，仅转发类型 2 和 3
     * @param usrGameData
     */
    @Override
    public void submitGameData(YSMixUserGameData usrGameData) {
        // Every call is logged at error level, including the data types that are then dropped.
        Log.e("bilibili_imp", "submitGameData : " + usrGameData.getDataType());
        // Only types 2 and 3 reach the SDK, so a call with type 1 is logged and goes no further.
        if (usrGameData.getDataType() == 2 || usrGameData.getDataType() == 3) {
            TaltaTorSDKImpl.getInstance().submitGameData(usrGameData);
        }

    }


    @Override
    public void bindThird(Activity activity, String platform, YSMixNormalCallback ysMixNormalCallback) {

    }

    @Override
    public void unbindThird(Activity activity, String platform, String uid, YSMixNormalCallback ysMixNormalCallback) {

    }

    @Override
    public void switchLogin() {

    }

    /**
     * 退出游戏接口
     * @param ysMixExitCallback
     */
    @Override
    public void exit(YSMixExitCallback ysMixExitCallback) {
        // 这里提供的是没有第三方好退出游戏的SDK，调用这个方法退出游戏
        ysMixExitCallback.onNo3rdExiterProvide();
    }

    /**
     * Delegates to the singleton's getUserInfo rather than this class's getUserInfo, so login info
     * comes from the SDK while user info stays local.
     */
    @Override
    public void getLoginInfo(YSMixCallback2 ysMixCallback2) {
        // 返回登录信息
        TaltaTorSDKImpl.getInstance().getUserInfo(ysMixCallback2);
    }

    @Override
    public void getUserInfo(YSMixCallback2 ysMixCallback2) {
        // Builds a fresh map on each call, with both entries set to Integer 0.
        Map<String, Object> loginInfo = new HashMap<>();
        loginInfo.put("recharge", 0);
        loginInfo.put("rechargeLevel", 0);
        // The callback fires synchronously on the caller's thread, and onSuccess is its only
        // outcome.
        ysMixCallback2.onSuccess(loginInfo);
    }

    @Override
    public void goUserCenter(Activity activity, YSMixUserGameData usrGameData) {
        TaltaTorSDKImpl.getInstance().goUserCenter(activity, usrGameData);
    }

    @Override
    public void setLanguage(String language) {

    }

    @Override
    public String initResult() {
        // Callers receive null for the init result.
        return null;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports false for every method name, whatever is asked.
        return false;
    }

    @Override
    public YSMixCallback getMixLoginCallBack() {
        // Hands back the login callback that the singleton holds.
        return TaltaTorSDKImpl.getInstance().getMixLoginCallback();
    }

    @Override
    public boolean showAccountCenter() {
        return false;

    }

    @Override
    public void showSurvey(String userId, String userName, String userChannelId, Map<String, String> ext) {
        // userChannelId is not passed on; only the user id, name and ext map reach the SDK.
        TaltaTorSDKImpl.getInstance().showSurvey(userId, userName, ext);
    }

    @Override
    public void showAgreement(String[] urls) {
        TaltaTorSDKImpl.getInstance().showAgreement(urls);
    }

    @Override
    public void showPrivacyAgreement() {
        TaltaTorSDKImpl.getInstance().showPrivacyAgreement();
    }

    @Override
    public void submitFeedBack(YSMixFeedBackParams ysMixFeedBackParams, YSMixNormalCallback ysMixNormalCallback) {
    }


    @Override
    public void showNetworkTest(String gameUserId, String serverId, String gameRole, String gameLevel, ArrayList<String> targetIp, HashMap<String, String> extra) {
        TaltaTorSDKImpl.getInstance().showNetworkTest(gameUserId, serverId, gameRole, gameLevel, targetIp, extra);
    }

    @Override
    public boolean checkText(String content, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback) {
        TaltaTorSDKImpl.getInstance().checkText(content, callback);
        // Returns true at once, before any result is known; the check outcome arrives only through
        // the callback.
        return true;
    }
}
