/*
 * Holds the SDK's shared compile-time constants: numeric action and login-platform codes with
 * their string names, keys for result maps and cached values, callback names, relative HTTP paths
 * and stored-value keys. Nothing here has state or behaviour, and every member is a public static
 * final int or String, so callers compare or look up by value. Several values repeat across
 * groups, so two differently named constants can be equal and interchangeable at run time.
 */
package com.taltator.airisdk.core.config;

/**
 * Each field is a primitive or String initialised with a constant expression, so the Java compiler
 * inlines the value into every class that reads it. A changed value reaches a caller only after
 * that caller is recompiled. The class declares no constructor and no instance members.
 */
public class SdkConst {

    /**
     * Action codes run consecutively from 10001 to 10005. Each is a distinct int, so all of them
     * can appear together as switch labels.
     */
    public static final int ACTION_LOGIN = 10001;
    public static final int ACTION_LINK = 10002;
    public static final int ACTION_UNLINK = 10003;
    public static final int ACTION_RE_LINK = 10004;
    public static final int ACTION_PAY = 10005;

    /**
     * The two pay sub-actions use six-digit values, 100051 and 100052, which lie outside
     * 10001–10005. They can share a switch with the codes above without clashing.
     */
    public static final int ACTION_GOOGLE_PAY = 100051;
    public static final int ACTION_AU_PAY = 100052;


    /**
     * Login-platform ids: -1 marks an unknown platform, and 0 through 8 are consecutive. The rest
     * sit in a separate 101–104 block, so only 0–8 form a dense range.
     */
    public static final int LOGINPLATFORM_UNKNOW = -1;
    public static final int LOGINPLATFORM_DEVICE = 0;
    public static final int LOGINPLATFORM_TRANSCODE = 1;
    public static final int LOGINPLATFORM_TWITTER = 2;
    public static final int LOGINPLATFORM_FACEBOOK = 3;
    public static final int LOGINPLATFORM_TALTATOR = 4;
    public static final int LOGINPLATFORM_GOOGLE_EMAIL = 5;
    public static final int LOGINPLATFORM_APPLE = 6;
    public static final int LOGINPLATFORM_TALTATOR_PASS = 7;
    /**
     * 8 is the highest id in the consecutive block; the next id in use, 101, starts the separate
     * block below.
     */
    public static final int LOGINPLATFORM_AMAZON = 8;

    /**
     * 103 and 104 are declared before 101 and 102 but belong to the same block. Each has a
     * matching _STR name further down.
     */
    public static final int LOGINPLATFORM_TALTATOR_RECOVERY = 103;
    public static final int LOGINPLATFORM_GOOGLE_GAME_PLAY = 104;

    public static final int LOGINPLATFORM_APPLE_HK = 101;
    public static final int LOGINPLATFORM_APPLE_JP = 102;


    /**
     * Both status strings have a leading and a trailing space, so an exact equals check must
     * include the spaces.
     */
    public static final String NET_SUCCESS = " success ";
    public static final String NET_FAIL = " fail ";
    /**
     * Built by compile-time concatenation, the value is " fail respose is null". It begins with
     * NET_FAIL, so a startsWith(NET_FAIL) test matches it as well.
     */
    public static final String NET_SERVICE_NULL = NET_FAIL + "respose is null";



