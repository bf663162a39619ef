package com.taltator.airisdk.core.plugins.pay;

import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.base.BaseService;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.net.HttpCallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.utils.GsonUtils;

import retrofit2.Call;

/**
 * The backend calls of a pay service through its Retrofit interface A. Code 200 answers onSuccess
 * with code 0; a transport failure (100610) is sent once more through the load-balancer host; any
 * other failure answers onFail with the code and its error text, and is logged to the backend.
 */
public abstract class PayBaseService<A> extends BaseService {
    private final A mApiService;
    private A mApiServiceBL;

    protected PayBaseService(Class<A> api) {
        mApiService = retrofit2.create(api);
        if (retrofit2BL != null) {
            mApiServiceBL = retrofit2BL.create(api);
        }
    }

    protected interface ApiCall<A, T> {
        Call<BaseResposeEntity<T>> create(A api, String auth);
    }

    protected <T> void post(final String path, final Object req, final boolean isSdkUrlBL, final ApiCall<A, T> apiCall, final LoginCallBack<T> callBack) {
        String body = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<T>> call = apiCall.create(isSdkUrlBL ? mApiServiceBL : mApiService, getHeaderAuth(body));
        call.enqueue(new HttpCallBack<BaseResposeEntity<T>>() {
            @Override
            public void onResponse(BaseResposeEntity<T> serviceResponse) {
                if (serviceResponse.Code == 200) {
                    callBack.onSuccess(new NetResponseMod<T>(0, "success", null, serviceResponse.Data));
                } else {
                    onFailure(serviceResponse.Code, serviceResponse.Msg);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == HttpCallBack.RETRY_LB && !isSdkUrlBL && mApiServiceBL != null) {
                    post(path, req, true, apiCall, callBack);
                } else {
                    callBack.onFail(new NetResponseMod<T>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), null, null));
                    postLog(errorCode, path, message);
                }
            }
        });
    }
}
