/*
 * Wraps the SDK's server requests for settings, user agreements, the error-message table, text
 * checks, the news opt-in and a client-info lookup. Each request is an asynchronous Retrofit call
 * whose result reaches the caller's CallBack. Every public method has a short overload that passes
 * isBl false. Each request body is serialized to JSON and passed through getHeaderAuth to build
 * the header argument. A response with Code 200 is unpacked and forwarded; any other code, or an
 * exception while unpacking, goes to the anonymous callback's onFailure. There,
 * HttpCallBack.RETRY_LB resends the same request with isBl true, and most other failures are
 * reported to the caller and sent to postLog with the endpoint path.
 */
package com.taltator.airisdk.core.plugins.core;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.base.BaseService;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.db.DbService;
import com.taltator.airisdk.core.model.AgreementEntity;
import com.taltator.airisdk.core.model.AgreementReq;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.model.CheckTextEntity;
import com.taltator.airisdk.core.model.CheckTextReq;
import com.taltator.airisdk.core.model.ErrorCodeEntity;
import com.taltator.airisdk.core.model.ErrorCodeReq;
import com.taltator.airisdk.core.model.EuropeanUnionEntity;
import com.taltator.airisdk.core.model.LatestNewsReq;
import com.taltator.airisdk.core.model.NoBodyReq;
import com.taltator.airisdk.core.model.PushNotificationBeen;
import com.taltator.airisdk.core.model.PushResaultEntity;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.model.SettingReq;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.HttpCallBack;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.net.NetCheckComponent;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.ThreadUtils;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * Holds two interface clients built from BaseService's retrofit2 and retrofit2BL, and each request
 * picks one by its isBl flag.
 */
public class CoreService extends BaseService {
    private CoreServiceApi mCoreServiceApi;
    /**
     * Stays null when retrofit2BL is null at construction; only calls made with isBl true use it.
     */
    private CoreServiceApi mCoreServiceApiBL;

    public CoreService() {
        mCoreServiceApi = retrofit2.create(CoreServiceApi.class);
        if (retrofit2BL != null) {
            mCoreServiceApiBL = retrofit2BL.create(CoreServiceApi.class);
        }
    }


    /**
     * Starts the settings request through the primary client; a RETRY_LB failure later switches it
     * to mCoreServiceApiBL.
     */
    public void getSettings(final CallBack<HashMap<String, Object>> callBack, final String checkEnvPID) {
        getSettings(callBack, checkEnvPID, false);
    }

