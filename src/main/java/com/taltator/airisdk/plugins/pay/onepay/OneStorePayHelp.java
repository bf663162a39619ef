/*
 * Bridges the SDK's pay interface to the ONE store in-app billing client. init connects a
 * PurchaseClient and checks billing support. pay first looks up the product, then opens the store
 * purchase screen, and the outcome comes back through the PurchaseFlowListener or
 * onActivityResult. Every store call goes through the client built in init, so init must run
 * before any other method. pay stores its listener and analytics record in fields that the product
 * query, the purchase callbacks and onActivityResult all read, so only the most recent pay call
 * receives results; store errors become SDK codes through getErrorCode.
 */
package com.taltator.airisdk.plugins.pay.onepay;

import android.app.Activity;
import android.content.Intent;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.utils.DesTool;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.taltator.airisdk.plugins.pay.IPayHelp;
import com.taltator.airisdk.plugins.pay.PayContentAct;
import com.taltator.airisdk.plugins.pay.SdkPurchase;
import com.taltator.airisdk.plugins.pay.SdkSduDetail;
import com.taltator.airisdk.plugins.pay.db.DbService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OneStorePayHelp implements IPayHelp {
    /**
     * API version passed to the PurchaseClient calls.
     */
    private static final int IAP_API_VERSION = 5;
    /**
     * Request code for the store purchase screen; onActivityResult acts only on results carrying
     * this value and ignores every other code.
     */
    private static final int PURCHASE_REQUEST_CODE = 2001;
    /**
     * Created in init and used by every later store call; null until init runs.
     */
    private PurchaseClient purchaseClient;
    /**
     * Set by each pay call and answered by the purchase callbacks and onActivityResult, so a newer
     * pay replaces the listener of an earlier one.
     */
    private LoginCallBack<List<SdkPurchase>> payListener;
    /**
     * Analytics record of the current pay; the product query fills its name, price and currency,
     * and both cancel paths report it.
     */
    private TaltatorLogEventCommonPay mCommonPay;

    @Override
    public void init(Activity activity, CallBack initListener) {
        // The license key comes from store config; connecting is asynchronous, and initListener
        // hears nothing until the service connects or reports that it needs an update.
        String licenseKey = SdkConfig.getStoreConfig().ONE_STORE_LICENSE_KEY;
        purchaseClient = new PurchaseClient(activity, licenseKey);
        purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                LogUtil.d("oneStore onConnected");
                // init succeeds only after the billing-support check passes, not on connection
                // alone.
                checkBillingSupportedAndLoadPurchases(initListener);
            }

            @Override
            public void onDisconnected() {
                // A disconnect only logs; initListener is not called, and later store calls keep
                // using the same client.
                LogUtil.d("oneStore connect onDisconnected");
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d("oneStore connect onErrorNeedUpdateException");
                initListener.onFail(new ResponseMod(200270, "onErrorNeedUpdateException", null));
            }
        });

    }

    /**
     * Answers initListener once: 0 when the in-app API version is supported, otherwise a
     * getErrorCode result with 200260 as fallback, 200260 for remote or security exceptions, and
     * 200270 when an update is needed.
     */
    private void checkBillingSupportedAndLoadPurchases(CallBack<ResponseMod> initListener) {
        purchaseClient.isBillingSupportedAsync(IAP_API_VERSION, new PurchaseClient.BillingSupportedListener() {
            @Override
            public void onSuccess() {
                initListener.onSuccess(new ResponseMod<>(0, "success", null));
            }

            @Override
            public void onError(IapResult iapResult) {
                int rCode = getErrorCode(iapResult, 200260);
                String rMsg = "isBillingSupportedAsync  onError " + iapResult.getCode() + ": " + iapResult.getDescription();
                initListener.onFail(new ResponseMod(rCode, rMsg, null));
            }

            @Override
            public void onErrorRemoteException() {
                initListener.onFail(new ResponseMod(200260, "isBillingSupportedAsync  onErrorRemoteException", null));
            }

            @Override
            public void onErrorSecurityException() {
                initListener.onFail(new ResponseMod(200260, "isBillingSupportedAsync  onErrorSecurityException", null));
            }

            @Override
            public void onErrorNeedUpdateException() {
                initListener.onFail(new ResponseMod(200270, "onErrorNeedUpdateException", null));
            }
        });
    }

    /**
     * Looks up the single productId before buying, so a failed lookup ends the pay with 200350
     * without opening the store screen; on success toPay launches the purchase.
     */
    @Override
    public void pay(Activity activity, String productId, String orderId, String outOrderId, TaltatorLogEventCommonPay commonPay, LoginCallBack<List<SdkPurchase>> payListener) {
        // Stored before the query because the query's success handler, the purchase callbacks and
        // onActivityResult read these fields.
        this.payListener = payListener;
        mCommonPay = commonPay;
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        querySkuDetailsAsync(false, outOrderId, productIds, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> resp) {
                toPay(activity, productId, orderId);
            }

            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> resp) {
                // The map from buildPayResult carries R_CODE and R_MSG alongside the response's
                // own code and message.
                HashMap<String, Object> payResultMap = ToUnityResult.buildPayResult();
                int retcode = 200350;
                String retmsg = "querySkuDetailsAsync  onfail";
                payResultMap.put("R_CODE", retcode);
                payResultMap.put("R_MSG", retmsg);

                // The query's own error code is not passed on; every lookup failure reaches the
                // pay listener as 200350.
                OneStorePayHelp.this.payListener.onFail(new NetResponseMod(retcode, retmsg, payResultMap, null));
            }
        });

    }

    /**
     * Launches the purchase from the activity that PayContentAct hands back to onCreated, with
     * PURCHASE_REQUEST_CODE so onActivityResult can recognise the returned result.
     */
    private void toPay(Activity activity, String productId, String orderId) {

        PayContentAct.startContentAct(activity, new PayContentAct.onCreatedListener() {
            @Override
            public void onCreated(Activity act) {
                //订单号的 md5 作为 developerPayload
                String developerPayload = DesTool.md5(orderId);
                // Buys a one-time in-app product; the hashed order id sent as developer payload is
                // read back from PurchaseData into SdkPurchase on success.
                purchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, act, PURCHASE_REQUEST_CODE, productId, "", IapEnum.ProductType.IN_APP.getType(), developerPayload, "", false, new PurchaseClient.PurchaseFlowListener() {
                    @Override
                    public void onSuccess(PurchaseData purchaseData) {

                        ArrayList<SdkPurchase> purArray = new ArrayList<>();
                        // State 0 maps to 1 and any other state to 0; for example a purchase
                        // reported with state 0 yields isBoughtAndAcknowledge 1.
                        int isBoughtAndAcknowledge = purchaseData.getPurchaseState() == 0 ? 1 : 0;
                        // App, package, store, user and server values are read when the callback
                        // runs, so they reflect the user logged in when the purchase completes.
                        String appId = SdkConfig.getAppConfig().APP_GL;
                        String packageId = SdkConfig.getSdkPid();
                        String skuProductDetail = SdkConfig.getPayStoreId();
                        String loginUid = UserConfig.getCurrentUser().loginUid;
                        String loginToken = UserConfig.getCurrentUser().loginToken;
                        String serverUrl = SdkConfig.getSdkUrl();

                        SdkPurchase purchaseInfo = new SdkPurchase(appId, packageId, loginUid, loginToken, skuProductDetail, serverUrl, purchaseData, purchaseData.getProductId(), purchaseData.getDeveloperPayload(), purchaseData.getSignature(), purchaseData.getPurchaseData(), isBoughtAndAcknowledge);
                        purArray.add(purchaseInfo);
                        //本地保存购买记录
                        DbService.addPurchase(MyActivityManager.getInstance().getCurrentActivity(), purchaseInfo);
                        // The success response carries a one-element list holding this purchase.
                        payListener.onSuccess(new NetResponseMod<>(0, "success", null, purArray));
                    }

                    @Override
                    public void onError(IapResult iapResult) {
                        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                        // Unmapped store results fall back to 200220; for example
                        // RESULT_USER_CANCELED maps to 200340 and also sends the pay-canceled
                        // analytics event below, while RESULT_ITEM_ALREADY_OWNED gives 200280
                        // without it.
                        int retCode = getErrorCode(iapResult, 200220);
                        if (retCode == 200340) {
                            //输出埋点日志
                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            // The event is skipped when no analytics plugin is loaded or pay
                            // supplied no analytics record.
                            if (analyticsComponent != null && mCommonPay != null) {
                                analyticsComponent.ysdk_user_pay_canceled(mCommonPay);
                            }
                        }
                        String retMsg = "launchPurchaseFlowAsync onError " + iapResult.getCode() + ":  " + iapResult.getDescription();
                        resultMap.put("R_CODE", retCode);
                        resultMap.put("R_MSG", retMsg);

                        payListener.onFail(new NetResponseMod<>(retCode, retMsg, resultMap, null));
                    }


                    @Override
                    public void onErrorRemoteException() {
                        // Remote and security exceptions both fail with 200260 and a result map
                        // built the same way as in onError.
                        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                        int retCode = 200260;
                        String retMsg = "launchPurchaseFlowAsync  onErrorRemoteException";
                        resultMap.put("R_CODE", retCode);
                        resultMap.put("R_MSG", retMsg);
                        payListener.onFail(new NetResponseMod<>(retCode, retMsg, resultMap, null));

                    }

                    @Override
                    public void onErrorSecurityException() {
                        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                        int retCode = 200260;
                        String retMsg = "launchPurchaseFlowAsync  onErrorSecurityException";
                        resultMap.put("R_CODE", retCode);
                        resultMap.put("R_MSG", retMsg);
                        payListener.onFail(new NetResponseMod<>(retCode, retMsg, resultMap, null));
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        // 200270 is the same code getErrorCode gives for RESULT_NEED_UPDATE.
                        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                        int retCode = 200270;
                        String retMsg = "launchPurchaseFlowAsync  onErrorNeedUpdateException";
                        resultMap.put("R_CODE", retCode);
                        resultMap.put("R_MSG", retMsg);
                        payListener.onFail(new NetResponseMod<>(retCode, retMsg, resultMap, null));
                    }
                });
            }
        });
    }

    /**
     * Looks up in-app products by id and answers listener with one SdkSduDetail per returned
     * product.
     */
    @Override
    public void querySkuDetailsAsync(boolean isSubscription, String skuProductDetail, ArrayList<String> productIds, final LoginCallBack<List<SdkSduDetail>> listener) {
        purchaseClient.queryProductsAsync(IAP_API_VERSION, productIds, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryProductsListener() {
            @Override
            public void onSuccess(List<ProductDetail> productDetails) {
                List<SdkSduDetail> skuDetailsList = new ArrayList<>(productDetails.size());
                for (ProductDetail productDetail : productDetails) {
                    // The price keeps only digits, dots and commas, so for example "₩1,200"
                    // becomes "1,200"; the currency is fixed to KRW for every product.
                    skuDetailsList.add(new SdkSduDetail(productDetail, productDetail.getProductId(), productDetail.getPrice().replaceAll("[^\\d.,]", ""), "KRW"));
                }
                // 输出埋点
                if (productDetails != null && productDetails.size() == 1 && productDetails.get(0) != null&&mCommonPay!=null) {
                    ProductDetail productDetail = productDetails.get(0);
                    mCommonPay.setOriginal_product_name(productDetail.getTitle());
                    mCommonPay.setOriginal_amount(productDetail.getPrice());
                    mCommonPay.setOriginal_currency("KRW");
                }
                // An empty product list still answers success, with an empty list.
                listener.onSuccess(new NetResponseMod<>(0, "", null, skuDetailsList));
            }

            @Override
            public void onError(IapResult iapResult) {
                // Unmapped errors fall back to 200350, the same code pay reports for any lookup
                // failure.
                int rCode = getErrorCode(iapResult, 200350);
                String rMsg = "queryProductsAsync  onError " + iapResult.getCode() + ": " + iapResult.getDescription();
                listener.onFail(new NetResponseMod<>(rCode, rMsg, null, null));
            }

            @Override
            public void onErrorRemoteException() {
                listener.onFail(new NetResponseMod<>(200260, "queryProductsAsync  onErrorSecurityException", null, null));
            }

            @Override
            public void onErrorSecurityException() {
                listener.onFail(new NetResponseMod<>(200260, "queryProductsAsync  onErrorSecurityException", null, null));
            }

            @Override
            public void onErrorNeedUpdateException() {
                listener.onFail(new NetResponseMod<>(200270, "queryProductsAsync  onErrorNeedUpdateException", null, null));
            }
        });
    }

    /**
     * Lists owned in-app purchases, turning each into an SdkPurchase with the same fields and
     * state rule as a completed purchase, but nothing is saved to the local store here.
     */
    @Override
    public void checkHistoryOrderNeedConfirm(final CallBack<List> listener) {
        purchaseClient.queryPurchasesAsync(IAP_API_VERSION, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onError(IapResult iapResult) {
                // Unmapped query errors fall back to 200260.
                int rCode = getErrorCode(iapResult, 200260);
                String rMsg = "queryPurchasesAsync  onError  " + iapResult.getCode() + ": " + iapResult.getDescription();
                listener.onFail(new ResponseMod<List>(rCode, rMsg, null));
            }

            @Override
            public void onErrorRemoteException() {
                listener.onFail(new ResponseMod<List>(200260, "queryPurchasesAsync  onErrorRemoteException", null));
            }

            @Override
            public void onErrorSecurityException() {
                listener.onFail(new ResponseMod<List>(200260, "queryPurchasesAsync  onErrorSecurityException", null));
            }

            @Override
            public void onErrorNeedUpdateException() {
                listener.onFail(new ResponseMod<List>(200270, "queryPurchasesAsync  onErrorNeedUpdateException", null));
            }

            @Override
            public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
                ArrayList<SdkPurchase> list = new ArrayList<>();
                for (PurchaseData value : purchaseDataList) {
                    int isBoughtAndAcknowledge = value.getPurchaseState() == 0 ? 1 : 0;
                    String appId = SdkConfig.getAppConfig().APP_GL;
                    String packageId = SdkConfig.getSdkPid();
                    String skuProductDetail = SdkConfig.getPayStoreId();
                    String loginUid = UserConfig.getCurrentUser().loginUid;
                    String loginToken = UserConfig.getCurrentUser().loginToken;
                    String serverUrl = SdkConfig.getSdkUrl();
                    SdkPurchase purchaseInfo = new SdkPurchase(appId, packageId, loginUid, loginToken, skuProductDetail, serverUrl, value, value.getProductId(), value.getDeveloperPayload(), value.getSignature(), value.getPurchaseData(), isBoughtAndAcknowledge);
                    list.add(purchaseInfo);
                }

                // With no owned purchases the listener still gets success, with an empty list.
                listener.onSuccess(new ResponseMod<List>(0, "success", list));
            }
        });

    }


    /**
     * The cast requires getPlatformPurchase to return a PurchaseData; any other object throws
     * ClassCastException before the store is contacted.
     */
    @Override
    public void consumeAsync(SdkPurchase purchase, CallBack<Object> listener) {
        PurchaseData platformPurchase = (PurchaseData) purchase.getPlatformPurchase();
        purchaseClient.consumeAsync(IAP_API_VERSION, platformPurchase, new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(PurchaseData data) {
                // The PurchaseData returned by the consume call is passed to the listener as the
                // response data.
                listener.onSuccess(new ResponseMod<Object>(0, "success", data));
            }

            @Override
            public void onError(IapResult iapResult) {
                // Unmapped consume errors fall back to 200260.
                int rCode = getErrorCode(iapResult, 200260);
                String rMsg = "queryPurchasesAsync  onError  " + iapResult.getCode() + ": " + iapResult.getDescription();
                listener.onFail(new ResponseMod<Object>(rCode, rMsg, null));
            }

            @Override
            public void onErrorRemoteException() {
                listener.onFail(new ResponseMod<Object>(200260, "queryPurchasesAsync  onErrorRemoteException", null));

            }

            @Override
            public void onErrorSecurityException() {
                listener.onFail(new ResponseMod<Object>(200260, "queryPurchasesAsync  onErrorSecurityException", null));
            }

            @Override
            public void onErrorNeedUpdateException() {
                listener.onFail(new ResponseMod<Object>(200270, "queryPurchasesAsync  onErrorNeedUpdateException", null));
            }
        });
    }

    /**
     * The store screen's result. handlePurchaseData answers the purchase listener; a result it
     * cannot handle fails the pay with 200220, and a closed screen cancels it (200340, with the
     * pay-canceled analytics event).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PURCHASE_REQUEST_CODE) {
            // Any result code other than RESULT_OK, including RESULT_CANCELED, is treated as a
            // cancel.
            if (resultCode == Activity.RESULT_OK) {
                // process purchase data
                if (!purchaseClient.handlePurchaseData(data)) {
                    LogUtil.d("onActivityResult handlePurchaseData false ");
                    payListener.onFail(new NetResponseMod<>(200220, "onActivityResult handlePurchaseData false", null, null));
                }
            } else {
                // 낱개 상품 구매취소
                LogUtil.d("onActivityResult user canceled");
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null && mCommonPay != null) {
                    analyticsComponent.ysdk_user_pay_canceled(mCommonPay);
                }
                // Unlike the purchase-flow failures in toPay, this response carries no result map.
                payListener.onFail(new NetResponseMod<>(200340, "onActivityResult user canceled", null, null));
            }
        }
    }


    // 将 OneStore 结果映射为 SDK 错误码，未匹配时返回 defaultCode
    private int getErrorCode(IapResult iapResult,int defaultCode){
        // Starts at the caller's fallback so results without a case keep it; for example
        // RESULT_ITEM_NOT_OWNED returns 200290, while a result with no case called with fallback
        // 200350 returns 200350.
        int  rCode=defaultCode;
        switch (iapResult) {
            // RESULT_OK maps to 0, the same code the success responses use.
            case RESULT_OK:
                rCode = 0;
                break;
            case RESULT_USER_CANCELED:
                rCode = 200340;
                break;
            case RESULT_SERVICE_UNAVAILABLE:
                rCode = 200330;
                break;
            case RESULT_BILLING_UNAVAILABLE:
                rCode = 200240;
                break;
            case RESULT_ITEM_UNAVAILABLE:
                rCode = 200300;
                break;
            // Developer errors and generic errors share 200250.
            case RESULT_DEVELOPER_ERROR:
            case RESULT_ERROR:
                rCode = 200250;
                break;
            case RESULT_ITEM_ALREADY_OWNED:
                rCode = 200280;
                break;
            case RESULT_ITEM_NOT_OWNED:
                rCode = 200290;
                break;
            // Needing login maps to 200220, the same code toPay uses as its fallback and
            // onActivityResult uses when handlePurchaseData returns false.
            case RESULT_NEED_LOGIN:
                rCode = 200220;
                break;
            case RESULT_NEED_UPDATE:
                rCode = 200270;
                break;
            default:
                break;
        }
        return rCode;
    }


}