    /**
     * String names pair by identifier with the numeric LOGINPLATFORM_ ids above. For example,
     * LOGINPLATFORM_DEVICE (0) pairs with "device" and LOGINPLATFORM_APPLE_JP (102) with
     * "apple_jp". This class defines no conversion between the two forms.
     */
    public static final String LOGINPLATFORM_DEVICE_STR = "device";
    public static final String LOGINPLATFORM_TRANSCODE_STR = "transcode";
    public static final String LOGINPLATFORM_TWITTER_STR = "twitter";
    public static final String LOGINPLATFORM_FACEBOOK_STR = "facebook";
    public static final String LOGINPLATFORM_TALTATOR_STR = "taltator";
    public static final String LOGINPLATFORM_GOOGLE_EMAIL_STR = "google";
    public static final String LOGINPLATFORM_APPLE_STR = "apple";
    public static final String LOGINPLATFORM_TALTATOR_PASS_STR = "taltator_pass";
    public static final String LOGINPLATFORM_AMAZON_STR = "amazon";
    public static final String LOGINPLATFORM_APPLE_HK_STR = "apple_hk";
    public static final String LOGINPLATFORM_APPLE_JP_STR = "apple_jp";
    /**
     * Here the string departs from the identifier: recovery uses "recovery_email" and Google game
     * play uses "google_play", not the words in the constant names.
     */
    public static final String LOGINPLATFORM_TALTATOR_RECOVERY_STR = "recovery_email";
    public static final String LOGINPLATFORM_GOOGLE_GAME_PLAY_STR = "google_play";



    /********************************************************************/
    //TODO 数据存储KEY
    public static final String SDK_ACCESSTOKEN = "ACCESS_TOKEN";
    public static final String SDK_APPLE_USERNAME = "APPLE_ID";

    /**
     * The regional Apple keys append _JP and _HK to the base "APPLE_ID", giving three distinct
     * keys that never collide.
     */
    public static final String SDK_APPLE_USERNAME_JP = "APPLE_ID_JP";
    public static final String SDK_APPLE_USERNAME_HK = "APPLE_ID_HK";

    /**
     * Each social-name key is a distinct string, so one map can hold a name for every platform at
     * once.
     */
    public static final String SDK_FACEBOOK_USERNAME = "FACEBOOK_NAME";
    public static final String SDK_AMAZON_USERNAME = "AMAZON_NAME";
    public static final String SDK_TWITTER_USERNAME = "TWITTER_NAME";
    public static final String SDK_TALTATOR_NAME = "TALTATOR_NAME";
    // Google email用户名
    public static final String SDK_GOOGLE_EMAIL = "GOOGLE_EMAIL";

    public static final String SDK_SOCAIL_NAME = "SOCAIL_NAME";

    /********************************************************************/
    //TODO MAP标识
    public static final String SDK_CODE = "R_CODE";

    public static final String SDK_MSG = "R_MSG";
    // 存储方式KEY
    public static final String SDK_METHOD_KEY = "METHOD";
    public static final String SDK_DEVICE = "R_VIRTUAL";
    // 删除时间用于app显示
    public static final String SDK_DELETE_TIME = "R_DELETETIME";
    // 平台标识

    public static final String SDK_PLATFORM = "android";
    // 序列号
    public static final String SDK_PID = "SDK_PID";
    // 绑定用户ID
    public static final String SDK_UID = "UID";
    // 迁移码
    public static final String SDK_TRANSCODE = "MIGRATION_CODE";

    // 登录平台
    public static final String SDK_LOGINPLATFORM = "LOGIN_PLATFORM";
    /**
     * These three keys are distinct, so a single result map can carry all three entries side by
     * side.
     */
    public static final String SDK_SOURCE_TEXT = "SOURCE_TEXT";
    public static final String SDK_RESULT_TEXT = "RESULT_TEXT";
    public static final String SDK_LEGALITY = "LEGALITY";
    // 是否是新用户
    public static final String SDK_ISNEW = "ISNEW";

    // 是否有缓存
    public static final String SDK_HAS_CACHE = "ISCACHE";

    // 商品列表
    public static final String SDK_SKUS = "SKUS";
    public static final String SDK_SHOPAGREEMENT = "SHOP_AGREEMENT";

