/*
 * Entry point a game calls to set up and drive the SDK through static methods. The region is
 * resolved from the bundled asset config. Area, orientation, SDK URL, store id and PID are then
 * stored in SdkConfig. Later requests go to plugins loaded through PluginManage (core, pay,
 * analytics, push, customer service) or to the payment and network-check singletons. A static init
 * flag gates most entry points: until the five-argument init has run to its end, they log an error
 * and return without doing anything. Register the callback with setCallBack before init, because
 * the PID and share checks send failure maps to it directly.
 */
package com.taltator.airisdk.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltator.airisdk.core.config.GMOPayMethod;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.AreaInfoEntity;
import com.taltator.airisdk.core.model.AssetConfigEntity;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.plugins.net.NetCheckComponent;
import com.taltator.airisdk.core.plugins.pay.IPayComponent;
import com.taltator.airisdk.core.plugins.pay.gmo.PayGmoComponent;
import com.taltator.airisdk.core.plugins.share.BaseShareContent;
import com.taltator.airisdk.core.plugins.third.ICustomerServiceComponent;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.CheckUtils;
import com.taltator.airisdk.core.utils.DeviceUtils;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.ParameterUtils;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds no instance state. The only mutable field here is the init flag, and everything else lives
 * in SdkConfig, GameApplication and the component singletons.
 */
public class TaltaTorSDK {

    /**
     * 版本号
     */
    public static final String VERSION = "4.7.1";

    //sdk是否初始化成功 true：是
    private static boolean mSdkInitFlag;

    /**
     * 设置SDK回调函数，所有的SDK回调数据将通过该回调函数传递。
     *
     * @param sdkCallBack SDK回调函数
     */
    public static void setCallBack(SdkCallBack sdkCallBack) {
        // The parameters are logged before the null check, so a rejected call still shows up in
        // the log.
        ParameterUtils.printParameter("setCallBack", sdkCallBack);
        // A null callback returns before registration, so any callback registered earlier stays in
        // place.
        if (ParameterUtils.hasNull(sdkCallBack)) return;
        SdkCallBackManager.setCallBack(sdkCallBack);
    }

    /**
     * 获取支持的区服及当前区服（JSON字符串）
     */
    public static String getAreaServer(Activity currentActivity) {
        ParameterUtils.printParameter("setCallBack", currentActivity);
        if (ParameterUtils.hasNull(currentActivity)) return "";
        // The activity's Application is registered on every call, before the asset config is read.
        // init, by contrast, sets it only when none is registered yet.
        GameApplication.setApplication(currentActivity.getApplication());
        AreaInfoEntity entity = new AreaInfoEntity();
        AssetConfigEntity.RegionsBean regionsBean = SdkConfig.getAssetConfig().getRegions();
        ArrayList<String> list = new ArrayList<>();
        // Regions are listed in the fixed order En, Kr, Jp. A region counts as supported only when
        // its block exists and its SDK URL is non-empty.
        if (regionsBean != null) {
            if (regionsBean.getEn() != null && !TextUtils.isEmpty(regionsBean.getEn().getSdk_Url())) {
                list.add("En");
            }
            if (regionsBean.getKr() != null && !TextUtils.isEmpty(regionsBean.getKr().getSdk_Url())) {
                list.add("Kr");
            }
            if (regionsBean.getJp() != null && !TextUtils.isEmpty(regionsBean.getJp().getSdk_Url())) {
                list.add("Jp");
            }
        }
        // A config with no usable region throws instead of returning JSON with an empty list.
        // Callers such as init must be ready for this exception.
        if (list.size() == 0)
            throw new IllegalArgumentException("SDKConfigSettings.json is error!");
        entity.setSUPPORT_SERVERS(list);
        //如果上次设置过，则取上次设置区服的区，没设置过再走默认
        AssetConfigEntity.RegionsBean.AreaBean areaBean = SdkConfig.getCurrentAssetConfig();
        if (areaBean != null) {
            for (String area : list) {
                if (TextUtils.equals(areaBean.getArea(), area)) {
                    entity.setCURRENT_SERVER(areaBean.getArea());
                    break;
                }
            }
        }
        // Default choice when nothing valid was stored. With [En, Jp] and system language "ja",
        // the result is "Jp". With [En, Jp] and "ko", there is no Kr, so the result is "En". With
        // [Kr, Jp] and "fr", CURRENT_SERVER ends up as an empty string.
        if (TextUtils.isEmpty(entity.getCURRENT_SERVER())) {
            //单区时
            if (list.size() == 1) entity.setCURRENT_SERVER(list.get(0));
                //多区且有韩、日区时
            else if (TextUtils.equals(AppUtils.getSysLanguage(), Locale.KOREAN.getLanguage()) && list.contains("Kr"))
                entity.setCURRENT_SERVER("Kr");
            else if (TextUtils.equals(AppUtils.getSysLanguage(), Locale.JAPANESE.getLanguage()) && list.contains("Jp"))
                entity.setCURRENT_SERVER("Jp");
                //其余则为多区且没有对应语言的区
            else
                entity.setCURRENT_SERVER(list.contains("En") ? "En" : "");
        }
        // The entity is serialized with GsonUtils and returned as the JSON string that the
        // single-area init parses back.
        String result = GsonUtils.gsonToString(entity);
        LogUtil.d("AiriSDK 收到回调: " + result);
        return result;
    }

