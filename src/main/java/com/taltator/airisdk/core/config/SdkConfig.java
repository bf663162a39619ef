package com.taltator.airisdk.core.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.taltator.airisdk.core.model.AgreementVersion;
import com.taltator.airisdk.core.model.AssetConfigEntity;
import com.taltator.airisdk.core.model.PushNotificationBeen;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.SPUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The SDK's configuration. What must outlive a restart (the chosen area, accepted agreements,
 * prompt dates, tokens and flags) is kept in SharedPreferences through SPUtils; what each init
 * sets again (URLs, ids, the settings answer) is kept in memory.
 */
public class SdkConfig {

    public static final String ASSET_CONFIG_FILE = "SDKConfigSettings.json";

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final String KEY_AREA = "current_area";
    private static final String KEY_NEW_DEVICE = "new_device";
    private static final String KEY_ERRORCODE_VERSION = "errorcode_version";
    private static final String KEY_EUROPE_UNION = "europe_union";
    private static final String KEY_EXTRA_DATA = "pay_extra_data";
    private static final String KEY_PUSH_EXTRA = "push_extra";
    private static final String KEY_PUSH_NOTIFICATIONS = "push_notifications";
    private static final String KEY_LINK_EMAIL_SHOWN = "link_email_shown_";
    private static final String KEY_PGS_BIND = "pgs_bind_30";
    private static final String KEY_PGS_NOT_BIND = "pgs_not_bind_30";
    private static final String KEY_AGREEMENT_USER = SdkConst.SHARED_AGREEMENT_VESION + "_user";
    private static final String KEY_AGREEMENT_PRIVACY = SdkConst.SHARED_AGREEMENT_VESION + "_privacy";
    private static final String KEY_AGREEMENT_CREDIT = SdkConst.SHARED_AGREEMENT_VESION + "_credit";
    private static final String KEY_AGREEMENT_UNDER_AGE = SdkConst.SHARED_AGREEMENT_VESION + "_under_age";

    private static AssetConfigEntity assetConfig;
    private static String sdkUrl;
    private static String payStoreId;
    private static String sdkPid;
    private static boolean isPortrait;
    private static String sdkLang;
    private static String accountDeleteNotifyUrl;
    private static String accountRecoveredNotifyUrl;
    private static SettingEntity.StoreConfig storeConfig;
    private static SettingEntity.AppConfig appConfig;
    private static boolean logEnable;
    private static String accessKeyId;
    private static String accessKeySecret;