    public static final String SDK_ISCANBIND = "ISCAN_BIND_GUEST";
    // 公告是否显示
    public static final String SDK_SHOW = "isSHOW";
    /**
     * SDK_EXTRADATA is "EXTRADATA", the same string as ACTION_PAY_EXTRADATA. SDK_EXTRA_DATA
     * further down is "EXTRA_DATA" with an underscore, so the first two address one map entry and
     * the third addresses another.
     */
    public static final String SDK_EXTRADATA = "EXTRADATA";
    //TODO 推送Key
    public static final String SDK_PUSH_EXTRA = "EXTRA";
    public static final String SDK_PUSH_NOTIFICATION_ID = "NOTIFICATION_ID";
    //TODO 协议
    public static final String SDK_AGREEMENT_INFO = "Agreements";
    //TODO 是否显示log
    public static final String SDK_SHOW_LOG = "SHOW_LOG";



    public static final String SDK_EXTRA_DATA = "EXTRA_DATA";
    /**
     * "ORDERID" has no underscore, unlike SDK_ORDER_ID's "ORDER_ID", so the two constants are
     * separate keys.
     */
    public static final String SDK_ORDERID = "ORDERID";

    public static final String SDK_BIRTH = "BIRTH";


    /****************************************************************/
    //TODO 接口数据存储
    public static final String ACTION_KEY = "ACTION_KEY";
    /**
     * This value equals SDK_EXTRADATA, so writing either constant into the same map overwrites the
     * other's entry.
     */
    public static final String ACTION_PAY_EXTRADATA = "EXTRADATA";
    public static final String ACTION_PAY_SERVERNO = "SERVERNO";
    public static final String ACTION_PAY_PRUDUCTID = "PRODUCTID";

    /****************************************************************/
    //TODO 回调函数


    public static final String CALLBACK_TALTATOR_PASS_TOKEN = "OnAccountCenterNotify";
    /**
     * Callback names follow the On…Notify pattern. Every callback string in this class is
     * distinct, so the name alone identifies the event.
     */
    public static final String CALLBACK_SWITCH_AREA = "OnSwitchAreaServerNotify";
    //TODO 美国
    public static final String CHANNEL_AMERICA = "en";
    //TODO 日本
    public static final String CHANNEL_JAPAN = "ja";
    //TODO 韩国
    public static final String CHANNEL_KOREA = "kr";
    //TODO 德国
    public static final String CHANNEL_GERMAN = "de";
    //TODO 法国
    public static final String CHANNEL_FRENCH = "fr";
    //TODO 韩语
    public static final String CLIENT_KOREA = "kr";
    /**
     * The CLIENT_ codes match the CHANNEL_ codes for Korea ("kr") and America ("en") but not for
     * Japan. CHANNEL_JAPAN is "ja" while CLIENT_JAPAN is "jp", so the two groups cannot be swapped
     * for Japan.
     */
    public static final String CLIENT_JAPAN = "jp";
    public static final String CLIENT_AMERICA = "en";
    //TODO 初始化
    public static final String INIT_CALLBACK = "OnInitNotify";
    //TODO 注销
    public static final String LOGOUT_CALLBACK = "OnLogoutNotify";
    //TODO 验证码请求
    public static final String TALTATOR_CODE_REQ_CALLBACK = "OnVerificationCodeNotify";
    //TODO 登录
    public static final String LOGIN_CALLBACK = "OnLoginNotify";
    //TODO 连接
    public static final String LINK_CALLBACK = "OnLinkNotify";
    //TODO 解绑
    public static final String UNLINK_CALLBACK = "OnUnLinkNotify";
    //TODO 支付
    public static final String GOOGLE_PAY_CALLBACK = "OnPayNotify";
    //TODO 敏感词
    public static final String CALLBACK_QUERY_TEXT_LEGALITY = "OnQueryTextLegalityNotify";
    //TODO shop Agreement
    public static final String CALLBACK_SHOP_AGREEMENT = "OnGetShopAgreementNotify";
    //TODO under age Agreement
    public static final String CALLBACK_SHOP_UNDER_AGER_AGREEMENT = "OnGetUnderAgeAgreementNotify";
    //TODO 推送
    public static final String CALLBACK_PUSH = "OnPushMsgReceivedNotify";
    //TODO 询价
    public static final String CALLBACK_QUERY = "OnQuerySkuDetailsNotify";
    //TODO 设置用户年龄
    public static final String SETBIRTH_CALLBACK = "OnSetBrithNotify";

