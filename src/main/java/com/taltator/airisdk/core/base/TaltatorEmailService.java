/*
 * Wraps the email-code endpoints of UserServiceApi. The four public methods only choose which of
 * two private workers to call and whether to use the change-email variant, always on the main
 * client first. Each worker builds a TaltatorCodeReq, signs its JSON through getHeaderAuth, and
 * enqueues the call. A non-200 answer is treated like a transport failure. A RETRY_LB failure
 * calls the same worker again with isSdkUrlBL set, so the caller's callback gets one final result.
 */
package com.taltator.airisdk.core.base;

import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.model.TaltatorAuthEntity;
import com.taltator.airisdk.core.model.TaltatorCodeReq;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.HttpCallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.net.UserServiceApi;
import com.taltator.airisdk.core.utils.GsonUtils;

import java.util.HashMap;

/**
 * The email code calls: a code is sent to an address, and the address with its code is turned
 * into an OpenID / Token pair for a "taltator" login or link. The change-email pair does the same
 * for the account that is logged in. Like BaseUserService, every call that fails with 100610 is
 * sent once more through the LB client.
 */
public class TaltatorEmailService extends BaseService {

    /**
     * Built from BaseService's retrofit2 when the instance is created, and used for every first
     * attempt.
     */
    private UserServiceApi mApiService = retrofit2.create(UserServiceApi.class);
    /**
     * Stays null when retrofit2BL was null at construction time.
     */
    private UserServiceApi mApiServiceBL;

    public TaltatorEmailService() {
        if (retrofit2BL != null) {
            mApiServiceBL = retrofit2BL.create(UserServiceApi.class);
        }
    }

    public void sendCode(final String email, final CallBack<HashMap<String, Object>> callBack) {
        sendCode(email, false, false, callBack);
    }

    public void changeEmailSendCode(final String email, final CallBack<HashMap<String, Object>> callBack) {
        sendCode(email, true, false, callBack);
    }

    public void getAuth(final String email, final String code, final LoginCallBack<TaltatorAuthEntity> callBack) {
        submitCode(email, code, false, false, callBack);
    }

    public void changeEmailValidate(final String email, final String code, final LoginCallBack<TaltatorAuthEntity> callBack) {
        submitCode(email, code, true, false, callBack);
    }

    /**
     * change selects both the endpoint and the path reported by postLog; isSdkUrlBL selects the
     * client.
     */
    private void sendCode(final String email, final boolean change, final boolean isSdkUrlBL
            , final CallBack<HashMap<String, Object>> callBack) {
        // One map per attempt, filled only on the branch that is taken; a retry builds a new one.
        final HashMap<String, Object> mapResult = new HashMap<>();
        final String path = change ? SdkConst.NET_SERVICE_ACCOUNT_TALTATOR_AUTH_REQUEST_CHANGE
                : SdkConst.NET_SERVICE_ACCOUNT_TALTATOR_AUTH_REQUEST;
        TaltatorCodeReq reqBean = new TaltatorCodeReq();
        reqBean.setEmail(email);
        // The JSON is only used to compute the auth header, and the bean itself is sent as the
        // body, so both must come from the same field values.
        String body = GsonUtils.gsonToString(reqBean);
        UserServiceApi api = isSdkUrlBL ? mApiServiceBL : mApiService;
        retrofit2.Call<BaseResposeEntity<Object>> call = change
                ? api.changeEmailSendCode(getHeaderAuth(body), reqBean)
                : api.taltatorSendCode(getHeaderAuth(body), reqBean);
        // The uid is read when the call is enqueued, not when it answers.
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int code = serviceResponse.Code;
                // Only Code 200 counts as success. Any other code, e.g. 401, becomes
                // onFailure(401, ""), so it is logged with an empty message.
                if (code == 200) {
                    mapResult.put(SdkConst.SDK_CODE, 0);
                    mapResult.put(SdkConst.SDK_MSG, " success ");
                    callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", mapResult));
                } else {
                    onFailure(code, "");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The request is rebuilt and sent through mApiServiceBL with the same callback, so
                // this attempt reports nothing itself.
                if (errorCode == HttpCallBack.RETRY_LB) {
                    sendCode(email, change, true, callBack);
                } else {
                    mapResult.put(SdkConst.SDK_CODE, errorCode);
                    mapResult.put(SdkConst.SDK_MSG, message);
                    // The caller gets the localised text that queryErrorMsg looks up by code,
                    // while the raw message only goes into the map and postLog.
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), mapResult));
                    //sdk 上报
                    postLog(errorCode, path, message);
                }
            }
        });
    }

    /**
     * Mirrors sendCode, but the request also carries the code and the answer must carry auth data.
     */
    private void submitCode(final String email, final String code, final boolean change, final boolean isSdkUrlBL
            , final LoginCallBack<TaltatorAuthEntity> callBack) {
        final String path = change ? SdkConst.NET_SERVICE_ACCOUNT_TALTATOR_AUTH_SUBMIT_CHANGE
                : SdkConst.NET_SERVICE_ACCOUNT_TALTATOR_AUTH_SUBMIT;
        TaltatorCodeReq reqBean = new TaltatorCodeReq();
        reqBean.setEmail(email);
        reqBean.setCode(code);
        String body = GsonUtils.gsonToString(reqBean);
        UserServiceApi api = isSdkUrlBL ? mApiServiceBL : mApiService;
        retrofit2.Call<BaseResposeEntity<TaltatorAuthEntity>> call = change
                ? api.changeEmailValidate(getHeaderAuth(body), reqBean)
                : api.taltatorGetAuth(getHeaderAuth(body), reqBean);
        call.enqueue(new HttpCallBack<BaseResposeEntity<TaltatorAuthEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity serviceResponse) {
                int resultCode = serviceResponse.Code;
                // A 200 without Data is reported as a failure with code 200.
                if (resultCode == 200 && serviceResponse.Data != null) {
                    TaltatorAuthEntity data = (TaltatorAuthEntity) serviceResponse.Data;
                    // The auth entity is passed through as the answer's data.
                    callBack.onSuccess(new NetResponseMod<TaltatorAuthEntity>(0, " success ", null, data));
                } else {
                    onFailure(resultCode, "");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB) {
                    // As in sendCode, the retry reuses email, code and change and only switches
                    // the client.
                    submitCode(email, code, change, true, callBack);
                } else {
                    callBack.onFail(new NetResponseMod<TaltatorAuthEntity>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), null, null));
                    //sdk 上报
                    postLog(errorCode, path, message);
                }
            }
        });
    }
}