    /**
     * init:(初始化YoStarSDK)必须在环境初始化时调用，仅适用于单区配置
     * <p>
     * 备注 ：游戏方定义一个可调用Activity的对象。
     *
     * @param currentActivity activity 对象
     * @param storeId         [必传][payStoreId]
     * @param PID             [必传][PID]项目ID
     * @param appKey          [必传][appkey]
     */
    public static void init(Activity currentActivity, String storeId, String PID, String appKey) {
        ParameterUtils.printParameter("init", currentActivity, storeId, appKey);
        // Builds on getAreaServer, so the same region detection and stored-area rules apply.
        AreaInfoEntity currentInfo = GsonUtils.gsonToBean(getAreaServer(currentActivity), AreaInfoEntity.class);
        // The config must list exactly one supported region with a non-empty current server. A
        // multi-region config throws here, so such games must call the overload that takes an
        // explicit area.
        if (currentInfo == null || TextUtils.isEmpty(currentInfo.getCURRENT_SERVER()) ||
                currentInfo.getSUPPORT_SERVERS() == null || currentInfo.getSUPPORT_SERVERS().size() != 1 ||
                TextUtils.isEmpty(currentInfo.getSUPPORT_SERVERS().get(0))) {
            throw new IllegalArgumentException("SDKConfigSettings.json is error!(single area)");
        }
        // Passes the detected area on, so all real setup happens in the five-argument overload.
        init(currentActivity, storeId, currentInfo.getCURRENT_SERVER(), PID, appKey);
    }