    /*************************************************************************************************/
    /****************************************************************/
    //TODO 基础网络接口
    public static final String NET_SERVICE_APP_ANNOUNCE = "/common/announce";
    /**
     * Paths in the /common group are relative and carry no host, so they work only when joined to
     * a base address.
     */
    public static final String NET_SERVICE_APP_LOG = "/common/client-log";
    public static final String NET_SERVICE_APP_CHECKENV = "/common/check-env";
    public static final String NET_SERVICE_APP_GETSETTING = "/common/config";
    public static final String NET_SERVICE_APP_GETCODE = "/common/client-code";
    //TODO 请求支付列表
    public static final String NET_SERVICE_PAY_GETPRODUCT = "/order/products";
    //TODO 请求订单状态
    public static final String NET_SERVICE_PAY_GETORDERSTATUS = "/order/detail";
    //TODO 创建订单
    public static final String NET_SERVICE_PAY_CREATEORDER = "/order/create";
    //TODO 请求订单确认
    public static final String NET_SERVICE_PAY_CONFIMORDER = "/order/confirm";
    //TODO 设置订单错误信息
    public static final String NET_SERVICE_PAY_SETORDERMETA = "/order/set-error";

    //TODO 创建订单
    public static final String NET_SERVICE_PAY_GMO_CREATE = "/order/create";

    /**
     * The credit-card list, delete and add paths sit under /order/gmo/creditcard. The create
     * constant for this group is "/order/create", the same path as NET_SERVICE_PAY_CREATEORDER.
     */
    public static final String NET_SERVICE_PAY_GMO_CREDIT_CARD_LIST = "/order/gmo/creditcard/list";
    public static final String NET_SERVICE_PAY_GMO_CREDIT_CARD_DELETE = "/order/gmo/creditcard/delete";
    public static final String NET_SERVICE_PAY_GMO_CREDIT_CARD_ADD = "/order/gmo/creditcard/add";


    //TODO 上传公共版本号
    public static final String NET_SERVICE_COMMON_VERSION = "/common/version";
    //TODO 欧盟提交
    public static final String NET_SERVICE_EUROPEAN_UNION = "/common/client-info";




    /****************************************************************/
    //TODO 用户模块接口
    //TODO 回传token获取用户数据
    public static final String NET_SERVICE_USER_LOGIN = "/user/login";
    //TODO 设备绑定列表
    public static final String NET_SERVICE_USER_DEVICE_LIST = "/user/device-list";
    //TODO 转换设备登录Token
    public static final String NET_SERVICE_USER_TOKEN_MIGRATE = "/user/token-migrate";
    //TODO 查询用户数据
    public static final String NET_SERVICE_USER_DETAIL = "/user/detail";
    //TODO 通过迁移码登录
    public static final String NET_SERVICE_USER_QUICK_LOGIN = "/user/quick-login";
    //TODO 生成迁移码
    public static final String NET_SERVICE_USER_TRANSCODE_REQUEST = "/user/gen-transcode";
    //TODO 绑定用户
    public static final String NET_SERVICE_USER_LINK = "/user/link";
    /**
     * This path is the same "/user/link" as NET_SERVICE_USER_LINK, so both constants reach the
     * same endpoint.
     */
    public static final String NET_SERVICE_USER_PGS_LINK = "/user/link";
    //TODO 解绑用户
    public static final String NET_SERVICE_USER_UNLINK = "/user/unlink";
    //TODO 删除设备登录列表
    public static final String NET_SERVICE_USER_REMOVE_DEVICE = "/user/remove-device";
    //TODO 设置用户信息
    public static final String NET_SERVICE_USER_SET = "/user/set";
    //TODO 用户注销
    public static final String NET_SERVICE_USER_DESTROY = "/user/destroy";
    //TODO 取消用户注销
    public static final String NET_SERVICE_USER_REBORN = "user/cancel-destroy";
    //TODO 用户协议
    public static final String NET_SERVICE_USER_AGREEMENT = "/user/agreement";
    //TODO 推送签约
    public static final String NET_SERVICE_NEWS_SET = "/user/agreement/confirm";
    //TODO 线路诊断
    public static final String NET_SERVICE_USER_NETWORK_REPORT = "/user/network-report";
    //TODO 用户调查
    public static final String NET_SERVICE_USER_SURVEY = "/user/survey";
    //TODO 查询PGS账号详情
    public static final String NET_SERVICE_USER_PGS_DETAIL = "/user/check-account";
    //TODO 检查pgs账号是否关联id
    public static final String NET_SERVICE_USER_PGS_LINK_EXIST = "/user/pgs-link-exist";
    //TODO 使用OAuth code登录
    public static final String NET_SERVICE_USER_PGS_OAUTH = "/user/pgs-oauth-code";
    //TODO 提交推送token
    public static final String NET_SERVICE_PUSH_COMMIT = "/api/push/callback/fcm/token";
    //TODO 推送ID
    public static final String NET_SERVICE_PUSH_CALLBACK = "/api/push/callback";
    //TODO 检查文字合法性
    public static final String NET_SERVICE_CHECK_TEXT = "/user/check-text";