    /**
     * The game's assets/SDKConfigSettings.json, read once; null when it cannot be read.
     */
    public static synchronized AssetConfigEntity getAssetConfig() {
        if (assetConfig == null) {
            try (InputStream in = GameApplication.getApplication().getAssets().open(ASSET_CONFIG_FILE)) {
                assetConfig = GsonUtils.getGson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), AssetConfigEntity.class);
            } catch (Exception e) {
                LogUtil.e("read " + ASSET_CONFIG_FILE + ": " + e);
            }
        }
        return assetConfig;
    }

    /**
     * Chooses the area ("En", "Kr" or "Jp"); the choice is kept across restarts.
     */
    public static void setCurrentAssetConfig(AssetConfigEntity.RegionsBean.AreaBean areaBean, String area) {
        if (areaBean != null) areaBean.setArea(area);
        SPUtils.getInstance().put(KEY_AREA, area);
    }

    /**
     * The asset config's block of the area chosen last (getArea() gives its name), or null when
     * none was chosen or the asset lacks it.
     */
    public static AssetConfigEntity.RegionsBean.AreaBean getCurrentAssetConfig() {
        String area = SPUtils.getInstance().getString(KEY_AREA);
        AssetConfigEntity config = getAssetConfig();
        if (TextUtils.isEmpty(area) || config == null || config.getRegions() == null) return null;
        AssetConfigEntity.RegionsBean regions = config.getRegions();
        AssetConfigEntity.RegionsBean.AreaBean bean = null;
        if (AssetConfigEntity.ASSET_AREA_EN.equals(area)) bean = regions.getEn();
        else if (AssetConfigEntity.ASSET_AREA_KR.equals(area)) bean = regions.getKr();
        else if (AssetConfigEntity.ASSET_AREA_JP.equals(area)) bean = regions.getJp();
        if (bean != null) bean.setArea(area);
        return bean;
    }

    public static boolean isKrChannel() {
        AssetConfigEntity.RegionsBean.AreaBean bean = getCurrentAssetConfig();
        return bean != null && AssetConfigEntity.ASSET_AREA_KR.equals(bean.getArea());
    }

    public static boolean isJpChannel() {
        AssetConfigEntity.RegionsBean.AreaBean bean = getCurrentAssetConfig();
        return bean != null && AssetConfigEntity.ASSET_AREA_JP.equals(bean.getArea());
    }

    public static String getSdkUrl() {
        return sdkUrl;
    }

    public static void setSdkUrl(String url) {
        sdkUrl = url;
    }

    public static String getPayStoreId() {
        return payStoreId;
    }

    public static void setPayStoreId(String storeId) {
        payStoreId = storeId;
    }

    public static String getSdkPid() {
        return sdkPid;
    }

    public static void setSdkPid(String pid) {
        sdkPid = pid;
    }

    public static boolean getIsPortrait() {
        return isPortrait;
    }

    public static void setIsPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    public static void setNewDevice(boolean newDevice) {
        SPUtils.getInstance().put(KEY_NEW_DEVICE, newDevice);
    }

    /**
     * The SDK language chosen by the game; "" or null follows the default (AppUtils.getAppLanguage).
     */
    public static String getSdkLang() {
        return sdkLang;
    }

    public static void setSdkLang(String lang) {
        sdkLang = lang;
    }

    public static String getAccountDeleteNotifyUrl() {
        return accountDeleteNotifyUrl;
    }

    public static void setAccountDeleteNotifyUrl(String url) {
        accountDeleteNotifyUrl = url;
    }

    public static String getAccountRecoveredNotifyUrl() {
        return accountRecoveredNotifyUrl;
    }

    public static void setAccountRecoveredNotifyUrl(String url) {
        accountRecoveredNotifyUrl = url;
    }

    public static SettingEntity.StoreConfig getStoreConfig() {
        return storeConfig;
    }

    public static void setStoreConfig(SettingEntity.StoreConfig config) {
        storeConfig = config;
    }

    public static SettingEntity.AppConfig getAppConfig() {
        return appConfig;
    }

    public static void setAppConfig(SettingEntity.AppConfig config) {
        appConfig = config;
    }

    /**
     * The store config's ADJUST_EVENTTOKENS (event name to Adjust token), or null.
     */
    public static LinkedTreeMap<String, String> getAdjustTokens() {
        return storeConfig != null ? storeConfig.ADJUST_EVENTTOKENS : null;
    }

    /**
     * The settings' SLS switch and keys, read by the log uploader.
     */
    public static boolean isLogEnable() {
        return logEnable;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setAccessKeyId(String keyId) {
        accessKeyId = keyId;
    }

    public static void setAccessKeySecret(String keySecret) {
        accessKeySecret = keySecret;
    }

    public static String getErrorcodeVersion() {
        return SPUtils.getInstance().getString(KEY_ERRORCODE_VERSION, "");
    }

    public static void setErrorcodeVersion(String version) {
        SPUtils.getInstance().put(KEY_ERRORCODE_VERSION, version);
    }

    public static boolean getEuropeUnion() {
        return SPUtils.getInstance().getBoolean(KEY_EUROPE_UNION);
    }

    public static void setEuropeUnion(boolean europeUnion) {
        SPUtils.getInstance().put(KEY_EUROPE_UNION, europeUnion);
    }

    public static String getFirebaseToken() {
        return SPUtils.getInstance().getString(SdkConst.SHARED_FIRETOKEN, "");
    }

    public static void setFirebaseToken(String token) {
        SPUtils.getInstance().put(SdkConst.SHARED_FIRETOKEN, token);
    }

    /**
     * The extra data of the last pay, the duplicate guard; null before any pay.
     */
    public static String getExtraData() {
        return SPUtils.getInstance().getString(KEY_EXTRA_DATA);
    }

    public static void setExtraData(String extraData) {
        SPUtils.getInstance().put(KEY_EXTRA_DATA, extraData);
    }

    /**
     * The JSON of the PushResaultEntity of a push the player opened, kept until init forwards it.
     */
    public static String getPushExtra() {
        return SPUtils.getInstance().getString(KEY_PUSH_EXTRA, "");
    }

    public static void setPushExtra(String pushExtraJson) {
        SPUtils.getInstance().put(KEY_PUSH_EXTRA, pushExtraJson);
    }

    /**
     * The push notifications still to report to the push server, by notification id; empty when
     * there are none.
     */
    public static HashMap<Integer, PushNotificationBeen> getPushNotifications() {
        String json = SPUtils.getInstance().getString(KEY_PUSH_NOTIFICATIONS);
        HashMap<Integer, PushNotificationBeen> map = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                map = GsonUtils.getGson().fromJson(json, new TypeToken<HashMap<Integer, PushNotificationBeen>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.e("getPushNotifications: " + e);
            }
        }
        return map != null ? map : new HashMap<Integer, PushNotificationBeen>();
    }

    public static void setPushNotifications(HashMap<Integer, PushNotificationBeen> notifications) {
        SPUtils.getInstance().put(KEY_PUSH_NOTIFICATIONS, GsonUtils.gsonToString(notifications));
    }

    /**
     * Login data left by an earlier SDK version, used once for the token migration; the
     * no-argument setters clear it.
     */
    public static String getLoginUid2() {
        return SPUtils.getInstance().getString(SdkConst.SDK_CACHE_LOGIN_UID_2);
    }

    public static void setLoginUid2() {
        SPUtils.getInstance().remove(SdkConst.SDK_CACHE_LOGIN_UID_2);
    }

    public static String getLoginToken2() {
        return SPUtils.getInstance().getString(SdkConst.SDK_CACHE_LOGIN_TOKEN);
    }

    public static void setLoginToken2() {
        SPUtils.getInstance().remove(SdkConst.SDK_CACHE_LOGIN_TOKEN);
    }

    /**
     * True when the link-email prompt was never shown to this uid or was shown 7 days ago or more.
     */
    public static boolean isOverLoginLinkEmail7(String uid) {
        return isOverDays(KEY_LINK_EMAIL_SHOWN + uid, 7);
    }

    /**
     * Notes that the link-email prompt is shown to this uid now.
     */
    public static void setLoginLinkEmail7(String uid) {
        SPUtils.getInstance().put(KEY_LINK_EMAIL_SHOWN + uid, System.currentTimeMillis());
    }

    /**
     * True unless the player asked, less than 30 days ago, not to see the PGS bound notice again.
     */
    public static boolean isOverPGSBind30() {
        return isOverDays(KEY_PGS_BIND, 30);
    }

    public static void setPGSBind30() {
        SPUtils.getInstance().put(KEY_PGS_BIND, System.currentTimeMillis());
    }

    /**
     * True unless the player asked, less than 30 days ago, not to see the PGS not-bound notice
     * again.
     */
    public static boolean isOverPGSNotbind30() {
        return isOverDays(KEY_PGS_NOT_BIND, 30);
    }

    public static void setPGSNotbind30() {
        SPUtils.getInstance().put(KEY_PGS_NOT_BIND, System.currentTimeMillis());
    }

    private static boolean isOverDays(String key, int days) {
        long since = SPUtils.getInstance().getLong(key);
        return since == 0 || System.currentTimeMillis() - since >= days * DAY_MS;
    }

    /**
     * True when the user agreement's version differs from the one accepted last.
     */
    public static boolean isUserAgreementUpdate(AgreementVersion version) {
        return !TextUtils.equals(version.getUser(), SPUtils.getInstance().getString(KEY_AGREEMENT_USER));
    }

    public static boolean isPrivacyAgreementUpdate(AgreementVersion version) {
        return !TextUtils.equals(version.getPri(), SPUtils.getInstance().getString(KEY_AGREEMENT_PRIVACY));
    }

    public static boolean isCreditAgreementUpdate(AgreementVersion version) {
        return !TextUtils.equals(version.getCredit(), SPUtils.getInstance().getString(KEY_AGREEMENT_CREDIT));
    }

    public static void setUserAgreement(AgreementVersion version) {
        SPUtils.getInstance().put(KEY_AGREEMENT_USER, version.getUser());
    }

    public static void setPrivacyAgreement(AgreementVersion version) {
        SPUtils.getInstance().put(KEY_AGREEMENT_PRIVACY, version.getPri());
    }

    public static void setCreditAgreement(AgreementVersion version) {
        SPUtils.getInstance().put(KEY_AGREEMENT_CREDIT, version.getCredit());
    }

    /**
     * Notes that the minors' shop agreement was accepted.
     */
    public static void setUnderAgeAgrement() {
        SPUtils.getInstance().put(KEY_AGREEMENT_UNDER_AGE, true);
    }

    /**
     * A value of the application's meta-data in the manifest, as text; null when absent.
     */
    @SuppressWarnings("deprecation")
    public static String getAppMateData(String name) {
        try {
            ApplicationInfo info = GameApplication.getApplication().getPackageManager()
                    .getApplicationInfo(GameApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData != null ? metaData.get(name) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
