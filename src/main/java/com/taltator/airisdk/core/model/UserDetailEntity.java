package com.taltator.airisdk.core.model;

import android.text.TextUtils;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.utils.AiRiUtils;

import java.util.List;

/**
 * The account as /user/detail, /user/quick-login and /user/check-account answer it. Keys lists
 * the ways linked to it; Destroy is set while a deletion is pending (UserInfo State 2).
 */
public class UserDetailEntity {

    private UserInfoBean UserInfo;
    private TaltatorPass Taltator;
    private List<KeysBean> Keys;
    private DestroyBean Destroy;
    private long ServerNowAt;
    private boolean IsTestAccount;

    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public TaltatorPass getTaltator() {
        return Taltator;
    }

    public List<KeysBean> getKeys() {
        return Keys;
    }

    public DestroyBean getDestroy() {
        return Destroy;
    }

    public long getServerNowAt() {
        return ServerNowAt;
    }

    public boolean isTestAccount() {
        return IsTestAccount;
    }

    /**
     * Makes this account the current user and stores it: uid, uid2, token, platform, birthday,
     * pass id and nickname, the test flag, the names of the linked ways (from Keys; a way not
     * linked gets ""), the guest uid/token when platform is the device one, and the account's
     * entry in the quick-login list (keyed by uid).
     */
    public void saveUser(int platform, UserInfoBean userInfo, TaltatorPass taltator, boolean isTestAccount) {
        UserConfig user = UserConfig.getCurrentUser();
        user.loginUid = userInfo.getID();
        user.loginUid2 = String.valueOf(userInfo.getUID2());
        user.loginToken = userInfo.getToken();
        user.loginPlatform = platform;
        user.loginTime = System.currentTimeMillis();
        user.birth = userInfo.getBirthday();
        user.taltatorPassID = taltator != null ? taltator.getID() : "";
        user.taltatorPassName = taltator != null ? taltator.getNickname() : "";
        user.isTestAccount = isTestAccount;
        if (platform == SdkConst.LOGINPLATFORM_DEVICE) {
            user.loginGuestUid = user.loginUid;
            user.loginGuestToken = user.loginToken;
        }
        user.facebook_username = keyName(SdkConst.LOGINPLATFORM_FACEBOOK_STR);
        user.twitter_username = keyName(SdkConst.LOGINPLATFORM_TWITTER_STR);
        user.taltator_username = keyName(SdkConst.LOGINPLATFORM_TALTATOR_STR);
        user.google_username = keyName(SdkConst.LOGINPLATFORM_GOOGLE_EMAIL_STR);
        user.apple_username = keyName(SdkConst.LOGINPLATFORM_APPLE_STR);
        user.apple_username_hk = keyName(SdkConst.LOGINPLATFORM_APPLE_HK_STR);
        user.apple_username_jp = keyName(SdkConst.LOGINPLATFORM_APPLE_JP_STR);
        user.amazon_username = keyName(SdkConst.LOGINPLATFORM_AMAZON_STR);
        user.loginUserName = keyName(AiRiUtils.transPlatform(platform));
        // addLoginQuickItem adds only to a list that is already stored, so the first account
        // starts an empty one.
        if (user.getLoginQuick() == null) {
            user.loginQuick = "{}";
        }
        user.save();
        user.addLoginQuickItem(user.loginUid,
                new LoginQuickItem(user.loginUid, user.loginToken, platform, user.loginUserName));
    }

    /**
     * The account name linked under the platform name type, or "" when there is none.
     */
    private String keyName(String type) {
        if (Keys != null) {
            for (KeysBean key : Keys) {
                if (key != null && TextUtils.equals(type, key.getType())) {
                    return key.getUserName() != null ? key.getUserName() : "";
                }
            }
        }
        return "";
    }

    /**
     * Same keys as the login answer's UserInfo.
     */
    public static class UserInfoBean extends LoginEntity.UserInfoBean {
    }

    /**
     * Same keys as the login answer's Taltator.
     */
    public static class TaltatorPass extends LoginEntity.TaltatorPass {
    }

    /**
     * One linked way: Type is its platform name (SdkConst LOGINPLATFORM_*_STR), UserName the
     * account name it was linked with.
     */
    public static class KeysBean {
        private String Type;
        private String UserName;

        public String getType() {
            return Type;
        }

        public String getUserName() {
            return UserName;
        }
    }

    /**
     * When a pending deletion takes effect: DestroyAt on the same clock as ServerNowAt, and the
     * same time as text to show.
     */
    public static class DestroyBean {
        private long DestroyAt;
        private String DestroyAtStr;

        public long getDestroyAt() {
            return DestroyAt;
        }

        public String getDestroyAtStr() {
            return DestroyAtStr;
        }
    }
}
