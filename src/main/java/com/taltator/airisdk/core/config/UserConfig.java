/*
 * Holds the signed-in player's account, linked third-party names, guest credentials and game role
 * in public fields, and mirrors them to key-value storage through SPUtils. getCurrentUser builds a
 * fresh instance from the stored keys, save writes the fields back, and clear and the remove
 * methods delete subsets of keys from storage only. An instance's fields and the stored keys
 * therefore agree only right after a save or a fresh getCurrentUser. Quick-login entries live as
 * one JSON map under "login_quick" and are rewritten at once on each edit. Static helpers keep
 * announcement flags and Play Games data in the same storage.
 */
package com.taltator.airisdk.core.config;

import android.text.TextUtils;

import com.taltator.airisdk.core.model.LoginQuickItem;
import com.taltator.airisdk.core.model.PGSOauthEntity;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.SPUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 内存+sp缓存玩家信息
 */
public class UserConfig implements Serializable
{
    //  sp数据库
    public static final String SP_USER_JP = "airisdk_user_info_jp";
    public static final String SP_USER_EN = "airisdk_user_info_en";
    public static final String SP_USER_KR = "airisdk_user_info_kr";
    public String loginUid;             //用户uid
    public String loginUid2;            //用户uid2
    public String loginToken;           //登录token
    public String loginUserName;        //登录名称
    public int loginPlatform;           //    0:游客
    public String loginQuick;               //快速登录
    public long loginTime;
    public String taltatorPassID;            //taltatorPassID
    public String taltatorPassName;          //taltatorPassName
    public String birth;                //生日
    //第三方账户绑定用户名
    public String apple_username;
    public String apple_username_hk;
    public String apple_username_jp;
    public String google_username;
    public String facebook_username;
    public String twitter_username;
    public String taltator_username;
    public String taltator_username_second;
    public String taltator_username_second_key;
    public String amazon_username;
    public String accessToken;
    public String loginGuestUid;        //游客uid
    public String loginGuestToken;      //游客token
    public boolean isTestAccount;   //是否是测试账号

    //      游戏区服信息
    public String gameUserID;              //服务器用户id
    public String gameRoleID;              //角色id
    public String gameRoleName;            //角色名字
    public String gameRoleAreaId;      //筛选的区服ID
    public String gameRoleLevel;       //角色等级
    public String gameRoleVipLevel;    //vip等级
    public String gameRoleSex;            //性别

    /**
     * Private, so within this class the only way to get an instance is getCurrentUser.
     */
    private UserConfig() {
    }