    //TODO 请求Yostar 账号验证码
    public static final String NET_SERVICE_ACCOUNT_TALTATOR_AUTH_REQUEST = "/taltator/send-code";
    //TODO 获取Yostar授权码
    public static final String NET_SERVICE_ACCOUNT_TALTATOR_AUTH_SUBMIT = "/taltator/get-auth";
    //TODO 请求修改邮箱验证码
    public static final String NET_SERVICE_ACCOUNT_TALTATOR_AUTH_REQUEST_CHANGE = "/change-email/send-code";
    //TODO 验证修改邮箱验证码
    public static final String NET_SERVICE_ACCOUNT_TALTATOR_AUTH_SUBMIT_CHANGE = "/change-email/validate";
    //TODO yostar账号换token
    public static final String NET_SERVICE_USER_TALTATOR_PASS_TOKEN = "/taltator/gen-token";


    //-------------------find project key ---------

    public static final String META_DATA_HELP_DEMAIN = "helpshift_demain";
    /**
     * Settings are looked up by these exact strings, so a reader must use the same spelling,
     * including that of the domain key.
     */
    public static final String META_DATA_HELP_APPID = "helpshift_appId";
    public static final String META_DATA_HELP_APIKEY = "helpshift_apiKey";


    //---------------------------------------------------------------------------------
    ///sp 存储key

    public static final String SHARED_ISCREATE_NEW="isCreateNew";
    /**
     * Stored-value keys: a reader and a writer must use the same key. A value saved under an old
     * key is not found once the key is renamed.
     */
    public static final String SHARED_AGREEMENT_VESION="agreement_version";
    public static final String SHARED_DEVICE_UID="device_uid";
    public static final String SHARED_DECICE_LOGIN_TOKNE="device_login_token";
    public static final String SHARED_DEVICE_TOKEN="device_token";
    public static final String SHARED_RETENTION="retention";
    public static final String SHARED_LINKPLATFORM ="link_platfrom";
    public static final String SHARED_UPLOAD_2D="upload_2D";
    public static final String SHARED_UPLOAD_7D="upload_7D";
    /**
     * SHARED_ACCESSTOKEN is "ACCESSTOKEN" with no underscore, which differs from SDK_ACCESSTOKEN's
     * "ACCESS_TOKEN". The two never address the same entry.
     */
    public static final String SHARED_ACCESSTOKEN="ACCESSTOKEN";
    public static final String SHARED_ISNEW = "isNew";
    public static final String SHARED_LOGIN_UID = "login_uid";
    /**
     * SHARED_LOGIN_TOKEN and SHARED_LOGIN_UID are lower-case keys, separate from the upper-case
     * SDK_CACHE_LOGIN_TOKEN and SDK_CACHE_LOGIN_UID further down.
     */
    public static final String SHARED_LOGIN_TOKEN ="login_token";
    //TODO 当前登录平台
    public static final String SHARED_LOGINPLATFORM ="login_platfrom";
    //TODO 登录成功的平台
    public static final String SHARED_SUCCESS_LOGINPLATFORM ="login_success_platfrom";





