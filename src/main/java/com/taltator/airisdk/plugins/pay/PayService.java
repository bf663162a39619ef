/*
 * Builds the request bodies of the four order calls and runs each through the inherited post. post
 * gets the call's path constant, the flag false, the body, an ApiCall that makes the Retrofit
 * Call, and the callback for the answer. The ApiCall's create receives the PayServiceApi instance
 * and an auth string, and calls the interface method annotated with that same path constant,
 * passing the same body. That keeps the path given to post and the interface annotation in step.
 * setOrderError alone supplies its own callback, and that callback only logs.
 */
package com.taltator.airisdk.plugins.pay;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.plugins.pay.PayBaseService;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.plugins.pay.model.OrderConfirmReq;
import com.taltator.airisdk.plugins.pay.model.OrderCreateEntity;
import com.taltator.airisdk.plugins.pay.model.OrderCreateReq;
import com.taltator.airisdk.plugins.pay.model.OrderDetailEntity;
import com.taltator.airisdk.plugins.pay.model.OrderDetailReq;
import com.taltator.airisdk.plugins.pay.model.OrderSetErrorReq;

import retrofit2.Call;

/**
 * The order calls of store purchases, sent and answered as PayBaseService tells.
 */
public class PayService extends PayBaseService<PayServiceApi> {

    /**
     * Hands the base the PayServiceApi class, the same type as the generic parameter that create's
     * api has.
     */
    public PayService() {
        super(PayServiceApi.class);
    }

    public void createOrder(String productId, String notifyUrl, String extraData, LoginCallBack<OrderCreateEntity> callBack) {
        // final so the anonymous ApiCall can capture the body; the one object goes both to post
        // and to the interface call.
        final OrderCreateReq req = new OrderCreateReq(productId, notifyUrl, extraData);
        post(SdkConst.NET_SERVICE_PAY_CREATEORDER, req, false, new ApiCall<PayServiceApi, OrderCreateEntity>() {
            @Override
            public Call<BaseResposeEntity<OrderCreateEntity>> create(PayServiceApi api, String auth) {
                return api.createOrder(auth, req);
            }
        }, callBack);
    }

    public void confirmOrder(String orderId, String purchaseData, String signature, LoginCallBack<OrderDetailEntity> callBack) {
        final OrderConfirmReq req = new OrderConfirmReq(orderId, purchaseData, signature);
        // Confirms with the store's purchase data and signature; the answer carries the order
        // detail type, as orderDetail's does.
        post(SdkConst.NET_SERVICE_PAY_CONFIMORDER, req, false, new ApiCall<PayServiceApi, OrderDetailEntity>() {
            @Override
            public Call<BaseResposeEntity<OrderDetailEntity>> create(PayServiceApi api, String auth) {
                return api.confirmOrder(auth, req);
            }
        }, callBack);
    }

    public void orderDetail(String orderId, LoginCallBack<OrderDetailEntity> callBack) {
        final OrderDetailReq req = new OrderDetailReq(orderId);
        // Same detail type as confirmOrder, asked by order id only.
        post(SdkConst.NET_SERVICE_PAY_GETORDERSTATUS, req, false, new ApiCall<PayServiceApi, OrderDetailEntity>() {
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
        // orderId is final so the logging callback below can name it in both outcomes.
        final OrderSetErrorReq req = new OrderSetErrorReq(orderId, code, msg);
        post(SdkConst.NET_SERVICE_PAY_SETORDERMETA, req, false, new ApiCall<PayServiceApi, Object>() {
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
                // Nothing reaches a caller either way; the backend's code shows up only in this
                // log line.
                LogUtil.e("order/set-error failed: " + orderId + " " + response.code);
            }
        });
    }
}