    /**
     * Fetches configuration for the pay store id held in SdkConfig and, on success, applies it to
     * global SDK state before reporting an init result map to callBack. checkEnvPID is copied into
     * that map as SDK_PID on both success and failure.
     */
    public void getSettings(final CallBack<HashMap<String, Object>> callBack, final String checkEnvPID, boolean isBl) {

        SettingReq settingReq = new SettingReq();
        settingReq.setStoreName(SdkConfig.getPayStoreId());
        String json = getHeaderAuth(GsonUtils.gsonToString(settingReq));
        Call<BaseResposeEntity<SettingEntity>> initAiriSdk;
        if (isBl) {
            initAiriSdk = mCoreServiceApiBL.initAiriSdk(json, settingReq);
        } else {
            initAiriSdk = mCoreServiceApi.initAiriSdk(json, settingReq);
        }
        initAiriSdk.enqueue(new HttpCallBack<BaseResposeEntity<SettingEntity>>() {

            @Override
            public void onResponse(BaseResposeEntity entity) {
                // Read before the try so the catch block can still report the server code.
                int errCode = entity.Code;
                try {
                    if (errCode == 200) {
                        SettingEntity data = (SettingEntity) entity.Data;
                        // An APP_DEBUG of 1 turns on both debug mode and log output; any other
                        // value turns both off.
                        LogUtil.DEBUG = data.getAppConfig().APP_DEBUG == 1;
                        LogUtil.OPEN_LOG = data.getAppConfig().APP_DEBUG == 1;
                        // Rewrites each "kr" entry in place to Locale.KOREAN's code "ko", so
                        // ["en","kr"] becomes ["en","ko"]. The list belongs to the app config
                        // stored below, so the stored config keeps the rewritten values.
                        ArrayList<String> appClientLang = data.getAppConfig().APP_CLIENT_LANG;
                        if (appClientLang != null && appClientLang.size() > 0) {
                            for (int i = 0; i < appClientLang.size(); i++) {
                                if (TextUtils.equals(appClientLang.get(i), "kr")) {
                                    appClientLang.set(i, Locale.KOREAN.getLanguage());
                                }
                            }
                        }

                        // The detection address is handed to NetCheckComponent only when the
                        // server sends one.
                        SettingEntity.DetectionAddress detectionAddress = data.getAppConfig().DETECTION_ADDRESS;
                        if (detectionAddress != null) {
                            NetCheckComponent.getInstance().saveInitUrl(detectionAddress);
                        }

                        // Log switch and key pair are copied only when an SLS block is present;
                        // otherwise earlier SdkConfig values stay.
                        if (data.getAppConfig().SLS != null) {
                            SdkConfig.setLogEnable(data.getAppConfig().SLS.ENABLE);
                            SdkConfig.setAccessKeyId(data.getAppConfig().SLS.ACCESS_KEY_ID);
                            SdkConfig.setAccessKeySecret(data.getAppConfig().SLS.ACCESS_KEY_SECRET);
                        }
                        // Both configs must be stored before the error-code key below reads
                        // SdkConfig.getAppConfig().
                        SdkConfig.setStoreConfig(data.getStoreConfig());
                        SdkConfig.setAppConfig(data.getAppConfig());

                        // The analytics plugin is optional; when none loads, its init is skipped.
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            analyticsComponent.ysdk_init();
                        }

                        SdkConfig.setSdkLang("");
                        // The key joins sdk pid, app language and ERROR_CODE; pid "p1", language
                        // "en" and ERROR_CODE 3 give "p1en3". A key that differs from the saved
                        // one triggers a full reload. initAllErrorMsg saves the new key only after
                        // the table is written, so a failed reload repeats on the next settings
                        // call.
                        String errorcodeVersion = SdkConfig.getSdkPid() + AppUtils.getAppLanguage() + SdkConfig.getAppConfig().ERROR_CODE;
                        if (!TextUtils.equals(errorcodeVersion, SdkConfig.getErrorcodeVersion())) {
                            initAllErrorMsg();
                        }

                        // Only a FIREBASE_ENABLED of 1 starts the token fetch.
                        int enable = data.getStoreConfig().FIREBASE_ENABLED;
                        LogUtil.d("firebase_token:enable:" + enable);
                        if (enable == 1) {
                            // The token arrives asynchronously, so it may be stored after callBack
                            // has already been told about success.
                            FirebaseMessaging.getInstance().getToken()
                                    .addOnCompleteListener(new OnCompleteListener<String>() {
                                        @Override
                                        public void onComplete(Task<String> task) {
                                            if (task.isSuccessful() && task.getResult() != null) {
                                                LogUtil.d("firebase_token:" + task.getResult() + ";");
                                                SdkConfig.setFirebaseToken(task.getResult());
                                                Activity activity = MyActivityManager.getInstance().getCurrentActivity();
                                                // Activity.requestPermissions exists only from API
                                                // 23, hence the version check. Request code 1 is
                                                // what the activity's permission result will carry,
                                                // and no request is made when no activity is
                                                // current.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                                                    activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
                                                }
                                            } else {
                                                LogUtil.e("firebase_token:" + task.getException());
                                            }
                                        }
                                    });
                        }
                        // Push extra saved in SdkConfig is parsed here; only a payload with a
                        // non-empty notification id is forwarded through the global
                        // SdkCallBackManager callback, under the keys NOTIFICATION_ID and EXTRA.
                        PushResaultEntity pushResaultEntity = GsonUtils.gsonToBean(SdkConfig.getPushExtra(), PushResaultEntity.class);
                        if (pushResaultEntity != null && !TextUtils.isEmpty(pushResaultEntity.getNotificationID())) {
                            HashMap<String, Object> result = ToUnityResult.buildPushResult();
                            result.put("NOTIFICATION_ID", pushResaultEntity.getNotificationID());
                            result.put("EXTRA", pushResaultEntity.getExtra());
                            SdkCallBackManager.getCallBack().onCallBack(result);
                        }
                        // Stored push notifications are replayed to the push plugin on every
                        // successful settings call.
                        HashMap<Integer, PushNotificationBeen> pushNotifications = SdkConfig.getPushNotifications();
                        PluginManage.loadPushComponent().onPushCallBack(pushNotifications);

                        HashMap<String, Object> resultSuccess = ToUnityResult.buildInitResult();
                        if (data.getStoreConfig() != null) {
                            // Each remote-config entry starts its own CoreComponent query by
                            // config key and event name; an empty or missing list starts none.
                            if (data.getStoreConfig().REMOTE_CONFIG != null && data.getStoreConfig().REMOTE_CONFIG.size() > 0) {
                                for (SettingEntity.RemoteConfig config : data.getStoreConfig().REMOTE_CONFIG) {
                                    CoreComponent.queryRemoteConfig(config.config_key, config.event_name);
                                }
                            }
                        }
                        // The result map is filled before the branch below so that both paths
                        // report the same SDK_PID, SHOW_LOG, R_CODE and R_MSG.
                        String pgsId = SdkConfig.getStoreConfig().GOOGLE_CLIENT_ID;
                        resultSuccess.put("SDK_PID", checkEnvPID);
                        resultSuccess.put("SHOW_LOG", LogUtil.OPEN_LOG);
                        resultSuccess.put("R_CODE", 0);
                        resultSuccess.put("R_MSG", "success");
                        // When either the store's GOOGLE_CLIENT_ID or the manifest's games APP_ID
                        // meta-data is empty, any saved PGS token is removed and success is
                        // reported at once. Otherwise the map and callBack go to
                        // BaseUserService.pgsOauth.
                        if (TextUtils.isEmpty(pgsId) || TextUtils.isEmpty(SdkConfig.getAppMateData("com.google.android.gms.games.APP_ID"))) {
                            if (!TextUtils.isEmpty(UserConfig.getPGSToken())) {
                                UserConfig.removePGS();
                            }
                            callBack.onSuccess(new ResponseMod<>(0, " success ", resultSuccess));
                        } else {
                            BaseUserService baseUserService = new BaseUserService();
                            baseUserService.pgsOauth(pgsId, resultSuccess, callBack);
                        }
                    } else {
                        // A non-200 code goes to failure with an empty message, so R_MSG and
                        // postLog get "".
                        onFailure(errCode, "");
                    }
                } catch (Exception ex) {
                    // The stack trace text becomes the message. An exception after a 200 response
                    // is therefore reported as a failure with R_CODE 200.
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));
                    onFailure(errCode, sw.toString());
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // Resends the whole settings request through the client selected by isBl true,
                // with the same callBack and checkEnvPID.
                if (errCode == HttpCallBack.RETRY_LB) {
                    getSettings(callBack, checkEnvPID, true);
                } else {
                    HashMap<String, Object> resultFail = ToUnityResult.buildInitResult();
                    resultFail.put("SDK_PID", checkEnvPID);
                    resultFail.put("R_CODE", errCode);
                    resultFail.put("R_MSG", msg);
                    // The caller's message is looked up by code through TaltaTorSDK.queryErrorMsg,
                    // while the raw msg goes into R_MSG and the "/common/config" log entry.
                    callBack.onFail(new ResponseMod<>(errCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errCode), resultFail));
                    postLog(errCode, "/common/config", msg);
                }
            }
        });
    }


    /**
     * Starts the agreement request through the primary client.
     */
    public void getUserAgreement(List<String> typeList, boolean getVersion, final CallBack<AgreementEntity> callBack) {
        getUserAgreement(typeList, getVersion, callBack, false);
    }

    /**
     * getVersion selects the version endpoint instead of the agreement text endpoint, on either
     * client. A null typeList is sent as an empty list.
     */
    public void getUserAgreement(List<String> typeList, boolean getVersion, final CallBack<AgreementEntity> callBack, boolean isBl) {
        AgreementReq agreementReq = new AgreementReq();
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        agreementReq.setType(typeList);
        String json = getHeaderAuth(GsonUtils.gsonToString(agreementReq));
        Call<BaseResposeEntity<AgreementEntity>> userAgreement;
        if (isBl) {
            if (getVersion) {
                userAgreement = mCoreServiceApiBL.getUserAgreementVersion(json, agreementReq);
            } else {
                userAgreement = mCoreServiceApiBL.getUserAgreement(json, agreementReq);
            }
        } else {
            if (getVersion) {
                userAgreement = mCoreServiceApi.getUserAgreementVersion(json, agreementReq);
            } else {
                userAgreement = mCoreServiceApi.getUserAgreement(json, agreementReq);
            }
        }
        // A copy is needed because typeList is reassigned above and the anonymous callback can
        // capture only effectively final locals. The retry then reuses the normalized, non-null
        // list.
        List<String> finalTypeList = typeList;
        userAgreement.enqueue(new HttpCallBack<BaseResposeEntity<AgreementEntity>>() {

            @Override
            public void onResponse(BaseResposeEntity entity) {
                int errCode = entity.Code;
                try {
                    if (errCode == 200) {
                        AgreementEntity agreementEntity = (AgreementEntity) entity.Data;
                        // The Data payload is forwarded as is, even when it is null.
                        callBack.onSuccess(new ResponseMod<>(0, " success ", agreementEntity));
                    } else {
                        onFailure(errCode, "");
                    }
                } catch (Exception ex) {
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));
                    onFailure(errCode, sw.toString());
                }

            }

            @Override
            public void onFailure(int errCode, String msg) {
                if (errCode == HttpCallBack.RETRY_LB) {
                    getUserAgreement(finalTypeList, getVersion, callBack, true);
                } else {
                    callBack.onFail(new ResponseMod<>(errCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errCode), null));
                    // The log path follows the endpoint that was called: "/common/version" when
                    // getVersion is set, "/user/agreement" otherwise.
                    String nodeUrl = "/user/agreement";
                    if (getVersion) {
                        nodeUrl = "/common/version";
                    }
                    postLog(errCode, nodeUrl, msg);
                }
            }
        });
    }

    /**
     * Starts the error-table reload through the primary client.
     */
    public void initAllErrorMsg() {
        initAllErrorMsg(false);
    }

    /**
     * Requests the whole error-message table, with code 0 and all set to 1, and writes it into the
     * local database. No caller callback exists, so results show up only as database contents and
     * the saved version key.
     */
    public void initAllErrorMsg(boolean isBl) {
        ErrorCodeReq reqEntity = new ErrorCodeReq();
        reqEntity.setCode(0);
        reqEntity.setAll(1);
        String json = getHeaderAuth(GsonUtils.gsonToString(reqEntity));
        Call<BaseResposeEntity<ErrorCodeEntity>> call;
        if (isBl) {
            call = mCoreServiceApiBL.getCode(json, reqEntity);
        } else {
            call = mCoreServiceApi.getCode(json, reqEntity);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<ErrorCodeEntity>>() {
            @Override
            public void onResponse(final BaseResposeEntity response) {

                // The database replacement and version save run on a pooled thread rather than on
                // the thread that delivered the response.
                ThreadUtils.getCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response.Code == 200) {
                                ErrorCodeEntity entity = (ErrorCodeEntity) response.Data;
                                ArrayList<ErrorCodeEntity.DataBean> list = entity.getData();
                                DbService.replaceSdkErrorMsg(GameApplication.getApplication(), list);
                                // Recomputed from current SdkConfig and language, in the same form
                                // getSettings compares, so a matching key skips the reload next
                                // time.
                                String errorcodeVersion = SdkConfig.getSdkPid() + AppUtils.getAppLanguage()
                                        + SdkConfig.getAppConfig().ERROR_CODE;
                                SdkConfig.setErrorcodeVersion(errorcodeVersion);
                            }
                        } catch (Exception ex) {
                            // Failures are only printed; the saved version is left unchanged.
                            ex.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // Only RETRY_LB is acted on; every other failure is dropped without logging.
                if (errCode == HttpCallBack.RETRY_LB) {
                    initAllErrorMsg(true);
                }
            }
        });
    }

    /**
     * Starts the text check through the primary client.
     */
    public void checkText(final Activity activity, final String text, final CallBack<CheckTextEntity> callBack) {
        checkText(activity, text, callBack, false);
    }

    /**
     * Sends text for moderation and reports the server's CheckTextEntity. The activity is not used
     * for the request and is only passed on when retrying.
     */
    public void checkText(final Activity activity, final String text, final CallBack<CheckTextEntity> callBack, boolean isBl) {

        CheckTextReq reqEntity = new CheckTextReq();
        reqEntity.setText(text);
        String json = getHeaderAuth(GsonUtils.gsonToString(reqEntity));
        Call<BaseResposeEntity<CheckTextEntity>> call;
        if (isBl) {
            call = mCoreServiceApiBL.checkText(json, reqEntity);
        } else {
            call = mCoreServiceApi.checkText(json, reqEntity);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<CheckTextEntity>>() {

            @Override
            public void onResponse(BaseResposeEntity entity) {
                int errCode = entity.Code;
                CheckTextEntity checkTextEntity = null;
                try {
                    // Data is taken whenever present, so failure callbacks also carry the server's
                    // entity.
                    if (entity.Data != null) {
                        checkTextEntity = (CheckTextEntity) entity.Data;
                    }
                    if (errCode == 200) {
                        callBack.onSuccess(new ResponseMod<>(0, " success ", checkTextEntity));
                    } else {
                        // Code 400141 gets a fixed English message and is not logged; other
                        // non-200 codes use the looked-up message and are logged.
                        if (errCode == 400141) {
                            callBack.onFail(new ResponseMod<>(errCode, "Text moderation call failed:AppID is empty", checkTextEntity));
                        } else {
                            callBack.onFail(new ResponseMod<>(errCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errCode), checkTextEntity));
                            postLog(errCode, "/user/check-text", "");
                        }
                    }
                } catch (Exception ex) {
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));
                    // Only an exception reaches onFailure here, so a non-200 code never triggers
                    // the RETRY_LB resend from this method.
                    onFailure(errCode, sw.toString());
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                if (errCode == HttpCallBack.RETRY_LB) {
                    checkText(activity, text, callBack, true);
                } else {
                    callBack.onFail(new ResponseMod<>(errCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errCode), null));
                    postLog(errCode, "/user/check-text", msg);
                }
            }
        });
    }


    /**
     * Starts the news opt-in update through the primary client.
     */
    public void setLatestNews(final boolean isChecked, final CallBack<CheckTextEntity> callBack) {
        setLatestNews(isChecked, callBack, false);
    }

    /**
     * Sends the opt-in choice as 1 for checked and 0 otherwise.
     */
    public void setLatestNews(final boolean isChecked, final CallBack<CheckTextEntity> callBack, boolean isBl) {
        LatestNewsReq latestNewsReq = new LatestNewsReq();
        latestNewsReq.setReceiveLatestUpdate(isChecked ? 1 : 0);
        String json = getHeaderAuth(GsonUtils.gsonToString(latestNewsReq));
        Call<BaseResposeEntity<CheckTextEntity>> callBaseResponse;
        if (isBl) {
            callBaseResponse = mCoreServiceApiBL.setNews(json, latestNewsReq);
        } else {
            callBaseResponse = mCoreServiceApi.setNews(json, latestNewsReq);
        }
        callBaseResponse.enqueue(new HttpCallBack<BaseResposeEntity<CheckTextEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity entity) {
                int errCode = entity.Code;
                CheckTextEntity checkTextEntity = null;
                try {
                    if (entity.Data != null) {
                        checkTextEntity = (CheckTextEntity) entity.Data;
                    }
                    if (errCode == 200) {
                        callBack.onSuccess(new ResponseMod<>(0, " success ", checkTextEntity));
                    } else {
                        // The server's own Msg is passed on, so the log entry records it, while
                        // the caller still gets the message looked up by code.
                        onFailure(errCode, entity.Msg);
                    }
                } catch (Exception ex) {
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));
                    onFailure(errCode, sw.toString());
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                if (errCode == HttpCallBack.RETRY_LB) {
                    setLatestNews(isChecked, callBack, true);
                } else {
                    callBack.onFail(new ResponseMod<>(errCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errCode), null));
                    // Logged under "/user/agreement/confirm", the path used for this request.
                    postLog(errCode, "/user/agreement/confirm", msg);
                }
            }
        });
    }

    /**
     * Starts the client-info request through the primary client.
     */
    public void getEuropeanUnion(final CallBack<EuropeanUnionEntity> callBack) {
        getEuropeanUnion(callBack, false);
    }

    /**
     * Sends an empty NoBodyReq, so the header is derived from that serialized body alone.
     */
    public void getEuropeanUnion(final CallBack<EuropeanUnionEntity> callBack, boolean isBl) {
        NoBodyReq noBodyReq = new NoBodyReq();
        String json = getHeaderAuth(GsonUtils.gsonToString(noBodyReq));
        Call<BaseResposeEntity<EuropeanUnionEntity>> call;
        if (isBl) {
            call = mCoreServiceApiBL.getEuropeanUnion(json, noBodyReq);
        } else {
            call = mCoreServiceApi.getEuropeanUnion(json, noBodyReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<EuropeanUnionEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity entity) {
                int errCode = entity.Code;
                try {
                    if (errCode == 200) {
                        // A 200 response without Data is still success, with a null payload, so
                        // the caller must handle null.
                        if (entity.Data != null) {
                            EuropeanUnionEntity data = (EuropeanUnionEntity) entity.Data;
                            callBack.onSuccess(new ResponseMod<>(0, " success ", data));
                        } else {
                            callBack.onSuccess(new ResponseMod<>(0, " success ", null));
                        }
                    } else {
                        // As in setLatestNews, the server Msg reaches postLog, and the caller gets
                        // the message looked up by code.
                        onFailure(errCode, entity.Msg);
                    }
                } catch (Exception ex) {
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));
                    onFailure(errCode, sw.toString());
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                if (errCode == HttpCallBack.RETRY_LB) {
                    getEuropeanUnion(callBack, true);
                } else {
                    callBack.onFail(new ResponseMod<>(errCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errCode), null));
                    // Logged under "/common/client-info", the path used for this request.
                    postLog(errCode, "/common/client-info", msg);
                }
            }
        });
    }
}
