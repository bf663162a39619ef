package com.taltator.airisdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.AssetConfigEntity;
import com.taltator.airisdk.core.model.SettingEntity;

import java.util.Locale;

public class AppUtils {

    /**
     * The device's language code, e.g. "ja".
     */
    public static String getSysLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The SDK's language: the one set with SdkConfig.setSdkLang when not empty; else the device
     * language when the settings' APP_CLIENT_LANG lists it; else the area's language (Kr "ko",
     * Jp "ja", otherwise "en").
     */
    public static String getAppLanguage() {
        String lang = SdkConfig.getSdkLang();
        if (!TextUtils.isEmpty(lang)) return lang;
        SettingEntity.AppConfig appConfig = SdkConfig.getAppConfig();
        String sys = getSysLanguage();
        if (appConfig != null && appConfig.APP_CLIENT_LANG != null && appConfig.APP_CLIENT_LANG.contains(sys)) {
            return sys;
        }
        AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getCurrentAssetConfig();
        return getLocaleFromArea(area != null ? area.getArea() : null).getLanguage();
    }

    /**
     * The locale of an area name, in either case: "kr" Korean, "jp" Japanese, anything else
     * English.
     */
    public static Locale getLocaleFromArea(String area) {
        if (SdkConst.CLIENT_KOREA.equalsIgnoreCase(area)) return Locale.KOREAN;
        if (SdkConst.CLIENT_JAPAN.equalsIgnoreCase(area)) return Locale.JAPANESE;
        return Locale.ENGLISH;
    }

    /**
     * Switches the activity's (and the application's) resources to the SDK language.
     */
    public static void setAppLanguage(Activity activity) {
        setLocale(activity, new Locale(getAppLanguage()));
    }

    /**
     * Switches them back to the game's language (the default locale).
     */
    public static void setCPLanguage(Activity activity) {
        setLocale(activity, Locale.getDefault());
    }

    @SuppressWarnings("deprecation")
    private static void setLocale(Activity activity, Locale locale) {
        if (activity == null) return;
        Resources[] all = {activity.getResources(), activity.getApplicationContext().getResources()};
        for (Resources res : all) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static boolean checkInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Hides the navigation and status bars (immersive; a swipe shows them for a moment).
     */
    @SuppressWarnings("deprecation")
    public static void hideBottomUIMenu(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
