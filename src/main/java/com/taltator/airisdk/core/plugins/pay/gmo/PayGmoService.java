/*
 * Wraps each GMO backend endpoint in a method that builds the request body and supplies an ApiCall
 * choosing the matching PayGmoServiceApi method. The method hands both to the inherited post,
 * which serializes the body, derives the auth header from it and routes the answer to the caller's
 * LoginCallBack. Only querySdkProduct lets the caller start on the load-balancer host, and only it
 * reshapes the answer. Every other method starts on the main host and passes the caller's callback
 * straight through. The three order-creation methods share one path, so a logged failure of any of
 * them carries the same path.
 */
package com.taltator.airisdk.core.plugins.pay.gmo;

import android.app.Activity;

import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.GameApplication;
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
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.plugins.pay.PayBaseService;
import com.taltator.airisdk.core.utils.TipUtil;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The GMO payment calls: products, order creation for the redirect partners, convenience stores
 * and saved credit cards, and the saved-card list, sent and answered as PayBaseService tells.
 */
public class PayGmoService extends PayBaseService<PayGmoServiceApi> {

    /**
     * Body of /order/products.
     */
    static class ProductsReq {
        /**
         * Holds the caller's list itself, not a copy; querySdkProduct reads it back for its
         * failure log.
         */
        private final ArrayList<String> ProductIds;

        ProductsReq(ArrayList<String> productIds) {
            ProductIds = productIds;
        }
    }

    /**
     * Binds the base class to PayGmoServiceApi, so it builds the main-host client and, when a
     * load-balancer Retrofit exists, the fallback client.
     */
    public PayGmoService() {
        super(PayGmoServiceApi.class);
    }

