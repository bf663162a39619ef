/*
 * Static factories for the callback maps the SDK hands to the game. Every builder goes through one
 * private base, so every map starts with the callback name, a success code and a blank message
 * before the builder adds its own key. The builders share no state: each call makes a fresh
 * HashMap that the caller owns and may change or add to freely.
 */
package com.taltator.airisdk.core.utils;

import com.taltator.airisdk.core.config.SdkConst;

import java.util.HashMap;

/**
 * The result maps sent to the game: each builder returns a new map with METHOD set to the
 * callback's name, R_CODE 0 and R_MSG ""; senders override them and add their own keys.
 */
public class ToUnityResult {

    /**
     * Every builder starts here, so a change to the default code or message reaches every
     * callback. The code goes in as an Integer 0 and the message as an empty string, so a sender
     * that only adds keys reports success.
     */
    private static HashMap<String, Object> build(String method) {
        HashMap<String, Object> result = new HashMap<>();
        result.put(SdkConst.SDK_METHOD_KEY, method);
        result.put(SdkConst.SDK_CODE, 0);
        result.put(SdkConst.SDK_MSG, "");
        return result;
    }

    public static HashMap<String, Object> buildInitResult() {
        return build(SdkConst.INIT_CALLBACK);
    }

    /**
     * With LOGIN_PLATFORM = the platform code.
     */
    public static HashMap<String, Object> buildLoginResult(int platform) {
        HashMap<String, Object> result = build(SdkConst.LOGIN_CALLBACK);
        // The platform is stored as a boxed Integer, not as a string.
        result.put(SdkConst.SDK_LOGINPLATFORM, platform);
        return result;
    }

    /**
     * With EXTRA_DATA and ORDER_ID preset to "" (the plug-in reads both on every pay result).
     */
    public static HashMap<String, Object> buildPayResult() {
        HashMap<String, Object> result = build(SdkConst.GOOGLE_PAY_CALLBACK);
        // PayComponent.payResult later puts the real order id and extra data in the map it gets
        // from here.
        result.put(SdkConst.SDK_EXTRA_DATA, "");
        result.put(SdkConst.SDK_ORDER_ID, "");
        return result;
    }

    public static HashMap<String, Object> buildLogoutAccountResult() {
        return build(SdkConst.LOGOUT_CALLBACK);
    }

    /**
     * PayComponent.querySkuDetails adds the product list to this map on success, or overwrites its
     * code and message on failure.
     */
    public static HashMap<String, Object> buildQuerySkuDetailsResult() {
        return build(SdkConst.CALLBACK_QUERY);
    }

    /**
     * With SOURCE_TEXT = the text checked.
     */
    public static HashMap<String, Object> buildQueryTextLegalityResult(String text) {
        HashMap<String, Object> result = build(SdkConst.CALLBACK_QUERY_TEXT_LEGALITY);
        // The text is stored as given; a null text is kept as a null value, since HashMap accepts
        // nulls.
        result.put(SdkConst.SDK_SOURCE_TEXT, text);
        return result;
    }

    public static HashMap<String, Object> buildPushResult() {
        return build(SdkConst.CALLBACK_PUSH);
    }

    public static HashMap<String, Object> buildSwitchAreaResult() {
        return build(SdkConst.CALLBACK_SWITCH_AREA);
    }

    public static HashMap<String, Object> buildDeleteAccountResult() {
        return build(SdkConst.DELETE_CALLBACK);
    }

    public static HashMap<String, Object> buildSystemShareResult() {
        return build(SdkConst.CALLBACK_SHARE);
    }

    public static HashMap<String, Object> buildTaltatorPassTokenResult() {
        return build(SdkConst.CALLBACK_TALTATOR_PASS_TOKEN);
    }

    public static HashMap<String, Object> buildUserSurveyResult() {
        return build(SdkConst.SURVEY_CALLBACK);
    }

    public static HashMap<String, Object> buildRebornAccountResult() {
        return build(SdkConst.REBORN_CALLBACK);
    }

    public static HashMap<String, Object> buildBirthdayResult() {
        return build(SdkConst.SETBIRTH_CALLBACK);
    }

    public static HashMap<String, Object> buildTranscodeResult() {
        return build(SdkConst.TRANSCODE_CALLBACK);
    }

    /**
     * With LINK_PLATFORM = the platform code.
     */
    public static HashMap<String, Object> buildLinkResult(int platform) {
        HashMap<String, Object> result = build(SdkConst.LINK_CALLBACK);
        // Link and unlink results put the platform under the same key, so only the method name
        // tells the two apart.
        result.put(SdkConst.SDK_CACHE_LINK_PLATFROM, platform);
        return result;
    }

    /**
     * With LINK_PLATFORM = the platform code.
     */
    public static HashMap<String, Object> buildUnlinkResult(int platform) {
        HashMap<String, Object> result = build(SdkConst.UNLINK_CALLBACK);
        result.put(SdkConst.SDK_CACHE_LINK_PLATFROM, platform);
        return result;
    }
}
