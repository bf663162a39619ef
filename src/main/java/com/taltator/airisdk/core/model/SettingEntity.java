/*
 * Holds remote settings as public fields grouped into nested static classes. Only StoreConfig and
 * AppConfig have getters; every other member is read and written directly. Apart from APP_GL, all
 * fields start at Java defaults (null, 0 or false), so consumers must handle missing branches.
 * Free-form maps use Gson's LinkedTreeMap type rather than a plain Map.
 */
package com.taltator.airisdk.core.model;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class SettingEntity {
    /**
     * Public, so it can be read either directly or through getStoreConfig; the getter adds nothing
     * and returns null until the field is assigned.
     */
    public StoreConfig StoreConfig;

    public StoreConfig getStoreConfig() {
        return StoreConfig;
    }

    public AppConfig AppConfig;

    public AppConfig getAppConfig() {
        return AppConfig;
    }

    public static class AppConfig {
        public boolean MIGRATE_POPUP;
        public int DESTROY_USER_ENABLE;
        public int APP_DEBUG;
        /**
         * The only field with an initializer. It holds "en" from construction and keeps that value
         * unless something overwrites it.
         */
        public String APP_GL = "en";
        public String TALTATOR_PREFIX;
        public String FILE_DOMAIN;
        public ArrayList<String> APP_CLIENT_LANG;
        public boolean ENABLE_AGREEMENT;
        public NicknameTitle POPUP;
        public String SURVEY_POPUP_TYPE;
        public String AGREEMENT_POPUP_TYPE;
        public boolean ENABLE_MULTI_LANG_AGREEMENT;
        public String USER_AGREEMENT;
        public String PRIVACY_AGREEMENT;
        public String CREDIT_INVESTIGATION;
        public RechargeLimit RECHARGE_LIMIT;
        public Share SHARE;
        public String ERROR_CODE;
        public boolean GEETEST_ENABLE;
        public String GEETEST_ID;
        public AdjustInitScript APP_ADJUST_INIT_SCRIPT;
        public DetectionAddress DETECTION_ADDRESS;
        public String NICKNAME_REG;
        public int DESTROY_USER_DAYS;
        public boolean CAPTCHA_ENABLED;
        public String CAPTCHA_ID;
        public SLSAliLog SLS;
    }

    public static class SLSAliLog {
        public String ACCESS_KEY_SECRET;
        public String ACCESS_KEY_ID;
        /**
         * 是否开启日志上报
         */
        public boolean ENABLE;
    }

    /**
     * 网络检测地址
     */
    public static class DetectionAddress {
        public AutoAddress AUTO;
        public String INTERNET;
        public boolean ENABLE;

        public static class AutoAddress {
            public ArrayList<String> HTTP;// http 地址
            public ArrayList<String> PING;// PING网段
            public ArrayList<String> TCP;// TCPing 地址
            public ArrayList<String> MTR;//  Mtr网段
            public ArrayList<String> DNS;// DNS 地址
        }
    }

    public static class AdjustInitScript {
        /**
         * LinkedTreeMap comes from Gson's internal package, so code that fills or reads this map
         * depends on that exact type.
         */
        public LinkedTreeMap<String, String> android;
    }

    public static class NicknameTitle {
        public boolean Enable;
        public ArrayList<NicknameTitleInfo> Data;

        public static class NicknameTitleInfo {
            public String Lang;
            public String Text;
        }
    }

    public static class Share {
        public Facebook Facebook;
        public Instagram Instagram;
        public Twitter Twitter;

        public static class Twitter {
            public boolean Enabled;
        }

        public static class Instagram {
            public boolean Enabled;
        }

        public static class Facebook {
            public boolean Enabled;
            public String AppID;
        }
    }

    public static class RechargeLimit {
        public boolean Enable;
        public ArrayList<LimitInfo> Items;

        /**
         * Min, Max and Amount are plain ints; nothing checks that Min is not above Max.
         */
        public static class LimitInfo {
            public int Min;
            public int Max;
            public int Amount;
        }
    }

    public static class StoreConfig {
        public String ONE_STORE_LICENSE_KEY;
        /**
         * Several flags here (ADJUST_ENABLED, ADJUST_ISDEBUG, FIREBASE_ENABLED) are ints rather
         * than booleans, so callers compare them with numbers.
         */
        public int ADJUST_ENABLED;
        public String ADJUST_CHARGEEVENTTOKEN;
        public LinkedTreeMap<String, String> ADJUST_EVENTTOKENS;
        public String ADJUST_APPID;
        public int ADJUST_ISDEBUG;
        public String GOOGLE_CLIENT_ID;
        public String APP_ANDROIDKEY;
        public String GMO_CC_KEY;
        public String FACEBOOK_APPID;
        public String FACEBOOK_SECRET;
        public String FACEBOOK_CLIENTTOKEN;
        /**
         * A boxed Double, so it can be null. Unboxing a null value throws a NullPointerException,
         * so check for null before comparing it.
         */
        public Double APP_BIRTHSET_ENABLED;
        public int APP_FIRE;
        public int FIREBASE_ENABLED;
        public String TWITTER_KEY;
        public String TWITTER_SECRET;
        public LoginSetting LOGIN;
        /**
         * Values are typed Object, so each value read must be cast, and a wrong cast fails at
         * runtime.
         */
        public LinkedTreeMap<String, Object> amazon;
        public AiHelp AI_HELP;
        public List<RemoteConfig> REMOTE_CONFIG;
        public boolean GMO_PAY_ENABLED;
        public GMOPayChannel GMO_PAY_CHANNEL;
    }

    public static class GMOPayChannel {
        public boolean GMOCreditcard;
        public boolean GMOCvs;
        public boolean GMODocomo;
        public boolean GMOSoftbank;
        public boolean GMOAu;
        public boolean GMOPaypay;
        public boolean GMOPaypal;
    }

    public static class LoginSetting {
        public ArrayList<String> SORT;
        public String ICON_SIZE;
        public String DEFAULT;
        public String QUICK_ENABLE;
    }

    public static class AiHelp {
        /**
         * Enable is an int here, while most other Enable flags in this class are booleans.
         */
        public int Enable;
        public String Mode;
        public String DisplayType;
    }

    public static class RemoteConfig {
        public String event_name;
        public String config_key;
    }
}
