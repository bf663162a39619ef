/*
 * Declares one Retrofit POST method for each GMO backend call made by PayGmoService's ApiCall
 * wrappers. Each takes the auth header value that post computes from the serialized body, and the
 * request object as the JSON body. Each returns a Call of the BaseResposeEntity envelope, whose
 * Code, Msg and Data post reads.
 */
package com.taltator.airisdk.core.plugins.pay.gmo;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.model.NoBodyReq;
import com.taltator.airisdk.core.model.gmo.GetProductsEntity;
import com.taltator.airisdk.core.model.gmo.GmoCreateOthersReq;
import com.taltator.airisdk.core.model.gmo.GmoCreateOthersResp;
import com.taltator.airisdk.core.model.gmo.GmoCreateStoreReq;
import com.taltator.airisdk.core.model.gmo.GmoCreditCard;
import com.taltator.airisdk.core.model.gmo.GmoCreditCardAddReq;
import com.taltator.airisdk.core.model.gmo.GmoCreditCardDeleteReq;
import com.taltator.airisdk.core.model.gmo.GmoCreditCardListEntity;
import com.taltator.airisdk.core.model.gmo.GmoCreditCardPayReq;
import com.taltator.airisdk.core.net.NetClientManage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Backend calls of GMO payments.
 */
public interface PayGmoServiceApi {

    /**
     * The body type ProductsReq is package-private in PayGmoService, so this interface has to stay
     * in the same package.
     */
    @POST(SdkConst.NET_SERVICE_PAY_GETPRODUCT)
    Call<BaseResposeEntity<GetProductsEntity>> getProducts(@Header(NetClientManage.HEADER_AUTH) String auth, @Body PayGmoService.ProductsReq req);

    /**
     * createOthers, createStore and createCreditCard share this path and the response type; they
     * differ only in the body class sent.
     */
    @POST(SdkConst.NET_SERVICE_PAY_GMO_CREATE)
    Call<BaseResposeEntity<GmoCreateOthersResp>> createOthers(@Header(NetClientManage.HEADER_AUTH) String auth, @Body GmoCreateOthersReq req);

    @POST(SdkConst.NET_SERVICE_PAY_GMO_CREATE)
    Call<BaseResposeEntity<GmoCreateOthersResp>> createStore(@Header(NetClientManage.HEADER_AUTH) String auth, @Body GmoCreateStoreReq req);

    @POST(SdkConst.NET_SERVICE_PAY_GMO_CREATE)
    Call<BaseResposeEntity<GmoCreateOthersResp>> createCreditCard(@Header(NetClientManage.HEADER_AUTH) String auth, @Body GmoCreditCardPayReq req);

    /**
     * A POST whose body is an empty NoBodyReq, since every call here carries a body for the auth
     * header.
     */
    @POST(SdkConst.NET_SERVICE_PAY_GMO_CREDIT_CARD_LIST)
    Call<BaseResposeEntity<GmoCreditCardListEntity>> creditCardList(@Header(NetClientManage.HEADER_AUTH) String auth, @Body NoBodyReq req);

    @POST(SdkConst.NET_SERVICE_PAY_GMO_CREDIT_CARD_ADD)
    Call<BaseResposeEntity<GmoCreditCard>> creditCardAdd(@Header(NetClientManage.HEADER_AUTH) String auth, @Body GmoCreditCardAddReq req);

    @POST(SdkConst.NET_SERVICE_PAY_GMO_CREDIT_CARD_DELETE)
    Call<BaseResposeEntity<Object>> creditCardDelete(@Header(NetClientManage.HEADER_AUTH) String auth, @Body GmoCreditCardDeleteReq req);
}