    /**
     * The backend's products for the game's product ids (the first is the one asked for). With
     * isShowProgress the progress view shows; the caller dismisses it. An answer without products
     * fails with 200300 (product unavailable).
     */
    public void querySdkProduct(boolean isSdkUrlBL, Activity activity, ArrayList<String> productIds, boolean isShowProgress, final String extraData, final LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>> callBack) {
        // Neither result path below hides the progress view, so with true the caller's onSuccess
        // and onFail both have to.
        if (isShowProgress) {
            TipUtil.getInstance().showProgressView();
        }
        // Final so the anonymous classes below can read it; the same object is the Retrofit body
        // and the source of the logged ids.
        final ProductsReq req = new ProductsReq(productIds);
        // isSdkUrlBL is passed through, so a caller that already starts on the load-balancer host
        // gets no further retry, because post retries only calls that started on the main host.
        post(SdkConst.NET_SERVICE_PAY_GETPRODUCT, req, isSdkUrlBL, new ApiCall<PayGmoServiceApi, GetProductsEntity>() {
            @Override
            public Call<BaseResposeEntity<GetProductsEntity>> create(PayGmoServiceApi api, String auth) {
                return api.getProducts(auth, req);
            }
        }, new LoginCallBack<GetProductsEntity>() {
            @Override
            public void onSuccess(NetResponseMod<GetProductsEntity> response) {
                // A 200 answer with null data, null products or an empty list all count as no
                // product, so the caller's onSuccess only ever sees at least one entry.
                if (response.data == null || response.data.getProducts() == null || response.data.getProducts().isEmpty()) {
                    // The message is looked up from the SDK error table by this code, the same
                    // lookup post uses for its own failures.
                    int code = 200300;
                    callBack.onFail(new NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null, null));
                    // Logged here by hand because post only logs failures it sees itself, and this
                    // one follows a 200 answer. For ids [gem_100] and extraData order-7 the text
                    // is "no product for [gem_100] extraData order-7".
                    postLog(code, SdkConst.NET_SERVICE_PAY_GETPRODUCT, "no product for " + req.ProductIds + " extraData " + extraData);
                    return;
                }
                // The products are copied into a new ArrayList, so the caller's list is separate
                // from the response object's.
                callBack.onSuccess(new NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>>(0, "success", null, new ArrayList<>(response.data.getProducts())));
            }

            @Override
            public void onFail(NetResponseMod<GetProductsEntity> response) {
                // Code and message pass on unchanged; post has already logged the failure and,
                // where it could, retried on the fallback host, so nothing is retried here.
                callBack.onFail(new NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>>(response.code, response.msg, null, null));
            }
        });
    }

    /**
     * Always starts on the main host; post retries a transport failure once on the load-balancer
     * host when that client exists.
     */
    public void gmoCreateOthers(final GmoCreateOthersReq req, LoginCallBack<GmoCreateOthersResp> callBack) {
        post(SdkConst.NET_SERVICE_PAY_GMO_CREATE, req, false, new ApiCall<PayGmoServiceApi, GmoCreateOthersResp>() {
            @Override
            public Call<BaseResposeEntity<GmoCreateOthersResp>> create(PayGmoServiceApi api, String auth) {
                return api.createOthers(auth, req);
            }
        }, callBack);
    }

    /**
     * Same path and response type as gmoCreateOthers; only the body class and the Retrofit method
     * differ.
     */
    public void gmoCreateStore(final GmoCreateStoreReq req, LoginCallBack<GmoCreateOthersResp> callBack) {
        post(SdkConst.NET_SERVICE_PAY_GMO_CREATE, req, false, new ApiCall<PayGmoServiceApi, GmoCreateOthersResp>() {
            @Override
            public Call<BaseResposeEntity<GmoCreateOthersResp>> create(PayGmoServiceApi api, String auth) {
                return api.createStore(auth, req);
            }
        }, callBack);
    }

    /**
     * The card pay answers with the same GmoCreateOthersResp as the other order-creation calls.
     */
    public void gmoCreateCreditCard(final GmoCreditCardPayReq req, LoginCallBack<GmoCreateOthersResp> callBack) {
        post(SdkConst.NET_SERVICE_PAY_GMO_CREATE, req, false, new ApiCall<PayGmoServiceApi, GmoCreateOthersResp>() {
            @Override
            public Call<BaseResposeEntity<GmoCreateOthersResp>> create(PayGmoServiceApi api, String auth) {
                return api.createCreditCard(auth, req);
            }
        }, callBack);
    }

    /**
     * post always serializes a body to compute the auth header, so this bodiless call still sends
     * an empty NoBodyReq.
     */
    public void creditCardList(LoginCallBack<GmoCreditCardListEntity> callBack) {
        final NoBodyReq req = new NoBodyReq();
        post(SdkConst.NET_SERVICE_PAY_GMO_CREDIT_CARD_LIST, req, false, new ApiCall<PayGmoServiceApi, GmoCreditCardListEntity>() {
            @Override
            public Call<BaseResposeEntity<GmoCreditCardListEntity>> create(PayGmoServiceApi api, String auth) {
                return api.creditCardList(auth, req);
            }
        }, callBack);
    }

    /**
     * The answer's data is the added card as a GmoCreditCard.
     */
    public void creditCardAdd(final GmoCreditCardAddReq req, LoginCallBack<GmoCreditCard> callBack) {
        post(SdkConst.NET_SERVICE_PAY_GMO_CREDIT_CARD_ADD, req, false, new ApiCall<PayGmoServiceApi, GmoCreditCard>() {
            @Override
            public Call<BaseResposeEntity<GmoCreditCard>> create(PayGmoServiceApi api, String auth) {
                return api.creditCardAdd(auth, req);
            }
        }, callBack);
    }

    /**
     * The body is built from the card id alone; the answer's data stays an untyped Object.
     */
    public void creditCardDelete(String cardId, LoginCallBack<Object> callBack) {
        final GmoCreditCardDeleteReq req = new GmoCreditCardDeleteReq(cardId);
        post(SdkConst.NET_SERVICE_PAY_GMO_CREDIT_CARD_DELETE, req, false, new ApiCall<PayGmoServiceApi, Object>() {
            @Override
            public Call<BaseResposeEntity<Object>> create(PayGmoServiceApi api, String auth) {
                return api.creditCardDelete(auth, req);
            }
        }, callBack);
    }
}