    /**
     * 把当前玩家信息cache成UserConfig结构体
     */
    public static UserConfig getCurrentUser() {
        // When none of login_token, login_quick or login_guest_token holds a value, a blank
        // instance is returned without reading any other key: every String is null, loginPlatform
        // and loginTime are 0 and isTestAccount is false.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("login_token"))
                && TextUtils.isEmpty(SPUtils.getInstance().getString("login_quick"))
                && TextUtils.isEmpty(SPUtils.getInstance().getString("login_guest_token"))) {
            return new UserConfig();
        }
        // Otherwise every field except accessToken is read back; the linked-account names and
        // guest keys pass "" as the default, and the rest rely on SPUtils' own default for a
        // missing key.
        UserConfig user = new UserConfig();
        user.apple_username = SPUtils.getInstance().getString("login_apple", "");
        user.apple_username_hk = SPUtils.getInstance().getString("login_apple_hk", "");
        user.apple_username_jp = SPUtils.getInstance().getString("login_apple_jp", "");
        user.google_username = SPUtils.getInstance().getString("login_google", "");
        user.facebook_username = SPUtils.getInstance().getString("login_facebook", "");
        user.twitter_username = SPUtils.getInstance().getString("login_twitter", "");
        user.taltator_username = SPUtils.getInstance().getString("login_taltator", "");
        user.taltator_username_second = SPUtils.getInstance().getString("login_taltator_second", "");
        user.taltator_username_second_key = SPUtils.getInstance().getString("login_taltator_second_key", "");
        user.amazon_username = SPUtils.getInstance().getString("login_amazon", "");
        user.loginGuestUid = SPUtils.getInstance().getString("login_guest_uid", "");
        user.loginGuestToken = SPUtils.getInstance().getString("login_guest_token", "");
        user.loginUid = SPUtils.getInstance().getString("login_uid");
        user.loginUid2 = SPUtils.getInstance().getString("login_uid2");
        user.loginUserName = SPUtils.getInstance().getString("login_user");
        user.loginToken = SPUtils.getInstance().getString("login_token");
        // A missing platform key reads as 0, the value the field comment marks as guest.
        user.loginPlatform = SPUtils.getInstance().getInt("login_platform", 0) ;
        user.birth = SPUtils.getInstance().getString("birth") ;
        user.loginQuick = SPUtils.getInstance().getString("login_quick") ;
        user.loginTime = SPUtils.getInstance().getLong("login_time") ;
        user.taltatorPassID = SPUtils.getInstance().getString("taltatorPass_ID");
        user.taltatorPassName = SPUtils.getInstance().getString("taltatorPass_Name");
        user.isTestAccount = SPUtils.getInstance().getBoolean("is_test_account");
        user.gameUserID = SPUtils.getInstance().getString("game_user_id");
        user.gameRoleID = SPUtils.getInstance().getString("game_role_id");
        user.gameRoleName = SPUtils.getInstance().getString("game_role_name");
        user.gameRoleAreaId = SPUtils.getInstance().getString("game_role_area_id");
        user.gameRoleLevel = SPUtils.getInstance().getString("game_role_level");
        user.gameRoleVipLevel = SPUtils.getInstance().getString("game_role_vip_level");
        user.gameRoleSex = SPUtils.getInstance().getString("game_role_sex");
        return user;
    }

    public String getLoginUid() {
        return loginUid;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public int getLoginPlatform() {
        return loginPlatform;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void clear() {
        // Only the keys listed here are removed. The guest uid and token, the Apple names, the
        // taltatorPass and game role keys all survive a clear().
        SPUtils.getInstance().remove("login_uid");
        SPUtils.getInstance().remove("login_uid2");
        SPUtils.getInstance().remove("login_token");
        SPUtils.getInstance().remove("login_user");
        SPUtils.getInstance().remove("login_platform");
        SPUtils.getInstance().remove("login_facebook");
        SPUtils.getInstance().remove("login_twitter");
        SPUtils.getInstance().remove("login_taltator");
        SPUtils.getInstance().remove("login_taltator_second");
        SPUtils.getInstance().remove("login_taltator_second_key");
        SPUtils.getInstance().remove("login_google");
        SPUtils.getInstance().remove("login_amazon");
        // access_token and showUid are removed here but save writes neither, so after loginUpdate
        // both stay absent.
        SPUtils.getInstance().remove("access_token");
        SPUtils.getInstance().remove("birth");
        SPUtils.getInstance().remove("showUid");
        SPUtils.getInstance().remove("login_quick");
        SPUtils.getInstance().remove("login_time");
        SPUtils.getInstance().remove("is_test_account");
    }

    public void loginUpdate() {
        // Removing first and then saving leaves every key that save writes holding this instance's
        // current field value, while keys that only clear touches end up deleted.
        clear();
        save();
    }

    /**
     * 将玩家信息存入sharedpreference文件中
     */
    public void save() {
        // Each field is passed as it stands, null fields included, so saving an instance that
        // began as the blank result of getCurrentUser hands nulls to SPUtils for every key.
        SPUtils.getInstance().put("login_uid", loginUid);
        SPUtils.getInstance().put("login_uid2", loginUid2);
        SPUtils.getInstance().put("login_token", loginToken);
        SPUtils.getInstance().put("login_user", loginUserName);
        SPUtils.getInstance().put("login_guest_token", loginGuestToken);
        SPUtils.getInstance().put("login_guest_uid", loginGuestUid);
        SPUtils.getInstance().put("login_platform", loginPlatform);
        SPUtils.getInstance().put("login_facebook", facebook_username);
        SPUtils.getInstance().put("login_twitter", twitter_username);
        SPUtils.getInstance().put("login_taltator", taltator_username);
        SPUtils.getInstance().put("login_taltator_second", taltator_username_second);
        SPUtils.getInstance().put("login_taltator_second_key", taltator_username_second_key);
        SPUtils.getInstance().put("login_google", google_username);
        SPUtils.getInstance().put("login_apple", apple_username);
        SPUtils.getInstance().put("login_apple_hk", apple_username_hk);
        SPUtils.getInstance().put("login_apple_jp", apple_username_jp);
        SPUtils.getInstance().put("login_amazon", amazon_username);
        SPUtils.getInstance().put("birth", birth);
        SPUtils.getInstance().put("login_quick", loginQuick);
        SPUtils.getInstance().put("login_time", loginTime);
        SPUtils.getInstance().put("taltatorPass_ID" ,taltatorPassID);
        SPUtils.getInstance().put("taltatorPass_Name" ,taltatorPassName);
        SPUtils.getInstance().put("is_test_account", isTestAccount);
        SPUtils.getInstance().put("game_user_id", gameUserID);
        SPUtils.getInstance().put("game_role_id", gameRoleID);
        SPUtils.getInstance().put("game_role_name", gameRoleName);
        SPUtils.getInstance().put("game_role_area_id", gameRoleAreaId);
        SPUtils.getInstance().put("game_role_level", gameRoleLevel);
        SPUtils.getInstance().put("game_role_vip_level", gameRoleVipLevel);
        SPUtils.getInstance().put("game_role_sex", gameRoleSex);
    }

    /**
     * 是否游客登录
     */
    public boolean isLoginLocalGuest() {
        // True only when loginUid is non-empty and equal to the guest uid; a null loginGuestUid
        // makes equals return false. Example: loginUid "123" and loginGuestUid "123" give true,
        // and loginUid "123" with loginGuestUid "456" gives false.
        if(TextUtils.isEmpty(loginUid))
            return false;

        return loginUid.equals(loginGuestUid);
    }

    public boolean isLoginLocalGuest(String userId) {
        // Same test as above, but against the given id instead of loginUid.
        if(TextUtils.isEmpty(userId))
            return false;

        return userId.equals(loginGuestUid);
    }

    /**
     * 是否游客用户
     */
    public boolean isGuestUser() {
        // Looks only at the platform code, independent of the guest uid comparisons above.
        return loginPlatform == SdkConst.LOGINPLATFORM_DEVICE;
    }

    /**
     * 清除游客登录信息
     */
    public void removeGuestUser() {
        // Only storage changes; loginGuestUid and loginGuestToken on this instance keep their
        // values until a new getCurrentUser.
        SPUtils.getInstance().remove("login_guest_uid");
        SPUtils.getInstance().remove("login_guest_token");
    }

    /**
     * 清除当前用户登录信息
     */
    public void removeCurrentUser() {
        // Only the uid and token keys go; login_user, login_platform and the linked-account names
        // stay stored, and this instance's fields are untouched.
        SPUtils.getInstance().remove("login_uid");
        SPUtils.getInstance().remove("login_uid2");
        SPUtils.getInstance().remove("login_token");
    }

    /**
     * 读取快速登录数据
     */
    public LinkedHashMap getLoginQuick() {
        // Parses the stored JSON on every call instead of using the loginQuick field, so it sees
        // writes made through other instances.
        LinkedHashMap map = GsonUtils.gsonToLinkedHashMaps(
                SPUtils.getInstance().getString("login_quick"));
        return map;
    }

    /**
     * 删除快速登录item
     */
    public void removeLoginQuickItem(String key) {
        LinkedHashMap map = getLoginQuick();
        // Nothing is written when the parsed map is null or empty. Otherwise the key is removed,
        // and an unknown key still rewrites the same map. The remainder is then serialised back
        // into both loginQuick and storage. Example: a map with "a" and "b", minus "a", is stored
        // as JSON holding only "b", in its original order.
        if(map != null && map.size() > 0) {
            map.remove(key);
            loginQuick = GsonUtils.gsonToString(map);
            SPUtils.getInstance().put("login_quick", loginQuick);
        }
    }

    /**
     * 添加快速登录item
     */
    public void addLoginQuickItem(String key, LoginQuickItem value) {
        LinkedHashMap map = getLoginQuick();
        // Unlike removal, an empty map is accepted, so the first item can be added, but a null
        // parse result drops the item. Putting an existing key replaces its value while keeping
        // its original position in the LinkedHashMap.
        if(map != null) {
            map.put(key, value);
            loginQuick = GsonUtils.gsonToString(map);
            SPUtils.getInstance().put("login_quick", loginQuick);
        }
    }

    /**
     * 清除游客及当前用户登录信息
     */
    public void removeGuestAndCurrentUser() {
        SPUtils.getInstance().remove("login_guest_uid");
        SPUtils.getInstance().remove("login_guest_token");
        SPUtils.getInstance().remove("login_uid");
        SPUtils.getInstance().remove("login_uid2");
        SPUtils.getInstance().remove("login_token");
    }

    /**
     * 是否已确认未成年协议
     */
    public boolean isConfirmMinorAgreement () {
        // The flag is keyed per uid, for example uid "123" reads "123_MinorAgreement". A uid with
        // no stored flag counts as confirmed because the default is true.
        return SPUtils.getInstance().getBoolean(loginUid + "_MinorAgreement", true);
    }

    /**
     * 确认未成年协议改为true
     */
    public void ConfirmMinorAgreement () {
        // Only ever writes true for the current loginUid's key.
        SPUtils.getInstance().put(loginUid + "_MinorAgreement", true);
    }

    /**
     * 获取公告是否查看过
     */
    public static String getViewAnnounce (String key) {
        // The key is used exactly as given, so it shares one namespace with the login keys above;
        // a missing key yields "".
        return SPUtils.getInstance().getString(key, "");
    }

    /**
     * 设置公告是否查看过
     */
    public static void setViewAnnounce (String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    /**
     * 设备是否是默认登录
     */
    public static boolean isGuestDefaultLogin () {
        // True only when the store config, its LOGIN block and a non-empty LOGIN.DEFAULT all exist
        // and DEFAULT equals "device"; any missing piece yields false.
        return (SdkConfig.getStoreConfig() != null && SdkConfig.getStoreConfig().LOGIN != null)
                && !TextUtils.isEmpty(SdkConfig.getStoreConfig().LOGIN.DEFAULT)
                ? TextUtils.equals("device", SdkConfig.getStoreConfig().LOGIN.DEFAULT) : false;
    }

    /**
     * 缓存pgs返回的数据
     */
    public static void savePGS (final PGSOauthEntity entity) {
        // Each of the three values falls back to "" when entity is null or that value is empty, so
        // savePGS(null) stores the same values as removePGS.
        SPUtils.getInstance().put(
                "pgs_token",
                entity != null && !TextUtils.isEmpty(entity.getPGSLocalToken())
                        ? entity.getPGSLocalToken() : "");
        SPUtils.getInstance().put(
                "pgs_display_name",
                entity != null && !TextUtils.isEmpty(entity.getPGSDisplayName())
                        ? entity.getPGSDisplayName() : "");
        SPUtils.getInstance().put(
                "pgs_id",
                entity != null && !TextUtils.isEmpty(entity.getPGSPlayerId())
                        ? entity.getPGSPlayerId() : "");
    }

    /**
     * 清空pgs缓存数据
     */
    public static void removePGS () {
        // Stores "" instead of removing the keys; the getters below default to "" too, so a
        // cleared key and an absent key read the same.
        SPUtils.getInstance().put("pgs_token", "");
        SPUtils.getInstance().put("pgs_display_name", "");
        SPUtils.getInstance().put("pgs_id", "");
    }

    /**
     * 获取pgstoken
     */
    public static String getPGSToken () {
        return SPUtils.getInstance().getString("pgs_token", "");
    }

    /**
     * 获取playername
     */
    public static String getPGSName () {
        return SPUtils.getInstance().getString("pgs_display_name", "");
    }

    /**
     * 获取playerid
     */
    public static String getPGSID () {
        return SPUtils.getInstance().getString("pgs_id", "");
    }
}
