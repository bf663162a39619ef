/*
 * Wraps the account endpoints of UserServiceApi as asynchronous, callback-based operations. The
 * operations cover login, quick login, user detail, linking and unlinking, migration codes,
 * deletion and restore, profile fields, surveys, devices, Play Games sign-in and token migration.
 * Each operation has a short overload that passes isSdkUrlBL false and so sends through the
 * primary Retrofit client; when the HttpCallBack reports RETRY_LB, the handler calls the same
 * operation again with true, sending an identical request through mApiServiceBL. A server Code of
 * 200 leads to onSuccess, and other codes are routed into the same anonymous callback's onFailure,
 * which usually writes R_CODE and R_MSG into a map from ToUnityResult, hands the caller
 * TaltaTorSDK's localized text and reports the path with postLog. The login-type calls also read
 * captcha data from SdkData and change shared UserConfig state, and the Play Games chain runs
 * requestServerSideAccess, then pgsOauth, then pgsDetailInit.
 */
package com.taltator.airisdk.core.base;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.DeviceKeep;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.config.SdkData;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.model.DeleteAccountEntity;
import com.taltator.airisdk.core.model.DestroyReq;
import com.taltator.airisdk.core.model.DeviceListEntity;
import com.taltator.airisdk.core.model.DeviceRemoveReq;
import com.taltator.airisdk.core.model.GTCaptchaEntity;
import com.taltator.airisdk.core.model.GeetestReq;
import com.taltator.airisdk.core.model.LoginEntity;
import com.taltator.airisdk.core.model.LoginReq;
import com.taltator.airisdk.core.model.LoginThirdReq;
import com.taltator.airisdk.core.model.NetReportEntity;
import com.taltator.airisdk.core.model.NetWorkReportReq;
import com.taltator.airisdk.core.model.NoBodyReq;
import com.taltator.airisdk.core.model.PGSOauthEntity;
import com.taltator.airisdk.core.model.PGSOauthReq;
import com.taltator.airisdk.core.model.SurveyEntity;
import com.taltator.airisdk.core.model.SurveyReq;
import com.taltator.airisdk.core.model.TokenMigrateEntity;
import com.taltator.airisdk.core.model.TokenMigrateReq;
import com.taltator.airisdk.core.model.UserDetailEntity;
import com.taltator.airisdk.core.model.UserSetReq;
import com.taltator.airisdk.core.model.TaltatorPassTokenUrlEntity;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.HttpCallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.net.UserServiceApi;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.third.BaseThirdChannel;
import com.taltator.airisdk.core.plugins.third.ThirdAuthBean;
import com.taltator.airisdk.core.utils.AiRiUtils;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class BaseUserService extends BaseService {
    /**
     * Primary proxy, created from the inherited retrofit2 client as the instance is built. Every
     * request made with isSdkUrlBL false goes through it, which includes the first attempt of each
     * public short overload.
     */
    private UserServiceApi mApiService = retrofit2.create(UserServiceApi.class);
    /**
     * Fallback proxy used whenever isSdkUrlBL is true. It is assigned only in the constructor and
     * only when the inherited retrofit2BL is non-null; otherwise it stays null, so the RETRY_LB
     * retry path depends on retrofit2BL having been set up before this service is constructed.
     */
    private UserServiceApi mApiServiceBL ;

    /**
     * Builds the fallback proxy at construction time; a retrofit2BL set later is not picked up by
     * an existing instance.
     */
    public BaseUserService() {
        if (retrofit2BL!=null) {
            mApiServiceBL = retrofit2BL.create(UserServiceApi.class);
        }
    }

    /**
     * Short form that starts the login on the primary client; the response handler switches to the
     * fallback by calling the eight-argument overload with true.
     */
    public void userLogin(final int playform, final String openID
            , final String token, final String userName, final String secret, final int check
            , final LoginCallBack<LoginEntity> callBack) {
        userLogin( playform,  openID ,  token,  userName,  secret,  check,callBack,false);
    }
    /**
     * 登陆
     *
     * @param playform 平台
     * @param openID   openID
     * @param token    token
     * @param userName 昵称
     * @param secret   秘钥
     * @param check    checkAccount
     * @param callBack UserInfo
     */
    public void userLogin(final int playform, final String openID
            , final String token, final String userName, final String secret, final int check
            , final LoginCallBack<LoginEntity> callBack,boolean isSdkUrlBL) {
        // A new result map is built on every attempt, including each retry. On success it reaches
        // the caller exactly as ToUnityResult built it, and only the failure path writes R_CODE
        // and R_MSG into it.
        final HashMap<String, Object> mapResult = ToUnityResult.buildLoginResult(playform);
        final LoginReq reqBean = new LoginReq();
        reqBean.setType(AiRiUtils.transPlatform(playform));
        reqBean.setOpenID(openID);
        reqBean.setToken(token);
        reqBean.setUserName(userName);
        reqBean.setSecret(secret);
        // body is serialized only so it can be read back as LoginThirdReq. The Gson round trip
        // copies every field whose JSON name LoginThirdReq shares with LoginReq, and the check
        // flag and captcha block are then set on top of that copy.
        String body = GsonUtils.gsonToString(reqBean);
        // The header is signed with the stored current user's loginUid and loginToken, not with
        // openID or token, so a login made while another account is stored carries that account's
        // session; HttpCallBack also receives this stored uid.
        UserConfig userConfig = UserConfig.getCurrentUser();
        String uid2 = userConfig.loginUid;
        String token2 = userConfig.loginToken;
        LoginThirdReq thirdReq = GsonUtils.gsonToBean(body, LoginThirdReq.class);
        thirdReq.setCheckAccount(check);
        SdkData sdkData = SdkData.getInstance();
        // Captcha data is read from SdkData at call time. When none is stored the DTO is sent with
        // every field unset, getLotNumber later returns null, and the analytics calls below turn
        // that into an empty string.
        GTCaptchaEntity gtCaptchaEntity = sdkData.getGTCaptchaEntity();
        GeetestReq.GeetestDTO geetestDTO = new GeetestReq.GeetestDTO();

        if (gtCaptchaEntity!=null){
            geetestDTO.setCaptchaID(gtCaptchaEntity.getCaptcha_id());
            geetestDTO.setPassToken(gtCaptchaEntity.getPass_token());
            geetestDTO.setLotNumber(gtCaptchaEntity.getLot_number());
            geetestDTO.setGenTime(gtCaptchaEntity.getGen_time());
            geetestDTO.setCaptchaOutput(gtCaptchaEntity.getCaptcha_output());
        }
        // bodyGeetest is produced after setGeetest, so the JSON passed to getHeaderAuth is the
        // serialization of the same thirdReq object that the request sends.
        thirdReq.setGeetest(geetestDTO);
        String bodyGeetest = GsonUtils.gsonToString(thirdReq);
        retrofit2.Call<BaseResposeEntity<LoginEntity>> call;
        // isSdkUrlBL selects the proxy; the retry issued from onFailure after RETRY_LB is the call
        // that passes true here.
        if (isSdkUrlBL){
            call = mApiServiceBL.airisdk_login(getHeaderAuth(uid2,token2,bodyGeetest),thirdReq);
        }else {
            call = mApiService.airisdk_login(getHeaderAuth(uid2,token2,bodyGeetest),thirdReq);
        }
        // One anonymous HttpCallBack holds both handlers. onResponse sends every non-success case
        // into this same object's onFailure, so retry, result-map filling, localization and
        // postLog all happen in one place for the request.
        call.enqueue(new HttpCallBack<BaseResposeEntity<LoginEntity>>(uid2) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                // Code is the server's own result code from the response body, separate from the
                // HTTP status; in this handler 200 is the only value that leads to onSuccess.
                int code = serviceResponse.Code;
                try {
                    switch (code) {
                        case 200:
                            LoginEntity data = (LoginEntity) serviceResponse.Data;
                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (analyticsComponent != null) {
                                String lotNumber = geetestDTO.getLotNumber();
                                lotNumber = lotNumber!=null?lotNumber:"";
                                // A successful login reports the captcha check to analytics with
                                // code "0", the configured GEETEST_ID and the lot number, or an
                                // empty string when no captcha was solved.
                                analyticsComponent.yostarsdk_behavior_check(String.valueOf(0), "success", SdkConfig.getAppConfig().GEETEST_ID, lotNumber);
                            }
                            // The caller receives LoginEntity as data and the untouched map;
                            // R_CODE is not written on this path.
                            callBack.onSuccess(new NetResponseMod<LoginEntity>(0, "success", mapResult, data));
                            break;
                        // Codes with a fixed English text pass it as the raw message, which ends
                        // up only in R_MSG; the callback's own msg is the localized text that
                        // queryErrorMsg returns for the code.
                        case 100190:
                            onFailure(100190, "verification failed, uid and token do not match");
                            break;
                        case 100236:
                            onFailure(100236, "This login method is not enabled");
                            break;
                        // The login restriction here and the migration failure (400400) both clear
                        // local state before failing: a locally stored guest session removes the
                        // guest and the current user together, and any other session removes only
                        // the current user.
                        case 100700:
                            //删除user
                            UserConfig userConfig = UserConfig.getCurrentUser();
                            if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                userConfig.removeGuestAndCurrentUser();
                            } else {
                                userConfig.removeCurrentUser();
                            }
                            onFailure(100700, "CBT login restricted");
                            break;
                        // These two codes get an empty raw message, the same result as the default
                        // branch, so R_MSG is empty and only the localized text describes them.
                        case 100900:
                        case 100902:
                            onFailure(code, "");
                            break;
                        case 400400:
                            //删除user
                            UserConfig userConfig1 = UserConfig.getCurrentUser();
                            if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                userConfig1.removeGuestAndCurrentUser();
                            } else {
                                userConfig1.removeCurrentUser();
                            }
                            onFailure(400400, "TaltatorPass account migration failed, please contact customer service");
                            break;
                        // A captcha rejection is also sent to analytics, with the server code as a
                        // string instead of "0", before the request fails with a fixed text.
                        case 100311:
                            IAnalyticsComponent analyticsComponentErr = PluginManage.loadAnalyticsComponent();
                            if (analyticsComponentErr != null) {
                                String lotNumber = geetestDTO.getLotNumber();
                                lotNumber = lotNumber!=null?lotNumber:"";
                                analyticsComponentErr.yostarsdk_behavior_check(String.valueOf(code), "Geetest login error", SdkConfig.getAppConfig().GEETEST_ID, lotNumber);
                            }
                            onFailure(code, "Geetest login error");
                            break;
                        default:
                            onFailure(code, "");
                            break;
                    }
                } catch (Exception e) {
                    // Any exception thrown in the handling above, including one raised inside the
                    // caller's onSuccess, becomes a failure that keeps the server code (200 in
                    // that case) and uses the stack trace text as the raw message.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // RETRY_LB reissues the same login through mApiServiceBL with the original
                // arguments. Captcha data and the stored user are read again, so they reflect any
                // change made in between, and this attempt's mapResult is dropped.
                if (errorCode == HttpCallBack.RETRY_LB) {
                    userLogin(playform, openID, token, userName, secret, check, callBack,true);
                } else {
                    // R_MSG keeps the raw message (fixed text, empty string or stack trace), while
                    // NetResponseMod.msg is the localized text for errorCode and the data is null.
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new NetResponseMod<LoginEntity>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult, null));
                    //sdk 上报
                    postLog(errorCode, "/user/login", message);
                }
            }
        });
    }

    /**
     * 快速登陆
     *
     * @param playform 平台
     * @param token2   token2
     * @param UID2     uid2
     * @param callBack UserInfo
     */
    public void quickLogin(final int playform, final String UID2, final String token2
            , final LoginCallBack<UserDetailEntity> callBack) {
        // Logs in with a stored session: UID2 and token2 sign the header, and unlike userLogin the
        // request body holds only the captcha block.
        quickLogin(playform,UID2,token2,callBack,false);
    }
    public void quickLogin(final int playform, final String UID2, final String token2
            , final LoginCallBack<UserDetailEntity> callBack,boolean isSdkUrlBL) {
        final HashMap<String, Object> mapResult = ToUnityResult.buildLoginResult(playform);
        // A GeetestReq that carries just the captcha DTO is the entire request body.
        GeetestReq reqBean = new GeetestReq();
        SdkData sdkData = SdkData.getInstance();
        GTCaptchaEntity gtCaptchaEntity = sdkData.getGTCaptchaEntity();
        GeetestReq.GeetestDTO geetestDTO = new GeetestReq.GeetestDTO();

        if (gtCaptchaEntity!=null){
            geetestDTO.setCaptchaID(gtCaptchaEntity.getCaptcha_id());
            geetestDTO.setPassToken(gtCaptchaEntity.getPass_token());
            geetestDTO.setLotNumber(gtCaptchaEntity.getLot_number());
            geetestDTO.setGenTime(gtCaptchaEntity.getGen_time());
            geetestDTO.setCaptchaOutput(gtCaptchaEntity.getCaptcha_output());
        }
        reqBean.setGeetest(geetestDTO);
        // Serialized after setGeetest, so getHeaderAuth sees the same JSON that reqBean will be
        // sent as.
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<UserDetailEntity>> call;
        if (isSdkUrlBL){
            call = mApiServiceBL.airisdk_quicklogin(getHeaderAuth(UID2, token2, body),reqBean);
        }else {
            call = mApiService.airisdk_quicklogin(getHeaderAuth(UID2, token2, body),reqBean);
        }
        // HttpCallBack receives the UID2 being logged in, not the stored user's uid.
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserDetailEntity>>(UID2) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    // A 200 response can still end in onFail: userInfo state 2 and state 3 are
                    // checked before anything is saved, and both branches return early.
                    if (code == 200) {
                        UserDetailEntity data = (UserDetailEntity) serviceResponse.Data;
                        UserDetailEntity.UserInfoBean userInfo = data.getUserInfo();
                        UserDetailEntity.TaltatorPass taltator = data.getTaltator();
                        if (userInfo.getState() == 2) {
                            long destroyAt = data.getDestroy().getDestroyAt();
                            // Both timestamps come from the response, so the comparison does not
                            // depend on the device clock. For example, destroyAt 1000 with
                            // serverNowAt 1200 takes the first branch, fails with 100228 and also
                            // drops the quick-login entry; destroyAt 1500 takes the second branch
                            // with 100233 and keeps the entry.
                            long serverNowAt = data.getServerNowAt();
                            //注销期限已过时，同时清除快速登录记录
                            if (destroyAt < serverNowAt) {
                                UserConfig userConfig = UserConfig.getCurrentUser();
                                // The uid is read before the removal calls, so the quick-login
                                // entry removed afterwards belongs to the user that was current
                                // when the response arrived.
                                String removeUid = userConfig.loginUid;
                                //删除user，删除fastloginlist中的user信息
                                if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                    userConfig.removeGuestAndCurrentUser();
                                } else {
                                    userConfig.removeCurrentUser();
                                }
                                userConfig.removeLoginQuickItem(removeUid);
                                mapResult.put("R_CODE", 100228);
                                mapResult.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100228));
                                // The captcha check is still recorded as success here, since the
                                // server answered 200 even though the login is refused.
                                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                                if (analyticsComponent != null) {
                                    String lotNumber = geetestDTO.getLotNumber();
                                    lotNumber = lotNumber!=null?lotNumber:"";
                                    analyticsComponent.yostarsdk_behavior_check(String.valueOf(0), "success", SdkConfig.getAppConfig().GEETEST_ID, lotNumber);
                                }
                                // onFail receives the response data rather than null, so the
                                // caller can still read the destroy and user details from it.
                                callBack.onFail(new NetResponseMod<UserDetailEntity>(100228, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),100228), mapResult, data));
                            } else {
                                //删除user
                                UserConfig userConfig = UserConfig.getCurrentUser();
                                if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                    userConfig.removeGuestAndCurrentUser();
                                } else {
                                    userConfig.removeCurrentUser();
                                }
                                mapResult.put("R_CODE", 100233);
                                // Unlike the 100228 branch, R_MSG is not written, the callback
                                // message is an empty string and the quick-login entry stays in
                                // place.
                                callBack.onFail(new NetResponseMod<UserDetailEntity>(100233, "", mapResult, data));
                            }
                            return;
                        } else if (userInfo.getState() == 3) {
                            // State 3 fails with 100100 and its localized text, and no stored user
                            // is removed.
                            mapResult.put("R_CODE", 100100);
                            mapResult.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100100));
                            callBack.onFail(new NetResponseMod<UserDetailEntity>(100100, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),100100), mapResult, data));
                            return;
                        }
                        // trPlayform is derived from the requested platform and the keys returned.
                        // A value of LOGINPLATFORM_DEVICE leaves LOGIN_NAME out of the result.
                        int trPlayform = AiRiUtils.transPlatformWithDetail(playform, data.getKeys());
                        // saveUser is given the derived platform, the user info, the TaltatorPass
                        // block and the test-account flag, and UserConfig is fetched only after it
                        // returns.
                        data.saveUser(trPlayform, userInfo, taltator, data.isTestAccount());
                        /**
                         * 当前本地登陆的是游客模式，而当前用户不是游客时，就删掉该游客账号
                         */
                        UserConfig userConfig = UserConfig.getCurrentUser();
                        if (userConfig.isLoginLocalGuest() && !userConfig.isGuestUser()) {
                            userConfig.removeGuestUser();
                        }
                        if (trPlayform != SdkConst.LOGINPLATFORM_DEVICE) {
                            mapResult.put("LOGIN_NAME", userConfig.loginUserName);
                        }
                        // LOGIN_UID_2 comes from the response's userInfo, while LOGIN_UID,
                        // LOGIN_TOKEN and the linked-account names are read from UserConfig after
                        // saving; MIGRATION_CODE is the response's transfer code.
                        mapResult.put("LOGIN_UID", userConfig.loginUid);
                        mapResult.put("LOGIN_UID_2", String.valueOf(userInfo.getUID2()));
                        mapResult.put("LOGIN_TOKEN", userConfig.loginToken);
                        mapResult.put("AMAZON_NAME", userConfig.amazon_username);
                        mapResult.put("TALTATOR_NAME", userConfig.taltator_username);
                        mapResult.put("GOOGLE_EMAIL", userConfig.google_username);
                        mapResult.put("APPLE_ID", userConfig.apple_username);
                        mapResult.put("APPLE_ID_HK", userConfig.apple_username_hk);
                        mapResult.put("APPLE_ID_JP", userConfig.apple_username_jp);
                        mapResult.put("TWITTER_NAME", userConfig.twitter_username);
                        mapResult.put("FACEBOOK_NAME", userConfig.facebook_username);
                        mapResult.put("MIGRATION_CODE", userInfo.getTransCode());
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        //设备存活检测
                        DeviceKeep.checkKeep(userConfig.loginUid);
                        // Reached only after saving, guest cleanup and the DeviceKeep check have
                        // run; R_MSG and msg are both " success " with the surrounding spaces.
                        callBack.onSuccess(new NetResponseMod<UserDetailEntity>(0, " success ", mapResult, data));
                    } else if (code == 100311){
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            String lotNumber = geetestDTO.getLotNumber();
                            lotNumber = lotNumber!=null?lotNumber:"";
                            analyticsComponent.yostarsdk_behavior_check(String.valueOf(code), "Geetest login error", SdkConfig.getAppConfig().GEETEST_ID, lotNumber);
                        }
                        onFailure(code, "Geetest login error");
                    } else if (code == 100700) {
                        UserConfig userConfig = UserConfig.getCurrentUser();
                        //删除user
                        if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                            userConfig.removeGuestAndCurrentUser();
                        } else {
                            userConfig.removeCurrentUser();
                        }
                        onFailure(code, "CBT login restricted");
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The retry reuses UID2 and token2 from the first call, not whatever UserConfig
                // holds by then.
                if (errorCode == HttpCallBack.RETRY_LB) {
                    quickLogin(playform, UID2, token2, callBack,true);
                } else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new NetResponseMod<UserDetailEntity>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult, null));
                    //sdk 上报
                    postLog(errorCode, "/user/quick-login", message);
                }
            }
        });
    }

    /**
     * 用户详细信息
     *
     * @param platform 平台
     * @param uid2     uid2
     * @param token2   token2
     * @param back user
     */
    public void userDetail(final int platform, final String uid2, final String token2
            , final LoginCallBack<UserDetailEntity> back) {
        // Fetches the account for uid2 and token2 and, on success, stores it as the current user
        // the same way quickLogin does, but without any captcha block.
        userDetail( platform,  uid2,  token2,  back,false);
    }
    public void userDetail(final int platform, final String uid2, final String token2
            , final LoginCallBack<UserDetailEntity> callBack, boolean isSdkUrlBL) {
        final HashMap<String, Object> mapResult = ToUnityResult.buildLoginResult(platform);
        // NoBodyReq is still serialized so that getHeaderAuth receives a body string matching what
        // is sent.
        NoBodyReq reqBean = new NoBodyReq();
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<UserDetailEntity>>  call ;
        if (isSdkUrlBL){
            call= mApiServiceBL.airisdk_detail(getHeaderAuth(uid2, token2, body), reqBean);
        }else {
            call= mApiService.airisdk_detail(getHeaderAuth(uid2, token2, body), reqBean);
        }
        // HttpCallBack receives the uid2 passed in by the caller.
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserDetailEntity>>(uid2) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        UserDetailEntity data = (UserDetailEntity) serviceResponse.Data;
                        UserDetailEntity.UserInfoBean userInfo = data.getUserInfo();
                        UserDetailEntity.TaltatorPass taltator = data.getTaltator();
                        // The state handling matches quickLogin, except that there is no analytics
                        // call and the 100233 failure carries its localized message.
                        if (userInfo.getState() == 2) {
                            long destroyAt = data.getDestroy().getDestroyAt();
                            long serverNowAt = data.getServerNowAt();
                            //注销期限已过时，同时清除快速登录记录
                            if (destroyAt < serverNowAt) {
                                UserConfig userConfig = UserConfig.getCurrentUser();
                                String removeUid = userConfig.loginUid;
                                //删除user，删除fastloginlist中的user信息
                                if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                    userConfig.removeGuestAndCurrentUser();
                                } else {
                                    userConfig.removeCurrentUser();
                                }
                                userConfig.removeLoginQuickItem(removeUid);
                                mapResult.put("R_CODE", 100228);
                                mapResult.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),100228));

                                callBack.onFail(new NetResponseMod<UserDetailEntity>(100228, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),100228), mapResult, data));
                            } else {
                                //删除user
                                UserConfig userConfig = UserConfig.getCurrentUser();
                                if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                    userConfig.removeGuestAndCurrentUser();
                                } else {
                                    userConfig.removeCurrentUser();
                                }
                                mapResult.put("R_CODE", 100233);
                                callBack.onFail(new NetResponseMod<UserDetailEntity>(100233, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),100233), mapResult, data));
                            }
                            return;
                        } else if (userInfo.getState() == 3) {
                            mapResult.put("R_CODE", 100100);
                            mapResult.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100100));
                            callBack.onFail(new NetResponseMod<UserDetailEntity>(100100, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),100100), mapResult, data));
                            return;
                        }
                        // platform is whatever the caller passed; linkUser and unlinkUser pass the
                        // stored loginPlatform here, so a refresh keeps the platform under which
                        // the session was saved.
                        int trPlayform = AiRiUtils.transPlatformWithDetail(platform, data.getKeys());
                        data.saveUser(trPlayform, userInfo, taltator, data.isTestAccount());
                        /**
                         * 当前本地登陆的是游客模式，而当前用户不是游客时，就删掉该游客账号
                         */
                        UserConfig userConfig = UserConfig.getCurrentUser();
                        if (userConfig.isLoginLocalGuest() && !userConfig.isGuestUser()) {
                            userConfig.removeGuestUser();
                        }
                        if (trPlayform != SdkConst.LOGINPLATFORM_DEVICE) {
                            mapResult.put("LOGIN_NAME", userConfig.loginUserName);
                        }
                        mapResult.put("LOGIN_UID", userConfig.loginUid);
                        mapResult.put("LOGIN_UID_2", String.valueOf(userInfo.getUID2()));
                        mapResult.put("LOGIN_TOKEN", userConfig.loginToken);
                        mapResult.put("AMAZON_NAME", userConfig.amazon_username);
                        mapResult.put("TALTATOR_NAME", userConfig.taltator_username);
                        mapResult.put("GOOGLE_EMAIL", userConfig.google_username);
                        mapResult.put("APPLE_ID", userConfig.apple_username);
                        mapResult.put("APPLE_ID_HK", userConfig.apple_username_hk);
                        mapResult.put("APPLE_ID_JP", userConfig.apple_username_jp);
                        mapResult.put("TWITTER_NAME", userConfig.twitter_username);
                        mapResult.put("FACEBOOK_NAME", userConfig.facebook_username);
                        mapResult.put("MIGRATION_CODE", userInfo.getTransCode());
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        //设备存活检测
                        DeviceKeep.checkKeep(userConfig.loginUid);
                        callBack.onSuccess(new NetResponseMod<UserDetailEntity>(0, " success ", mapResult, data));
                    } else {
                        // Every non-200 code goes to onFailure with an empty raw message; this
                        // overload has no code-specific texts and no local cleanup for them.
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The retry keeps the caller's platform, uid2 and token2.
                if (errorCode == HttpCallBack.RETRY_LB) {
                    userDetail(platform, uid2, token2, callBack,true);
                } else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new NetResponseMod<UserDetailEntity>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult, null));
                    //sdk 上报
                    postLog(errorCode, "/user/detail", message);
                }
            }
        });
    }

    /**
     * Lightweight detail lookup: nothing is saved to UserConfig, no result map is built and
     * userInfo state is not inspected.
     */
    public void userDetail(final String uid2, final String token2, final LoginCallBack<UserDetailEntity> back) {
        userDetail(uid2,token2,back,false);
    }
    public void userDetail(final String uid2, final String token2, final LoginCallBack<UserDetailEntity> callBack,boolean isSdkUrlBL) {
        NoBodyReq reqBean = new NoBodyReq();
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<UserDetailEntity>> call;
        if (isSdkUrlBL){
            call = mApiServiceBL.airisdk_detail(getHeaderAuth(uid2, token2, body), reqBean);
        }else {
            call = mApiService.airisdk_detail(getHeaderAuth(uid2, token2, body), reqBean);
        }
        // The extra OnProcessCallback gives HttpCallBack a way to end the request early: when it
        // invokes onProcessNext, the caller receives onFail(null), so that onFail must accept a
        // null argument.
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserDetailEntity>>(uid2, new BaseThirdChannel.OnProcessCallback() {
            @Override
            public void onProcessNext() {
                callBack.onFail(null);
            }
        }) {


            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        UserDetailEntity data = (UserDetailEntity) serviceResponse.Data;
                        // On 200 the caller receives the data with a null result map.
                        callBack.onSuccess(new NetResponseMod<UserDetailEntity>(0, " success ", null, data));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    userDetail(uid2, token2, callBack,true);
                } else {
                    // Unlike the other failure paths, this one passes the raw message without
                    // localizing it, along with an empty map and a new empty UserDetailEntity
                    // instead of null.
                    callBack.onFail(new NetResponseMod<UserDetailEntity>(errorCode, message, new HashMap<>(), new UserDetailEntity()));
                    //sdk 上报
                    postLog(errorCode, "/user/detail", message);
                }
            }
        });
    }

    /**
     * 关联用户
     *
     * @param platform  平台
     * @param thirdAuthBean 认证
     * @param callBack  map
     */

    public void linkUser(final int platform, final ThirdAuthBean thirdAuthBean
            , final CallBack<HashMap<String, Object>> callBack) {
        // Links a third-party account to the stored user; only the request body comes from
        // thirdAuthBean.
        linkUser(platform, thirdAuthBean, callBack,false);
    }
    public void linkUser(final int platform, final ThirdAuthBean thirdAuthBean
            , final CallBack<HashMap<String, Object>> callBack,boolean isSdkUrlBL) {
        final HashMap<String, Object> mapResult = ToUnityResult.buildLinkResult(platform);
        final LoginReq reqBean = new LoginReq();
        reqBean.setType(AiRiUtils.transPlatform(platform));
        // ThirdAuthBean fields map onto the same request shape userLogin sends: third_uid as
        // openID, third_token as token, third_user as user name and twitter_authSecret as secret.
        reqBean.setOpenID(thirdAuthBean.third_uid);
        reqBean.setToken(thirdAuthBean.third_token);
        reqBean.setUserName(thirdAuthBean.third_user);
        reqBean.setSecret(thirdAuthBean.twitter_authSecret);
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<Object>> call ;
        if (isSdkUrlBL){
            call = mApiServiceBL.airisdk_link(getHeaderAuth(body), reqBean);

        }else {
            call = mApiService.airisdk_link(getHeaderAuth(body), reqBean);

        }
        // loginUid is read when the request is queued, so a user change before the response
        // arrives does not affect the value given to HttpCallBack.
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // SOCAIL_NAME holds third_user from the request, not anything from the
                        // response.
                        mapResult.put("SOCAIL_NAME", thirdAuthBean.third_user);
                        // The link is confirmed to the caller only after userDetail refreshes and
                        // re-saves the stored user on the primary client. If that refresh fails,
                        // the whole link reports onFail with the refresh's code, message and
                        // result map instead of this method's mapResult.
                        final UserConfig userConfig = UserConfig.getCurrentUser();
                        //在拿到绑定结果后，立刻拿到用户信息
                        userDetail(userConfig.loginPlatform, userConfig.loginUid,
                                userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {
                                    @Override
                                    public void onSuccess(NetResponseMod<UserDetailEntity> responseMod) {
                                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                                    }

                                    @Override
                                    public void onFail(NetResponseMod<UserDetailEntity> netResponseMod) {
                                        callBack.onFail(new ResponseMod<HashMap<String, Object>>(netResponseMod.code, netResponseMod.msg, netResponseMod.resultMap));
                                    }
                                });
                    } else {
                        // Known codes get a fixed raw message; any other code keeps its own value
                        // with an empty message.
                        int errorCode ;
                        String msg = "";
                        switch (code) {
                            case 400200:
                                errorCode=400200;
                                msg = "The provided taltator, twitter or FB account has been bundled with other Airi UIDs.";
                                break;
                            case 400201:
                                errorCode=400201;
                                msg = "The user is bound to another three-way account";
                                break;
                            case 400202:
                                errorCode=400202;
                                msg = "The binding was successful and cannot be repeated";
                                break;
                            case 100190:
                                errorCode=100190;
                                msg = "The token and secret authentication of the provided Taltator, twitter or FB failed.";
                                break;
                            // 400400 also clears local state: the guest and the current user
                            // together for a local guest session, otherwise only the current user.
                            case 400400:
                                //删除user
                                UserConfig userConfig1 = UserConfig.getCurrentUser();
                                if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                    userConfig1.removeGuestAndCurrentUser();
                                } else {
                                    userConfig1.removeCurrentUser();
                                }
                                errorCode=400400;
                                msg="TaltatorPass account migration failed, please contact customer service";
                                break;
                            default:
                                errorCode=code;
                                break;
                        }
                        onFailure(errorCode, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The retry reuses the same ThirdAuthBean, so its token is sent again unchanged.
                if (errorCode == HttpCallBack.RETRY_LB) {
                    linkUser(platform, thirdAuthBean, callBack,true);
                } else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult));
                    //sdk 上报
                    postLog(errorCode, "/user/link", message);
                }
            }
        });

    }

    /**
     * 解绑用户
     *  @param platform  平台
     * @param thirdAuthBean 认证
     * @param callBack  map
     */

    public void unlinkUser(final int platform, final ThirdAuthBean thirdAuthBean
            , final CallBack<HashMap<String, Object>> callBack) {
        // Works like linkUser against the unlink endpoint with its own code table; no branch here
        // removes local users.
        unlinkUser(platform, thirdAuthBean, callBack,false);
    }
    public void unlinkUser(final int platform, final ThirdAuthBean thirdAuthBean
            , final CallBack<HashMap<String, Object>> callBack,boolean isSdkUrlBL) {
        final HashMap<String, Object> mapResult = ToUnityResult.buildUnlinkResult(platform);
        final LoginReq reqBean = new LoginReq();
        reqBean.setType(AiRiUtils.transPlatform(platform));
        reqBean.setOpenID(thirdAuthBean.third_uid);
        reqBean.setToken(thirdAuthBean.third_token);
        reqBean.setUserName(thirdAuthBean.third_user);
        reqBean.setSecret(thirdAuthBean.twitter_authSecret);
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<Object>> call ;
        if (isSdkUrlBL){
            call = mApiServiceBL.airisdk_unlink(getHeaderAuth(body), reqBean);
        }else {
            call = mApiService.airisdk_unlink(getHeaderAuth(body), reqBean);
        }
        // The stored loginUid is read when the request is queued, as in linkUser.
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        mapResult.put("SOCAIL_NAME", thirdAuthBean.third_user);
                        // As in linkUser, success reaches the caller only after userDetail has
                        // refreshed and re-saved the stored user, and a failed refresh turns the
                        // unlink into onFail.
                        final UserConfig userConfig = UserConfig.getCurrentUser();
                        //在拿到解绑结果后，立刻拿到用户信息
                        userDetail(userConfig.loginPlatform, userConfig.loginUid,
                                userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {
                                    @Override
                                    public void onSuccess(NetResponseMod<UserDetailEntity> responseMod) {
                                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                                    }

                                    @Override
                                    public void onFail(NetResponseMod<UserDetailEntity> netResponseMod) {
                                        callBack.onFail(new ResponseMod<HashMap<String, Object>>(netResponseMod.code, netResponseMod.msg, netResponseMod.resultMap));
                                    }
                                });
                    } else {
                        int errorCode;
                        String msg = "";
                        switch (code) {
                            // 400134 and 100180 share the same text but keep their own codes, so
                            // the caller can still tell them apart.
                            case 400134:
                                errorCode = 400134;
                                msg = "The binding relationship does not exist or has been unLinked";
                                break;
                            case 100180:
                                errorCode = 100180;
                                msg = "The binding relationship does not exist or has been unLinked";
                                break;
                            case 400132:
                                errorCode = 400132;
                                msg = "Email not bound";
                                break;
                            case 400133:
                                errorCode = 400133;
                                msg = "This unbinding operation is not currently supported";
                                break;
                            case 100190:
                                errorCode = 100190;
                                msg = "The token and secret authentication of the provided Taltator, twitter or FB failed.";
                                break;
                            case 100213:
                                errorCode = 100213;
                                msg = "FB,TW can not be untied, at least FB, TW, YoAccout at least one";
                                break;
                            default:
                                errorCode = code;
                                break;
                        }
                        onFailure(errorCode, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    unlinkUser(platform, thirdAuthBean, callBack,true);
                } else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult));
                    //sdk 上报
                    postLog(errorCode, "/user/unlink", message);
                }
            }
        });

    }

    /**
     * 生成迁移码
     *
     * @param callBack  map
     */

    public void transcodeRequest(final CallBack<HashMap<String, Object>> callBack) {
        // Requests a migration code for the stored session.
        transcodeRequest(callBack,false);
    }
    public void transcodeRequest(final CallBack<HashMap<String, Object>> callBack,boolean isSdkUrlBL) {
        final HashMap<String, Object> mapResult = ToUnityResult.buildTranscodeResult();
        final NoBodyReq reqBean = new NoBodyReq();
        String body = GsonUtils.gsonToString(reqBean);
        // The response data is read as LoginEntity.UserInfoBean.
        retrofit2.Call<BaseResposeEntity<LoginEntity.UserInfoBean>> call ;
        if (isSdkUrlBL){
            call = mApiServiceBL.transcodeRequest(getHeaderAuth(body), reqBean);
        }else {
            call = mApiService.transcodeRequest(getHeaderAuth(body), reqBean);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<LoginEntity.UserInfoBean>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        LoginEntity.UserInfoBean userInfo = (LoginEntity.UserInfoBean) serviceResponse.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // UID is the user info ID and MIGRATION_CODE its transfer code; a 200 with
                        // null Data makes getID throw, which the catch turns into a failure with
                        // code 200.
                        mapResult.put("UID", userInfo.getID());
                        mapResult.put("MIGRATION_CODE", userInfo.getTransCode());
                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    transcodeRequest(callBack,true);
                } else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult));
                    //sdk 上报
                    postLog(errorCode, "/user/gen-transcode", message);
                }
            }
        });

    }

    /**
     * 删除用户
     *
     * @param callBack  user
     */

    public void deleteAccount(final LoginCallBack<DeleteAccountEntity> callBack) {
        // Asks the server to delete the stored account.
        deleteAccount(callBack,false);
    }
    public void deleteAccount(final LoginCallBack<DeleteAccountEntity> callBack,boolean isSdkUrlBL) {
        final HashMap<String, Object> mapResult = ToUnityResult.buildDeleteAccountResult();
        DestroyReq reqBean = new DestroyReq();
        // The server receives two URLs from SdkConfig, one for after deletion and one for after
        // restore.
        reqBean.setAfterDestroyURL(SdkConfig.getAccountDeleteNotifyUrl());
        reqBean.setAfterRestoreURL(SdkConfig.getAccountRecoveredNotifyUrl());
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<DeleteAccountEntity>>   call ;
        if (isSdkUrlBL ){
            call  = mApiServiceBL.destroy(getHeaderAuth(body), reqBean);
        }else {
            call  = mApiService.destroy(getHeaderAuth(body), reqBean);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<DeleteAccountEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        DeleteAccountEntity deleteAccount = (DeleteAccountEntity) serviceResponse.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // On success the caller gets the DeleteAccountEntity as data; on every
                        // failure the data is null.
                        callBack.onSuccess(new NetResponseMod<DeleteAccountEntity>(0, " success ", mapResult, deleteAccount));
                    } else if (code == 100235) {
                        // 100235 carries its own fixed text as the raw message; other codes pass
                        // an empty one.
                        onFailure(100235, "User delete function is not enabled");
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    deleteAccount(callBack, true);
                } else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new NetResponseMod<DeleteAccountEntity>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult, null));
                    //sdk 上报
                    postLog(errorCode, "/user/destroy", message);
                }
            }
        });

    }

    /**
     * 恢复用户
     *
     * @param uid2 uid2
     * @param token2 token2
     * @param callBack  map
     */

    public void rebornAccount(final String uid2,final String token2, final CallBack<HashMap<String, Object>> callBack) {
        // Restores a deleted account using the uid2 and token2 given by the caller, so it can run
        // for credentials other than the stored session.
        rebornAccount(uid2,token2,callBack,false);
    }
    public void rebornAccount(final String uid2,final String token2, final CallBack<HashMap<String, Object>> callBack,boolean isSdkUrlBL) {
        final HashMap<String, Object> mapResult = ToUnityResult.buildRebornAccountResult();
        final NoBodyReq reqBean = new NoBodyReq();
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<Object>> call;
        if (isSdkUrlBL){
            call = mApiServiceBL.reborn(getHeaderAuth(uid2,token2,body), reqBean);
        }else {
            call = mApiService.reborn(getHeaderAuth(uid2,token2,body), reqBean);
        }
        // HttpCallBack receives the uid2 passed in, matching the header.
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(uid2) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                    } else if (code == 100232) {
                        // 100232 carries its own fixed text; other codes pass an empty one.
                        onFailure(100232, "The account has not been deleted and cannot be restored");
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    rebornAccount(uid2, token2, callBack,true);
                } else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult));
                    //sdk 上报
                    postLog(errorCode, "user/cancel-destroy", message);
                }
            }
        });
    }

    /**
     * 设置 birthday
     *
     * @param birthday 生日
     * @param callBack  map
     */

    public void setBirthday(final String birthday,final CallBack<HashMap<String, Object>> callBack) {
        // Short form that sets the birthday through the primary client.
        setBirthday(birthday,callBack,false);
    }
    public void setBirthday(final String birthday,final CallBack<HashMap<String, Object>> callBack,boolean isSdkUrlBL) {
        final HashMap<String, Object> mapResult = ToUnityResult.buildBirthdayResult();
        final UserSetReq reqBean = new UserSetReq();
        // A key and value pair sent to the shared setUserInfo endpoint, which setTaltatorNickname
        // also uses.
        reqBean.setKey("Birthday");
        // birthday is sent as given, without a format check in this method; the server's 100161
        // answer covers a date after the current date.
        reqBean.setValue(birthday);
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<Object>>  call ;
        if (isSdkUrlBL){
            call = mApiServiceBL.setUserInfo(getHeaderAuth(body), reqBean);
        }else {
            call= mApiService.setUserInfo(getHeaderAuth(body), reqBean);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                    } else {
                        int errorCode;
                        String msg = "";
                        // Known codes get a fixed raw message; any other code keeps its value with
                        // an empty message.
                        switch (code) {
                            case 100160:
                                errorCode=100160;
                                msg="user has set a birthday";
                                break;
                            case 100161:
                                errorCode=100161;
                                msg="Birthday is greater than current date";
                                break;
                            default:
                                errorCode=code;
                                break;
                        }
                        onFailure(errorCode, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    setBirthday(birthday,callBack,true);
                } else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult));
                    //sdk 上报
                    postLog(errorCode, "/user/set", message);
                }
            }
        });
    }


    /**
     * 设置 昵称
     *
     * @param nickname 昵称
     * @param callBack  map
     */

    public void setTaltatorNickname(final String nickname,final CallBack<HashMap<String, Object>> callBack) {
        // Same flow as setBirthday with the key Nickname.
        setTaltatorNickname(nickname,callBack,false);
    }
    public void setTaltatorNickname(final String nickname,final CallBack<HashMap<String, Object>> callBack,boolean isSdkUrlBL) {
        // The result map comes from buildBirthdayResult, so both setters hand the caller maps
        // built by the same function.
        final HashMap<String, Object> mapResult = ToUnityResult.buildBirthdayResult();
        final UserSetReq reqBean = new UserSetReq();
        reqBean.setKey("Nickname");
        reqBean.setValue(nickname);
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<Object>> call ;
        if (isSdkUrlBL){
           call = mApiServiceBL.setUserInfo(getHeaderAuth(body), reqBean);
        }else {
            call = mApiService.setUserInfo(getHeaderAuth(body), reqBean);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                    } else {
                        int errorCode;
                        String msg = "";
                        // Format, illegal-name and under-review rejections get fixed texts; any
                        // other code passes through with an empty one.
                        switch (code) {
                            case 400131:
                                errorCode=400131;
                                msg="TaltatorPass nickname format is incorrect";
                                break;
                            case 400135:
                                errorCode=400135;
                                msg="TaltatorPass nickname is illegal";
                                break;
                            case 400136:
                                errorCode=400136;
                                msg="The current TaltatorPass nickname is under review, please try again later";
                                break;
                            default:
                                errorCode=code;
                                break;
                        }
                        onFailure(errorCode, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    setTaltatorNickname(nickname,callBack,true);
                } else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult));
                    //sdk 上报
                    postLog(errorCode, "/user/set", message);
                }
            }
        });
    }

    /**
     * 获取问卷 地址
     *
     * @param activity  activity
     * @param activityId 问卷活动ID
     * @param gameId  gameId
     * @param gameNotifyURL  gameNotifyURL
     * @param callBack  map
     */

    public void getSurvey(final Activity activity, final String activityId, final String gameId, final String gameNotifyURL, final LoginCallBack<SurveyEntity> callBack) {
        // Asks the server for survey data for activityId and gameId, with gameNotifyURL passed
        // through; activity itself is only carried along to the retry call.
        getSurvey(activity,activityId,gameId,gameNotifyURL,callBack,false);
    }
    public void getSurvey(final Activity activity, final String activityId, final String gameId, final String gameNotifyURL, final LoginCallBack<SurveyEntity> callBack,boolean isSdkUrlBL) {

        final HashMap<String, Object> mapResult = ToUnityResult.buildUserSurveyResult();
        final SurveyReq reqBean = new SurveyReq();
        // The survey type is fixed to wjx for every request.
        reqBean.setType("wjx");
        reqBean.setActivity(activityId);
        reqBean.setGameId(gameId);
        reqBean.setGameNotifyURL(gameNotifyURL);
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<SurveyEntity>>  call ;
        if (isSdkUrlBL){
            call = mApiServiceBL.getSurvey(getHeaderAuth(body), reqBean);
        }else {
            call = mApiService.getSurvey(getHeaderAuth(body), reqBean);
        }
        // This HttpCallBack is built without a uid, unlike the login and account calls.
        call.enqueue(new HttpCallBack<BaseResposeEntity<SurveyEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        SurveyEntity surveyInfo = (SurveyEntity) serviceResponse.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // On success the caller gets the SurveyEntity as data along with
                        // mapResult.
                        callBack.onSuccess(new NetResponseMod<SurveyEntity>(0, " success ", mapResult, surveyInfo));
                    } else {
                        int errorCode;
                        String msg = "";
                        switch (code) {
                            case 100801:
                                errorCode=100801;
                                msg="user survey request error";
                                break;
                            case 100802:
                                errorCode=100802;
                                msg="user surveyID not find";
                                break;
                                default:
                                    errorCode=code;
                                    break;
                        }
                        // Codes 100801 and 100802 get fixed texts; any other code passes through
                        // with an empty message.
                        onFailure(errorCode, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    getSurvey(activity, activityId, gameId, gameNotifyURL, callBack,true);
                } else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new NetResponseMod<SurveyEntity>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult, null));
                    //sdk 上报
                    postLog(errorCode, "/user/survey", message);
                }
            }
        });


    }



    /**
     * network-report
     *
     * @param activity  activity
     * @param reqBean 上报数据
     * @param callBack  user
     */

    public void networkReport(final Activity activity, final NetWorkReportReq reqBean, final LoginCallBack<NetReportEntity> callBack) {
        // Sends a caller-built NetWorkReportReq as it is; the same object is sent again on retry.
        networkReport(activity,reqBean,callBack,false);
    }
    public void networkReport(final Activity activity, final NetWorkReportReq reqBean, final LoginCallBack<NetReportEntity> callBack,boolean isSdkUrlBL) {
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<NetReportEntity>>  call ;
        if (isSdkUrlBL){
            call = mApiServiceBL.networkReport(getHeaderAuth(body), reqBean);
        }else {
            call = mApiService.networkReport(getHeaderAuth(body), reqBean);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<NetReportEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        NetReportEntity data = (NetReportEntity) serviceResponse.Data;
                        // The result map is null on success and on failure, so callers read only
                        // the code and data.
                        callBack.onSuccess(new NetResponseMod<NetReportEntity>(0, " success ", null, data));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }


            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    networkReport(activity, reqBean, callBack,true);
                } else {
                    // Failure passes the localized text with no map and no data, and postLog keeps
                    // the raw message.
                    callBack.onFail(new NetResponseMod<NetReportEntity>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), null, null));
                    //sdk 上报
                    postLog(errorCode, "/user/network-report", message);
                }
            }
        });


    }


    /**
     * device-list
     *
     * @param callBack  device-list
     */

    public void getDeviceList(final LoginCallBack<DeviceListEntity> callBack) {
        // Fetches the device list for the stored session; the body is an empty NoBodyReq.
        getDeviceList(callBack,false);
    }
    public void getDeviceList(final LoginCallBack<DeviceListEntity> callBack,boolean isSdkUrlBL) {
        NoBodyReq reqBean = new NoBodyReq();
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<DeviceListEntity>>  call ;
        if (isSdkUrlBL){
            call = mApiServiceBL.getDeviceList(getHeaderAuth(body), reqBean);
        }else {
            call = mApiService.getDeviceList(getHeaderAuth(body), reqBean);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<DeviceListEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        DeviceListEntity data = (DeviceListEntity) serviceResponse.Data;
                        // On success the caller gets the DeviceListEntity as data and a null map.
                        callBack.onSuccess(new NetResponseMod<DeviceListEntity>(0, " success ", null, data));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }


            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    getDeviceList(callBack,true);
                } else {
                    callBack.onFail(new NetResponseMod<DeviceListEntity>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), null, null));
                    //sdk 上报
                    postLog(errorCode, "/user/device-list", message);
                }
            }
        });


    }


    /**
     * remove-device
     *
     * @param id  id
     * @param deviceID deviceID
     * @param callBack user
     */

    public void removeDevice( final String id, final String deviceID, final LoginCallBack<Object> callBack) {
        // Removes one device entry identified by both id and deviceID.
        removeDevice(id,deviceID,callBack,false);

    }

    public void removeDevice( final String id, final String deviceID, final LoginCallBack<Object> callBack,boolean isSdkUrlBL) {
        DeviceRemoveReq reqBean = new DeviceRemoveReq();
        reqBean.setID(id);
        reqBean.setDeviceID(deviceID);
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<Object>>  call ;
        if (isSdkUrlBL){
            call = mApiServiceBL.removeDevice(getHeaderAuth(body), reqBean);
        }else {
            call = mApiService.removeDevice(getHeaderAuth(body), reqBean);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>() {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        // Success carries no map and no data, so only the code tells the caller
                        // the result.
                        callBack.onSuccess(new NetResponseMod<Object>(0, " success ", null, null));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }


            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    removeDevice( id, deviceID,callBack,true);
                } else {
                    callBack.onFail(new NetResponseMod<Object>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), null, null));
                    //sdk 上报
                    postLog(errorCode, "/user/remove-device", message);
                }
            }
        });
    }



    //谷歌服务 START


    public void pgsOauth(final String googleClientID, final HashMap<String, Object> mapResult, final CallBack<HashMap<String, Object>> callBack) {
        // Starts the Play Games chain. mapResult belongs to the caller and is passed through to
        // pgsDetailInit, which may fill it; the failures handled here return it to the caller
        // through onSuccess.
        pgsOauth( googleClientID,  mapResult,  callBack,false);
    }
    public void pgsOauth(final String googleClientID, final HashMap<String, Object> mapResult, final CallBack<HashMap<String, Object>> callBack,boolean isSdkUrlBL) {
        // Uses whichever Activity MyActivityManager currently tracks, and the Play Games sign-in
        // client is obtained for that Activity.
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        LogUtil.i("pgsOauth:");
        // requestServerSideAccess asks Play Games for a server auth code tied to googleClientID,
        // without forcing a new refresh token; the result arrives later in the listener below.
        Task<String> code_task = PlayGames.getGamesSignInClient(activity).requestServerSideAccess(
                googleClientID, /* forceRefreshToken = */ false
        );
        code_task.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                try {
                    LogUtil.i("pgsOauth:onComplete");
                    // getResult(ApiException.class) rethrows the ApiException of a failed task,
                    // and the catch at the end of this listener handles it.
                    String taskCode = task.getResult(ApiException.class);
                    LogUtil.i("pgsOauth:taskCode");
                    PGSOauthReq pgsOauthReq = new PGSOauthReq();
                    // The auth code is sent to the server, which answers with a PGSOauthEntity.
                    pgsOauthReq.setCode(taskCode);
                    String body = GsonUtils.gsonToString(pgsOauthReq);
                    retrofit2.Call<BaseResposeEntity<PGSOauthEntity>> call ;
                    if (isSdkUrlBL){
                         call = mApiServiceBL.pgsOauth(getHeaderAuth(body), pgsOauthReq);
                    }else {
                         call = mApiService.pgsOauth(getHeaderAuth(body), pgsOauthReq);
                    }
                    call.enqueue(new HttpCallBack<BaseResposeEntity<PGSOauthEntity>>() {
                        @Override
                        public void onResponse(BaseResposeEntity serviceResponse) {
                            int code = serviceResponse.Code;
                            if (code == 200) {
                                LogUtil.i("pgsOauth:onResponse:code:200");
                                PGSOauthEntity pgsOauthEntity = (PGSOauthEntity) serviceResponse.Data;
                                // The entity is stored with savePGS before pgsDetailInit runs with
                                // its local token. pgsDetailInit always starts on the primary
                                // client, even when this exchange went through mApiServiceBL.
                                UserConfig.savePGS(pgsOauthEntity);
                                pgsDetailInit(pgsOauthEntity.getPGSLocalToken(), mapResult, callBack);
                            } else {
                                LogUtil.i("pgsOauth:onResponse:code:" + code);
                                onFailure(code, "");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            if (errorCode == HttpCallBack.RETRY_LB) {
                                pgsOauth(googleClientID, mapResult, callBack,true);
                            } else {
                                //sdk 上报
                                postLog(errorCode, "/user/pgs-oauth-code", message);
                                LogUtil.i("pgsOauth:onFailure:code:" + errorCode + ":message:" + message);
                                // On final failure the stored PGS data is cleared and the caller
                                // still receives onSuccess with code 0 and its own mapResult.
                                UserConfig.removePGS();
                                callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                            }
                        }
                    });
                } catch (ApiException apiException) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    apiException.printStackTrace(pw);
                    LogUtil.i("pgsOauth:exception:"+sw.toString());
                    // An ApiException from the Play Games task takes the same path: PGS data
                    // removed and success reported.
                    UserConfig.removePGS();
                    callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                }
            }
        });
    }


    /**
     * init loginType=pgs
     */
    public void pgsDetailInit(final String pgs_access_token, final HashMap<String, Object> mapResult, final CallBack<HashMap<String, Object>> callBack) {
        // Looks up the SDK account bound to a Play Games token and, when one is bound, stores it
        // as the current user.
        pgsDetailInit( pgs_access_token,  mapResult,  callBack,false);
    }
    public void pgsDetailInit(final String pgs_access_token, final HashMap<String, Object> mapResult, final CallBack<HashMap<String, Object>> callBack,boolean isSdkUrlBL) {
        LoginReq loginReq = new LoginReq();
        // The request carries only the type pgs and the token; openID, user name and secret are
        // empty strings.
        loginReq.setType("pgs");
        loginReq.setOpenID("");
        loginReq.setToken(pgs_access_token);
        loginReq.setUserName("");
        loginReq.setSecret("");
        String body = GsonUtils.gsonToString(loginReq);
        retrofit2.Call<BaseResposeEntity<UserDetailEntity>>call ;
        if (isSdkUrlBL){
            // The header is built from empty uid and token strings instead of the stored session.
            call = mApiServiceBL.pgsDetail(getHeaderAuth("", "", body), loginReq);
        }else {
            call = mApiService.pgsDetail(getHeaderAuth("", "", body), loginReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserDetailEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        UserDetailEntity userDetailEntity = (UserDetailEntity) serviceResponse.Data;
                        UserDetailEntity.UserInfoBean userInfo = userDetailEntity.getUserInfo();
                        UserDetailEntity.TaltatorPass taltator = userDetailEntity.getTaltator();
                        // The user is saved only when a TaltatorPass with a non-empty ID is bound.
                        if (taltator != null && !TextUtils.isEmpty(taltator.getID())) {
                            // Google Play Games is passed as the requested platform. A result of
                            // LOGINPLATFORM_DEVICE reports success without saving.
                            int trPlayform = AiRiUtils.transPlatformWithDetail(SdkConst.LOGINPLATFORM_GOOGLE_GAME_PLAY, userDetailEntity.getKeys());
                            if (trPlayform == SdkConst.LOGINPLATFORM_DEVICE) {
                                callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                            } else {
                                // Here the user is saved and the map filled. LOGIN_UID_2 comes
                                // from UserConfig.loginUid2, not from the response as in
                                // quickLogin, and neither guest cleanup nor the DeviceKeep check
                                // runs.
                                userDetailEntity.saveUser(trPlayform, userInfo, taltator, userDetailEntity.isTestAccount());
                                UserConfig userConfig = UserConfig.getCurrentUser();
                                if (trPlayform != SdkConst.LOGINPLATFORM_DEVICE) {
                                    mapResult.put("LOGIN_NAME", userConfig.loginUserName);
                                }
                                mapResult.put("LOGIN_UID", userConfig.loginUid);
                                mapResult.put("LOGIN_UID_2", userConfig.loginUid2);
                                mapResult.put("LOGIN_TOKEN", userConfig.loginToken);
                                mapResult.put("AMAZON_NAME", userConfig.amazon_username);
                                mapResult.put("TALTATOR_NAME", userConfig.taltator_username);
                                mapResult.put("GOOGLE_EMAIL", userConfig.google_username);
                                mapResult.put("APPLE_ID", userConfig.apple_username);
                                mapResult.put("APPLE_ID_HK", userConfig.apple_username_hk);
                                mapResult.put("APPLE_ID_JP", userConfig.apple_username_jp);
                                mapResult.put("TWITTER_NAME", userConfig.twitter_username);
                                mapResult.put("FACEBOOK_NAME", userConfig.facebook_username);
                                mapResult.put("MIGRATION_CODE", userInfo.getTransCode());
                                mapResult.put("R_CODE", 0);
                                mapResult.put("R_MSG", " success ");
                                callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                            }
                        } else {
                            //没有 绑定
                            callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                        }
                    }else {
                        // A non-200 code is also reported as success with the map as the caller
                        // passed it, and so is the final onFailure; only the bound-account path
                        // writes R_CODE and the identity keys.
                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    // An exception here goes to onFailure, which ends in onSuccess unless the code
                    // equals RETRY_LB.
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    pgsDetailInit(pgs_access_token, mapResult, callBack,true);
                } else {
                    callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                }
            }
        });
    }



    public void pgsBind(final String pgs_access_token, final CallBack<HashMap<String, Object>> callBack) {
        // Links a Play Games token to the stored account through the pgsLink endpoint.
        pgsBind( pgs_access_token,  callBack,false);
    }
    public void pgsBind(final String pgs_access_token, final CallBack<HashMap<String, Object>> callBack,boolean isSdkUrlBL) {
        LoginReq loginReq = new LoginReq();
        loginReq.setType("pgs");
        loginReq.setOpenID("");
        loginReq.setToken(pgs_access_token);
        loginReq.setUserName("");
        loginReq.setSecret("");
        String body = GsonUtils.gsonToString(loginReq);
        retrofit2.Call<BaseResposeEntity<Object>>  call ;
        if (isSdkUrlBL){
            call= mApiServiceBL.pgsLink(getHeaderAuth(body), loginReq);
        }else {
            call= mApiService.pgsLink(getHeaderAuth(body), loginReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>() {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        // Success carries a null map.
                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", null));
                    } else {
                        // Each listed code, like the default branch, reaches onFailure with its
                        // own value and an empty message.
                        switch (code) {
                            case 400200:
                                onFailure(400200, "");
                                break;
                            case 400201:
                                onFailure(400201, "");
                                break;
                            case 400202:
                                onFailure(400202, "");
                                break;
                            case 400137:
                                onFailure(400137, "");
                                break;
                            case 400138:
                                onFailure(400138, "");
                                break;
                            default:
                                onFailure(code, "");
                                break;
                        }

                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    // An exception while handling the response is reported as success with a null
                    // map, not as a failure.
                    callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", null));
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    pgsBind(pgs_access_token,callBack,true);
                }else {
                    // Final failure passes the raw message unlocalized, which is an empty string
                    // for every code above, with a null map and no postLog.
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(errorCode, message, null));
                }
            }
        });
    }


    public void pgsReBind(final String pgs_access_token, final CallBack<HashMap<String, Object>> callBack) {
        // Sends the same pgs request as pgsBind, but to the pgsLinkExist endpoint.
        pgsReBind( pgs_access_token,  callBack,false);
    }

    public void pgsReBind(final String pgs_access_token, final CallBack<HashMap<String, Object>> callBack,boolean isSdkUrlBL) {
        LoginReq loginReq = new LoginReq();
        loginReq.setType("pgs");
        loginReq.setOpenID("");
        loginReq.setToken(pgs_access_token);
        loginReq.setUserName("");
        loginReq.setSecret("");
        String body = GsonUtils.gsonToString(loginReq);
        retrofit2.Call<BaseResposeEntity<Object>>  call ;
        if (isSdkUrlBL){
            call = mApiServiceBL.pgsLinkExist(getHeaderAuth(body), loginReq);
        }else {
            call = mApiService.pgsLinkExist(getHeaderAuth(body), loginReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>() {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", null));
                    } else {
                        // Non-200 passes the server's Msg as the raw message, which only reaches
                        // postLog; the callback gets the localized text and a null map.
                        onFailure(code, serviceResponse.Msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    pgsReBind(pgs_access_token,callBack,true);
                }else {
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), null));
                    //sdk 上报
                    postLog(errorCode, "/user/pgs-link-exist", message);
                }
            }
        });
    }

    //谷歌服务 END

    public void taltatorPassToken(final LoginCallBack<TaltatorPassTokenUrlEntity> callBack) {
        // Requests a TaltatorPass token entity for the stored session.
        taltatorPassToken( callBack,false);
    }
    public void taltatorPassToken(final LoginCallBack<TaltatorPassTokenUrlEntity> callBack,boolean isSdkUrlBL) {
        final HashMap<String, Object> mapResult = ToUnityResult.buildTaltatorPassTokenResult();
        NoBodyReq reqBean = new NoBodyReq();
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<TaltatorPassTokenUrlEntity>>  call ;
        if (isSdkUrlBL){
            call = mApiServiceBL.getTaltatorPassToken(getHeaderAuth(body), reqBean);
        }else {
            call = mApiService.getTaltatorPassToken(getHeaderAuth(body), reqBean);
        }
        // The stored loginUid is read when the request is queued and given to HttpCallBack.
        call.enqueue(new HttpCallBack<BaseResposeEntity<TaltatorPassTokenUrlEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        TaltatorPassTokenUrlEntity data = (TaltatorPassTokenUrlEntity) serviceResponse.Data;

                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // The caller gets the entity as data together with the map, whose R_CODE
                        // is 0.
                        callBack.onSuccess(new NetResponseMod<TaltatorPassTokenUrlEntity>(0, " success ", mapResult, data));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    taltatorPassToken(callBack,true);
                }else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new NetResponseMod<TaltatorPassTokenUrlEntity>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult, null));
                    //sdk 上报
                    postLog(errorCode, "/taltator/gen-token", message);
                }
            }
        });
    }


    public void tokenMigrate(final int platform, final long uid2, final String token2, final LoginCallBack<TokenMigrateEntity> callBack) {
        // Sends uid2 and token2 in the request body, while the header comes from the body-only
        // getHeaderAuth overload.
        tokenMigrate( platform, uid2,  token2, callBack,false);
    }
    public void tokenMigrate(final int platform, final long uid2, final String token2, final LoginCallBack<TokenMigrateEntity> callBack,boolean isSdkUrlBL) {
        // The result map uses the login layout for the given platform.
        final HashMap<String, Object> mapResult = ToUnityResult.buildLoginResult(platform);
        TokenMigrateReq reqBean = new TokenMigrateReq();
        reqBean.setUID2(uid2);
        reqBean.setToken2(token2);
        String body = GsonUtils.gsonToString(reqBean);
        retrofit2.Call<BaseResposeEntity<TokenMigrateEntity>>  call ;
        if (isSdkUrlBL){
            call= mApiServiceBL.getTokenMigrate(getHeaderAuth(body), reqBean);
        }else {
            call= mApiService.getTokenMigrate(getHeaderAuth(body), reqBean);
        }
        // This HttpCallBack is built without a uid, so the uid2 being migrated appears only in the
        // body.
        call.enqueue(new HttpCallBack<BaseResposeEntity<TokenMigrateEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                try {
                    if (code == 200) {
                        TokenMigrateEntity data = (TokenMigrateEntity) serviceResponse.Data;

                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        callBack.onSuccess(new NetResponseMod<TokenMigrateEntity>(0, " success ", mapResult, data));
                    } else {
                        // The server's Msg becomes the raw message and therefore R_MSG; the
                        // callback's msg is still the localized text for the code.
                        onFailure(code, serviceResponse.Msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    // The retry sends the same uid2 and token2 through mApiServiceBL.
                    tokenMigrate(platform,uid2,token2,callBack,true);
                }else {
                    mapResult.put("R_CODE", errorCode);
                    mapResult.put("R_MSG", message);
                    callBack.onFail(new NetResponseMod<TokenMigrateEntity>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errorCode), mapResult, null));
                    //sdk 上报
                    postLog(errorCode, "/user/token-migrate", message);
                }
            }
        });
    }


}