    //-------------SP存储FireBaseToken
    public static final String SHARED_FIRETOKEN="FireToken";

    //--------------------------------------------------------------------------------
    public static final String CALLBACK_AMAZON = "OnAmazonPrimNotify";

    /**
     * The default login names reuse the platform strings "taltator" and "device", the same values as
     * LOGINPLATFORM_TALTATOR_STR and LOGINPLATFORM_DEVICE_STR.
     */
    public static final String SDK_LOGIN_DEFAULT_EMAIL = "taltator";
    public static final String SDK_LOGIN_DEFAULT_DEVICE = "device";

    //TODO 协议
    public static final String CALLBACK_AGREEMENT = "OnGetAgreementNotify";
    //TODO 清除缓存
    public static final String CALLBACK_CLEAR_CACHE = "OnClearSdkCacheNotify";
    /**
     * CLEAR_CALLBACK ("OnClearAccountInfoNotify") differs from CALLBACK_CLEAR_CACHE
     * ("OnClearSdkCacheNotify"), so each names its own event.
     */
    public static final String CLEAR_CALLBACK = "OnClearAccountInfoNotify";
    public static final String REBORN_CALLBACK = "OnRebornAccountNotify";

    public static final String DELETE_CALLBACK = "OnDeleteAccountNotify";
    /**
     * SDK_CACHE_LOGIN_PLATFROM below is "LOGIN_PLATFORM", identical to SDK_LOGINPLATFORM, so in
     * one map both address the same entry. LOGIN_UID and LOGIN_UID_2 are separate slots.
     */
    public static final String SDK_CACHE_LOGIN_TOKEN = "LOGIN_TOKEN";
    public static final String SDK_CACHE_LOGIN_UID = "LOGIN_UID";
    public static final String SDK_CACHE_LOGIN_UID_2 = "LOGIN_UID_2";
    public static final String SDK_CACHE_LOGIN_PLATFROM = "LOGIN_PLATFORM";
    /**
     * "LINK_PLATFORM" is upper case and distinct from SHARED_LINKPLATFORM's "link_platfrom", so
     * the two never share an entry.
     */
    public static final String SDK_CACHE_LINK_PLATFROM = "LINK_PLATFORM";
    public static final String SDK_CACHE_LOGIN_NAME = "LOGIN_NAME";
    public static final String SDK_ORDER_ID = "ORDER_ID";


    //TODO 调查问卷
    public static final String SURVEY_CALLBACK = "OnUserSurveyNotify";
    //TODO 请求迁移码
    public static final String TRANSCODE_CALLBACK = "OnMigrationCodeNotify";

    //TODO 系统分享的回调
    public static final String CALLBACK_SHARE = "OnSystemShareNotify";//底层官方分享的回调



    /**
     * These per-platform name keys are all distinct from one another and from the SDK_*_USERNAME
     * keys such as "FACEBOOK_NAME", so the two key sets never overwrite each other.
     */
    public static final String SHARED_DEVICE_AMAZON_NAME = "SHARED_DEVICE_AMAZON_NAME";
    //--------------------
    public static final String SHARED_DEVICE_FACEBOOK_NAME = "SHARED_DEVICE_FACEBOOK_NAME";

    public static final String SHARED_DEVICE_GOOGLE_NAME = "SHARED_GOOGLE_FACEBOOK_NAME";
    public static final String SHARED_DEVICE_TWITTER_NAME = "SHARED_DEVICE_TWITTER_NAME";
    public static final String SHARED_DEVICE_TALTATOR_NAME = "SHARED_DEVICE_TALTATOR_NAME";

}
