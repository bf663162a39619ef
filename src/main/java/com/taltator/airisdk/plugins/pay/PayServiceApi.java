/*
 * Retrofit interface of the four order calls. Each method POSTs its request object as the body to
 * a path from SdkConst and puts the auth string in the header that NetClientManage.HEADER_AUTH
 * names. It returns a Call that does nothing until it is executed or enqueued. PayService posts
 * with these same path constants.
 */
package com.taltator.airisdk.plugins.pay;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.net.NetClientManage;
import com.taltator.airisdk.plugins.pay.model.OrderConfirmReq;
import com.taltator.airisdk.plugins.pay.model.OrderCreateEntity;
import com.taltator.airisdk.plugins.pay.model.OrderCreateReq;
import com.taltator.airisdk.plugins.pay.model.OrderDetailEntity;
import com.taltator.airisdk.plugins.pay.model.OrderDetailReq;
import com.taltator.airisdk.plugins.pay.model.OrderSetErrorReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Backend calls of store purchases.
 */
public interface PayServiceApi {

    @POST(SdkConst.NET_SERVICE_PAY_CREATEORDER)
    Call<BaseResposeEntity<OrderCreateEntity>> createOrder(@Header(NetClientManage.HEADER_AUTH) String auth, @Body OrderCreateReq req);

    @POST(SdkConst.NET_SERVICE_PAY_CONFIMORDER)
    Call<BaseResposeEntity<OrderDetailEntity>> confirmOrder(@Header(NetClientManage.HEADER_AUTH) String auth, @Body OrderConfirmReq req);

    @POST(SdkConst.NET_SERVICE_PAY_GETORDERSTATUS)
    Call<BaseResposeEntity<OrderDetailEntity>> orderDetail(@Header(NetClientManage.HEADER_AUTH) String auth, @Body OrderDetailReq req);

    /**
     * The answer's data is typed Object, since PayService only logs the outcome.
     */
    @POST(SdkConst.NET_SERVICE_PAY_SETORDERMETA)
    Call<BaseResposeEntity<Object>> setOrderError(@Header(NetClientManage.HEADER_AUTH) String auth, @Body OrderSetErrorReq req);
}