    /**
     * init:(初始化YoStarSDK) 必须在环境初始化时调用
     * <p>
     * 备注： 游戏方定义一个可调用Activity的对象。
     *
     * @param currentActivity activity 对象
     * @param storeId         [必传][payStoreId]
     * @param area            [必传]支持区服 "En" 英文服；"Kr" 韩文；"Jp" 日本
     * @param PID             [必传][PID]项目ID
     * @param appKey          [必传][appkey]
     */
    public static void init(Activity currentActivity, String storeId, String area, String PID, String appKey) {
        // The list of logged values leaves out PID.
        ParameterUtils.printParameter("init", currentActivity, storeId, area, appKey);
        //参数为空，回调不走init，直接在input里回调
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildInitResult(), currentActivity, PID, storeId, area, appKey))
            return;
        // An Application registered earlier, for example by getAreaServer, is kept. Only a missing
        // one is taken from the activity.
        if (GameApplication.getApplication() == null)
            GameApplication.setApplication(currentActivity.getApplication());
        //根据传参设置默认区
        AssetConfigEntity assetConfigEntity = SdkConfig.getAssetConfig();
        // The area must match exactly and is case-sensitive; any other value throws. CURRENT_AREA
        // and the current area config are always updated together.
        if (TextUtils.equals(area, "En")) {
            AssetConfigEntity.CURRENT_AREA = "En";
            SdkConfig.setCurrentAssetConfig(assetConfigEntity.getRegions().getEn(), "En");
        } else if (TextUtils.equals(area, "Kr")) {
            AssetConfigEntity.CURRENT_AREA = "Kr";
            SdkConfig.setCurrentAssetConfig(assetConfigEntity.getRegions().getKr(), "Kr");
        } else if (TextUtils.equals(area, "Jp")) {
            AssetConfigEntity.CURRENT_AREA = "Jp";
            SdkConfig.setCurrentAssetConfig(assetConfigEntity.getRegions().getJp(), "Jp");
        } else throw new IllegalArgumentException("init(area) is error!");

        // Orientation is sampled once, at init. Later rotations are not reflected in SdkConfig by
        // this class.
        if (currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            SdkConfig.setIsPortrait(true);
        } else {
            SdkConfig.setIsPortrait(false);
        }
        // Reads the area config set just above, so it must follow setCurrentAssetConfig. The SDK
        // URL always comes from the region passed to init.
        SdkConfig.setSdkUrl(SdkConfig.getCurrentAssetConfig().getSdk_Url());
        SdkConfig.setPayStoreId(storeId);
        SdkConfig.setNewDevice(false);
        // The customer-service plugin is optional. When it does not load, its init is skipped
        // without error.
        ICustomerServiceComponent helpshiftComponent = PluginManage.loadHelpshiftComponent();
        if (helpshiftComponent != null) helpshiftComponent.init(currentActivity);
        // Records the calling activity in MyActivityManager.
        MyActivityManager.getInstance().setCurrentActivity(currentActivity);

        // The network checker is initialized before the PID check, so it is ready even when init
        // fails on the PID.
        NetCheckComponent.getInstance().init(currentActivity);
        SettingEntity.DetectionAddress detectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        // At init, the automatic check also runs when no local detection address exists. login and
        // the pay methods run it only when an address exists and is enabled.
        if (detectionAddress == null || (detectionAddress != null && detectionAddress.ENABLE))
            NetCheckComponent.getInstance().autoCheck();
        //校验PID
        if (!CheckUtils.checkPID(PID)) {
            // Shows error 100601 to the user before reporting it to the game.
            TipUtil.getInstance().showError(100601, queryErrorMsg(GameApplication.getApplication(), 100601));
            HashMap<String, Object> errorHashMap = ToUnityResult.buildInitResult();
            errorHashMap.put("R_CODE", 100601);
            errorHashMap.put("R_MSG", "PID format is wrong");
            // Sends the init failure map, carrying R_CODE 100601 and an English message, straight
            // to the registered callback.
            SdkCallBackManager.getCallBack().onCallBack(errorHashMap);
            return;
        }
        // The PID is stored before initSdk so the core component can read it from SdkConfig.
        SdkConfig.setSdkPid(PID);
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        // The core component is used without a null check, unlike the pay and analytics plugins.
        coreComponent.initSdk(currentActivity, appKey);
        // The flag is set as soon as initSdk returns. It does not wait for any result the core
        // component reports later, and nothing in this class clears it again.
        mSdkInitFlag = true;
    }

    /**
     * 登录
     * <p>
     * 游戏方定义一个可调用Activity的对象。
     *
     * @param currentActivity activity对象
     */
    public static void login(Activity currentActivity) {
        // The init check comes before parameter logging, so a call before init leaves only the
        // "not initialized" error in the log.
        if (!isInit()) return;
        ParameterUtils.printParameter("login", currentActivity);
        // Reruns the network check only when a local detection address exists and is enabled.
        SettingEntity.DetectionAddress detectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        if (detectionAddress != null && detectionAddress.ENABLE)
            NetCheckComponent.getInstance().autoCheck();
        // A null activity is reported through the login result with platform LOGINPLATFORM_UNKNOW.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildLoginResult(SdkConst.LOGINPLATFORM_UNKNOW), currentActivity))
            return;
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.login(currentActivity);
    }

    /**
     * 请求内购
     *
     * @param currentActivity
     * @param taltatorOrderId      订单id
     * @param searchTag          内购searchTag
     * @param playerDefineRecord [必传]扩展字段
     */
    public static void pay(Activity currentActivity, String taltatorOrderId, String searchTag, String playerDefineRecord) {
        // Same gate and network recheck as login. All four arguments are then required.
        if (!isInit()) return;
        ParameterUtils.printParameter("pay", currentActivity, taltatorOrderId, searchTag, playerDefineRecord);
        SettingEntity.DetectionAddress detectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        if (detectionAddress != null && detectionAddress.ENABLE)
            NetCheckComponent.getInstance().autoCheck();
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), currentActivity, taltatorOrderId, searchTag, playerDefineRecord))
            return;
        IPayComponent pay = PluginManage.loadPayComponent();
        // With no pay plugin loaded, the request does nothing, and no callback comes from this
        // method.
        if (pay != null) pay.pay(currentActivity, taltatorOrderId, searchTag, playerDefineRecord);
    }

    /**
     * 请求内购（GMO）
     *
     * @param currentActivity    activity 对象， activity 接收第三方回调结果
     * @param gmoPayMethod       支付方式
     * @param taltatorOrderId      订单id，可为空
     * @param productName        商品名称
     * @param productPrice       商品价格
     * @param searchTag          内购searchTag
     * @param playerDefineRecord [必传]扩展字段
     */
    public static void pay(Activity currentActivity, GMOPayMethod gmoPayMethod, String taltatorOrderId, String productName, int productPrice, String searchTag, String playerDefineRecord) {
        if (!isInit()) return;
        // Logs under the label "pay2" to tell this overload apart from the other pay methods.
        ParameterUtils.printParameter("pay2", currentActivity, gmoPayMethod, taltatorOrderId, productName, productPrice, searchTag, playerDefineRecord);
        SettingEntity.DetectionAddress detectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        if (detectionAddress != null && detectionAddress.ENABLE)
            NetCheckComponent.getInstance().autoCheck();
        // Without an order id, the product name, price, searchTag and record are required. With an
        // order id, only the pay method, searchTag and record are. productPrice is an int that
        // gets boxed, so it can never be the null that trips this check.
        if (TextUtils.isEmpty(taltatorOrderId)) {//不传yostarOrderId，则需要传 productName
            if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), currentActivity, gmoPayMethod, productName, productPrice, searchTag, playerDefineRecord))
                return;
        } else if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), currentActivity, gmoPayMethod, searchTag, playerDefineRecord))
            return;
        // Goes to the payment singleton directly, not through PluginManage, and passes only the
        // value from getPayMethod.
        PayGmoComponent.getInstance().pay(currentActivity, gmoPayMethod.getPayMethod(), taltatorOrderId, productName, productPrice, searchTag, playerDefineRecord);
    }

    /**
     * 请求内购（GMO）
     *
     * @param currentActivity    activity 对象，activity 接收第三方回调结果
     * @param taltatorOrderId      订单id，可为空
     * @param productName        商品名称
     * @param productPrice       商品价格
     * @param searchTag          内购searchTag
     * @param playerDefineRecord [必传]扩展字段
     * @param quantity           购买数量
     * @param orderIsOvserTime   内购订单是否过期
     */
    public static void pay(Activity currentActivity, String taltatorOrderId, String productName, int productPrice, String searchTag, String playerDefineRecord, int quantity, int orderIsOvserTime) {
        if (!isInit()) return;
        // Logged as "pay3". quantity and orderIsOvserTime are not validated and are forwarded
        // unchanged.
        ParameterUtils.printParameter("pay3", currentActivity, taltatorOrderId, productName, productPrice, searchTag, playerDefineRecord, quantity, orderIsOvserTime);
        SettingEntity.DetectionAddress detectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        if (detectionAddress != null && detectionAddress.ENABLE)
            NetCheckComponent.getInstance().autoCheck();
        // Uses the same order-id rule as the GMO overload, minus the pay method argument.
        if (TextUtils.isEmpty(taltatorOrderId)) {//不传yostarOrderId，则需要传 productName
            if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), currentActivity, productName, productPrice, searchTag, playerDefineRecord))
                return;
        } else if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), currentActivity, searchTag, playerDefineRecord))
            return;
        // Goes to the same payment singleton, using its overload without a pay method.
        PayGmoComponent.getInstance().pay(currentActivity, taltatorOrderId, productName, productPrice, searchTag, playerDefineRecord, quantity, orderIsOvserTime);
    }

    /**
     * 展示协议
     *
     * @param currentActivity activity 对象
     * @param protocolUrls    协议列表
     */
    public static void showAgreement(Activity currentActivity, String[] protocolUrls) {
        // No argument is null-checked here. The activity and URL array go to the pay plugin as
        // given.
        if (!isInit()) return;
        ParameterUtils.printParameter("showAgreement", currentActivity, protocolUrls);
        // An agreement is shown only when a pay plugin loads.
        IPayComponent pay = PluginManage.loadPayComponent();
        if (pay != null) pay.showAgreement(currentActivity, protocolUrls);
    }

    /**
     * 显示AiHelp信息
     */
    public static void showAiHelp(Activity currentActivity) {
        ParameterUtils.printParameter("showAiHelp", currentActivity);
        // Delegates with empty strings and null collections. The init check happens in the
        // delegate, so the parameters are logged twice.
        showAiHelp(currentActivity, "", "", "", null, null);
    }

    /**
     * 显示AiHelp信息
     *
     * @param activity 顶层activity，类型为Activity
     * @param id       游戏中的id
     * @param name     游戏中的名字
     * @param level    游戏中的等级
     * @param gameData 游戏中数据信息
     * @param area     游戏中数据大区信息
     */
    public static void showAiHelp(Activity activity, String id, String name, String level, ArrayList<String> gameData, HashMap<String, String> area) {
        if (!isInit()) return;
        ParameterUtils.printParameter("showAiHelp", activity, id, name, level, gameData, area);
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        // The extra trailing arguments are fixed: an empty string and two false values.
        coreComponent.showAiHelp(activity, id, name, level, gameData, area, "", false, false);
    }

    /**
     * 用户中心
     *
     * @param activity      顶层activity，类型为Activity
     * @param id            游戏中的id
     * @param name          游戏中的名字
     * @param level         游戏中的等级
     * @param gameData      游戏中数据信息
     * @param extraData     游戏中数据信息
     * @param area          游戏中数据大区信息
     * @param projectRegion 游戏服务器大区信息
     */
    public static void showUserCenter(Activity activity, String id, String name, String level, ArrayList<String> gameData, HashMap<String, String> extraData, String area, String projectRegion) {
        // Arguments are logged but not null-checked before reaching the core component.
        if (!isInit()) return;
        ParameterUtils.printParameter("showUserCenter", activity, id, name, level, gameData, extraData, area, projectRegion);
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.openUserCenter(activity, id, name, level, gameData, extraData, area, projectRegion);
    }

    /**
     * 展示账号中心(打开YostarPass账号界面)
     * <p>
     * 游戏方定义一个可调用Activity的对象。
     *
     * @param currentActivity activity对象
     */
    public static void showAccountCenter(Activity currentActivity) {
        if (!isInit()) return;
        ParameterUtils.printParameter("showAccountCenter", currentActivity);
        // A null activity is reported as a failed account-token result.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildTaltatorPassTokenResult(), currentActivity))
            return;
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.openTaltatorPass(currentActivity);
    }

    /**
     * 弹出切换账号页面
     * <p>
     * 游戏方定义一个可调用Activity的对象。
     *
     * @param currentActivity activity 对象
     */
    public static void showSwitchAccount(Activity currentActivity) {
        if (!isInit()) return;
        ParameterUtils.printParameter("showSwitchAccount", currentActivity);
        // A null activity is reported through the logout-account result.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildLogoutAccountResult(), currentActivity))
            return;
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.switchAccount(currentActivity);
    }

    /**
     * querySkuDetails:(查询SKU信息)
     *
     * @param currentActivity 必传
     * @param searchTag       必传
     */
    public static void querySkuDetails(Activity currentActivity, String searchTag) {
        if (!isInit()) return;
        ParameterUtils.printParameter("querySkuDetails", currentActivity, searchTag);
        // Both the activity and searchTag are required. A missing one yields a failed SKU-details
        // result.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildQuerySkuDetailsResult(), currentActivity, searchTag))
            return;
        // As with pay, a missing pay plugin makes the query do nothing.
        IPayComponent pay = PluginManage.loadPayComponent();
        if (pay != null) pay.querySkuDetails(currentActivity, searchTag);
    }

    /**
     * userEventUpload:(埋点信息上传)
     *
     * @param eventName
     * @param eventValue
     */
    public static void userEventUpload(String eventName, String eventValue) {
        if (!isInit()) return;
        ParameterUtils.printParameter("userEventUpload", eventName, eventValue);
        // The analytics plugin is optional. Without it, the event is dropped.
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) analyticsComponent.eventUpload(eventName, eventValue);
    }

    /**
     * roleInfoUpload:(玩家角色信息保存)
     *
     * @param gameUserID       游戏内玩家唯一id
     * @param gameRoleID       游戏内玩家角色id
     * @param gameRoleName     游戏内角色名称
     * @param gameRoleAreaId   游戏内区服id
     * @param gameRoleLevel    游戏内玩家等级
     * @param gameRoleVipLevel 游戏内角色Vip等级
     * @param gameRoleSex      玩家性别
     */
    @Deprecated
    public static void roleInfoUpload(String gameUserID, String gameRoleID, String gameRoleName, String gameRoleAreaId, String gameRoleLevel, String gameRoleVipLevel, String gameRoleSex) {
        // Unlike most methods, this one does not log its parameters. All seven fields of the
        // current user are overwritten, nulls included, and then persisted with save.
        if (!isInit()) return;
        UserConfig userConfig = UserConfig.getCurrentUser();
        userConfig.gameUserID = gameUserID;
        userConfig.gameRoleID = gameRoleID;
        userConfig.gameRoleName = gameRoleName;
        userConfig.gameRoleAreaId = gameRoleAreaId;
        userConfig.gameRoleLevel = gameRoleLevel;
        userConfig.gameRoleVipLevel = gameRoleVipLevel;
        userConfig.gameRoleSex = gameRoleSex;
        userConfig.save();
    }

    /**
     * systemShare:(分享数据到其他应用)
     * <p>
     * 游戏方定义一个可调用Activity的对象。
     *
     * @param currentActivity        activity 对象
     * @param question               问题描述
     * @param screenshotOrNot_string 截图信息
     */
    public static void systemShare(Activity currentActivity, String question, String screenshotOrNot_string) {
        if (!isInit()) return;
        ParameterUtils.printParameter("systemShare", currentActivity, question, screenshotOrNot_string);
        // Rejects the call only when both the text and the screenshot value are empty. Either one
        // alone is accepted. The error code is 100600.
        if (TextUtils.isEmpty(question) && TextUtils.isEmpty(screenshotOrNot_string)) {
            HashMap<String, Object> errorHashMap = ToUnityResult.buildSystemShareResult();
            errorHashMap.put("R_CODE", 100600);
            errorHashMap.put("R_MSG", "There is a problem with the parameters");
            SdkCallBackManager.getCallBack().onCallBack(errorHashMap);
            return;
        }
        // Goes to the core component without checking the activity for null.
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.systemShare(currentActivity, question, screenshotOrNot_string);
    }

    /**
     * share:(手动唤端分享)
     * <p>
     * 游戏方定义一个可调用Activity的对象。
     *
     * @param currentActivity activity 对象
     * @param content         文件分享的描述对象
     */
    public static void share(Activity currentActivity, BaseShareContent content) {
        if (!isInit()) return;
        // Logs the content's toString, or null, in place of the object.
        ParameterUtils.printParameter("share", currentActivity, content != null ? content.toString() : null);
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        // A null content is forwarded to the core component unchanged.
        coreComponent.thirdShare(currentActivity, content);
    }

    /**
     * 用户调查
     *
     * @param activity activity 对象
     * @param mode     显示模式
     * @param surveyId 调查唯一码
     * @param askTag   询问标签
     */
    public static void showSurvey(Activity activity, String mode, String surveyId, String askTag) {
        if (!isInit()) return;
        ParameterUtils.printParameter("showSurvey", activity, mode, surveyId, askTag);
        // askTag is optional. Only the activity, mode and surveyId are checked.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildUserSurveyResult(), activity, mode, surveyId))
            return;
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.getSurvey(activity, mode, surveyId, askTag);
    }

    /**
     * WebView 显示WebView(网页内容)
     * <p>
     * 游戏方定义一个可调用Activity的对象。
     *
     * @param currentActivity 游戏方定义一个可调用Activity的对象。
     * @param url             网页地址
     * @param title           网页标题
     */
    public static void showWebView(Activity currentActivity, String url, String title) {
        if (!isInit()) return;
        ParameterUtils.printParameter("showWebView", currentActivity, url, title);
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        // The core method takes the title before the URL, so the order is switched here. The
        // trailing true is fixed.
        coreComponent.showWebView(currentActivity, title, url, true);
    }

    /**
     * 网络测试页面
     *
     * @param currentActivity activity 对象
     */
    public static void showNetworkTest(Activity currentActivity, String gameServerUrl, String serverId, String roleUid, String roleName, ArrayList<String> tags, HashMap<String, String> customField) {
        if (!isInit()) return;
        ParameterUtils.printParameter("showNetworkTest", currentActivity, gameServerUrl, serverId, roleUid, roleName, tags, customField);
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        // Forwards every argument unchecked, adding a fixed false.
        coreComponent.showNetworkTest(currentActivity, gameServerUrl, serverId, roleUid, roleName, tags, customField, false);
    }

    /**
     * 查询错误码对应的错误信息
     *
     * @param errorCode 请求返回的错误码
     */
    public static String queryErrorMsg(Context context, int errorCode) {
        // Returns an empty string before init, without asking the core component.
        if (!isInit()) return "";
        ParameterUtils.printParameter("queryErrorMsg", context, errorCode);
        String errorStr = "";
        try {
            // Converts the code to its decimal text, for example 100601 to "100601", which is the
            // key the core component looks up.
            errorStr = String.valueOf(errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        return coreComponent.getErrorMsg(context, errorStr);
    }

    /**
     * 崩溃测试
     */
    @Deprecated
    public static String _crashTest() {
        // The runnable is posted to the main looper, so the method returns "" at once. The integer
        // division by zero then throws ArithmeticException later, on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int result = 4 / 0;
            }
        });
        return "";
    }

    /**
     * 拷贝到粘贴板
     */
    @Deprecated
    public static int copyToClipboard(Activity activity, String content) {
        // Needs no init. Returns 0 when the text was placed on the clipboard. Returns -1 when the
        // clipboard service is missing or any exception occurs, including one from a null
        // activity.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) activity
                    .getSystemService(Activity.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                return -1;
            }
            clipboardManager.setPrimaryClip(ClipData.newPlainText("AiriSDK", content));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取设备id
     *
     * @return deviceId
     */
    @Deprecated
    public static String getDeviceId() {
        // Returns an empty string before init. Otherwise it delegates to DeviceUtils.
        if (!isInit()) return "";
        return DeviceUtils.getDeviceId();
    }

    /**
     * 请求商店评论
     */
    public static void requestStoreReview(Activity activity) {
        ParameterUtils.printParameter("requestStoreReview", activity);
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK opens the store outside the game's task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles the URI, startActivity throws. The catch below absorbs it, and the
            // analytics event after this line is then not recorded.
            activity.startActivity(goToMarket);

            //使用SDK做打点记录
            IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
            // The analytics event is recorded only after the store activity has started and only
            // when an analytics plugin loads.
            if (component != null) component.ysdk_user_open_review();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Most public methods call this as their first step. It logs an error on every call made while
     * the flag is false.
     */
    public static boolean isInit() {
        if (!mSdkInitFlag) {
            LogUtil.e("AiriSDK未初始化");
        }
        return mSdkInitFlag;
    }

    /**
     * 获取远程配置信息
     */
    @Deprecated
    public static String queryRemoteConfig(String key) {
        // Skips the init check and delegates to the static method on the core component.
        return CoreComponent.queryRemoteConfig(key);
    }

    /**
     * 查询用户输入文字的合法性
     */
    public static void queryTextLegality(Activity currentActivity, String text) {
        if (!isInit()) return;
        ParameterUtils.printParameter("queryTextLegality", currentActivity, text);
        // The null-argument result is built with the text, so the callback can tell which text
        // failed.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildQueryTextLegalityResult(text), currentActivity, text))
            return;
        // Reaches the core component through getInstance rather than
        // PluginManage.loadCoreComponent.
        CoreComponent.getInstance().queryTextLegality(currentActivity, text);
    }

    /**
     * on activity create:push click
     *
     * @param activity activity
     * @param bundle   bundle
     */
    public static void onCreate(Activity activity, Bundle bundle) {
        // Needs no init. Passes the launch intent's extras to the push component so a tap that
        // opened the activity is handled.
        LogUtil.i("TaltatorSDK:onCreate");
        if (activity != null && activity.getIntent() != null) {
            PluginManage.loadPushComponent().onPushClick(activity, activity.getIntent().getExtras());
        }
    }

    /**
     * on new intent:push click
     *
     * @param activity activity
     * @param intent   intent
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        // For an activity that is already running, uses the new intent's extras. The activity's
        // original intent is not read.
        LogUtil.i("TaltatorSDK:onNewIntent");
        if (intent != null) {
            PluginManage.loadPushComponent().onPushClick(activity, intent.getExtras());
        }
    }

    /**
     * 已废弃，空实现
     */
    @Deprecated
    public static void googleServerToServer(String clientId, String clientSecret, String authToken, String productId, String oriderId) {
    }

    /**
     * Receives each result as a map. The error paths in this class put the keys R_CODE and R_MSG
     * into maps built by ToUnityResult.
     */
    public interface SdkCallBack {
        /**
         * SDK回调函数
         *
         * @param result 回调结果
         */
        void onCallBack(HashMap<String, Object> result);
    }
}
