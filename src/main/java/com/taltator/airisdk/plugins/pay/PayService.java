package com.taltator.airisdk.plugins.pay;

import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.base.BaseService;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.net.HttpCallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.plugins.pay.model.OrderConfirmReq;
import com.taltator.airisdk.plugins.pay.model.OrderCreateEntity;
import com.taltator.airisdk.plugins.pay.model.OrderCreateReq;
import com.taltator.airisdk.plugins.pay.model.OrderDetailEntity;
import com.taltator.airisdk.plugins.pay.model.OrderDetailReq;
import com.taltator.airisdk.plugins.pay.model.OrderSetErrorReq;

import retrofit2.Call;

/**
 * The order calls of store purchases. Code 200 answers onSuccess with code 0; a transport
 * failure (100610) is sent once more through the load-balancer host; any other failure answers
 * onFail with the code and its error text, and is logged to the backend.
 */
public class PayService extends BaseService {
    private final PayServiceApi mApiService = retrofit2.create(PayServiceApi.class);
    private PayServiceApi mApiServiceBL;

    public PayService() {
        if (retrofit2BL != null) {
            mApiServiceBL = retrofit2BL.create(PayServiceApi.class);
        }
    }

    private interface ApiCall<T> {
        Call<BaseResposeEntity<T>> create(PayServiceApi api, String auth);
    }

    public void createOrder(String productId, String notifyUrl, String extraData, LoginCallBack<OrderCreateEntity> callBack) {
        final OrderCreateReq req = new OrderCreateReq(productId, notifyUrl, extraData);
        post(SdkConst.NET_SERVICE_PAY_CREATEORDER, req, false, new ApiCall<OrderCreateEntity>() {
            @Override
            public Call<BaseResposeEntity<OrderCreateEntity>> create(PayServiceApi api, String auth) {
                return api.createOrder(auth, req);
            }
        }, callBack);
    }

    public void confirmOrder(String orderId, String purchaseData, String signature, LoginCallBack<OrderDetailEntity> callBack) {
        final OrderConfirmReq req = new OrderConfirmReq(orderId, purchaseData, signature);
        post(SdkConst.NET_SERVICE_PAY_CONFIMORDER, req, false, new ApiCall<OrderDetailEntity>() {
            @Override
            public Call<BaseResposeEntity<OrderDetailEntity>> create(PayServiceApi api, String auth) {
                return api.confirmOrder(auth, req);
            }
        }, callBack);
    }

    public void orderDetail(String orderId, LoginCallBack<OrderDetailEntity> callBack) {
        final OrderDetailReq req = new OrderDetailReq(orderId);
        post(SdkConst.NET_SERVICE_PAY_GETORDERSTATUS, req, false, new ApiCall<OrderDetailEntity>() {
            @Override
            public Call<BaseResposeEntity<OrderDetailEntity>> create(PayServiceApi api, String auth) {
                return api.orderDetail(auth, req);
            }
        }, callBack);
    }

    /**
     * Tells the backend why the order's purchase failed; the answer is only logged.
     */
    public void setOrderError(final String orderId, int code, String msg) {
        final OrderSetErrorReq req = new OrderSetErrorReq(orderId, code, msg);
        post(SdkConst.NET_SERVICE_PAY_SETORDERMETA, req, false, new ApiCall<Object>() {
            @Override
            public Call<BaseResposeEntity<Object>> create(PayServiceApi api, String auth) {
                return api.setOrderError(auth, req);
            }
        }, new LoginCallBack<Object>() {
            @Override
            public void onSuccess(NetResponseMod<Object> response) {
                LogUtil.d("order/set-error done: " + orderId);
            }

            @Override
            public void onFail(NetResponseMod<Object> response) {
                LogUtil.e("order/set-error failed: " + orderId + " " + response.code);
            }
        });
    }

    private <T> void post(final String path, final Object req, final boolean isSdkUrlBL, final ApiCall<T> apiCall, final LoginCallBack<T> callBack) {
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
                if (errorCode == 100610 && !isSdkUrlBL && mApiServiceBL != null) {
                    post(path, req, true, apiCall, callBack);
                } else {
                    callBack.onFail(new NetResponseMod<T>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), null, null));
                    postLog(errorCode, path, message);
                }
            }
        });
    }
}
