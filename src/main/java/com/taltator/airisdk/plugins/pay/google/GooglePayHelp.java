/*
 * Drives Google Play one-time purchases for the SDK. init connects a single BillingClient, and pay
 * looks the product up with querySkuDetailsAsync, then launches the billing screen. The outcome
 * arrives at onPurchasesUpdated, which records each purchase in DbService and hands it to the
 * waiting pay's listener or to laterPurchases. checkHistoryOrderNeedConfirm lists owned purchases,
 * and consumeAsync consumes one. Each result callback goes through onMain before it touches
 * payListener, payOrderId or mCommonPay, and Billing errors become SDK codes through getErrorCode.
 * pay, the queries and consumeAsync all use billingClient, so init must build it first.
 */
package com.taltator.airisdk.plugins.pay.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.plugins.pay.IPayHelp;
import com.taltator.airisdk.plugins.pay.SdkPurchase;
import com.taltator.airisdk.plugins.pay.SdkSduDetail;
import com.taltator.airisdk.plugins.pay.db.DbService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play implementation of IPayHelp on the Play Billing Library. The backend order id goes
 * to Google as the obfuscated account id and comes back in each purchase as its developer
 * payload. Only one purchase may be in flight: pay() replaces payListener, payOrderId and
 * mCommonPay.
 */
public class GooglePayHelp implements IPayHelp, PurchasesUpdatedListener {
    /**
     * Posts Billing callbacks that arrive off the main thread; see onMain.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built by the first init and kept across later ones; null until then, and every caller
     * dereferences it.
     */
    private BillingClient billingClient;
    /**
     * The pay waiting for its result, or null; it is cleared before it is called, so each pay is
     * answered once.
     */
    private LoginCallBack<List<SdkPurchase>> payListener;
    /**
     * Order id of the latest pay, compared with each purchase's developer payload; it is read only
     * while payListener is set, so it may stay stale after the pay ends.
     */
    private String payOrderId;
    /**
     * Analytics record of the latest pay: querySkuDetailsAsync fills its original product fields,
     * and a cancel sends it to the analytics component.
     */
    private TaltatorLogEventCommonPay mCommonPay;
    private final CallBack<List> laterPurchases;

    /**
     * laterPurchases receives the purchases that complete for no waiting pay's order (a pending
     * purchase paid later).
     */
    public GooglePayHelp(CallBack<List> laterPurchases) {
        this.laterPurchases = laterPurchases;
    }

    @Override
    public void init(Activity activity, final CallBack initListener) {
        // Created with the application context, so the client does not hold the activity passed
        // in. Pending purchases of one-time products are enabled, so a purchase paid later still
        // arrives at onPurchasesUpdated.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        // An already connected client answers at once, so repeated inits don't reconnect.
        if (billingClient.isReady()) {
            initListener.onSuccess(new ResponseMod<Object>(0, "success", null));
            return;
        }
        // Setup failures become SDK codes, with 200260 for responses that getErrorCode has no
        // match for.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            initListener.onSuccess(new ResponseMod<Object>(0, "success", null));
                        } else {
                            initListener.onFail(new ResponseMod<Object>(getErrorCode(billingResult, 200260), "startConnection " + describe(billingResult), null));
                        }
                    }
                });
            }

            // A dropped connection is only logged; nothing reconnects here, and a later init
            // checks isReady and connects again if needed.
            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.d("google billing disconnected");
            }
        });
    }

    @Override
    public void pay(final Activity activity, final String productId, final String orderId, String outOrderId, TaltatorLogEventCommonPay commonPay, LoginCallBack<List<SdkPurchase>> payListener) {
        // All three fields are set before the product query, so the query can fill mCommonPay's
        // original price fields and an arriving purchase can be matched to orderId.
        this.payListener = payListener;
        payOrderId = orderId;
        mCommonPay = commonPay;
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        querySkuDetailsAsync(false, outOrderId, productIds, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> resp) {
                // An empty list, whether from an unknown id or a product with no one-time offer,
                // ends the pay with 200300.
                if (resp.data.isEmpty()) {
                    payFail(200300, "product not found: " + productId);
                    return;
                }
                // Only the first detail is used, since the request named one product.
                ProductDetails details = (ProductDetails) resp.data.get(0).getPlatformDetail();
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                        .setObfuscatedAccountId(orderId)
                        .build();
                BillingResult result = billingClient.launchBillingFlow(activity, params);
                // Only a failed launch ends the pay here; a launched flow reports through
                // onPurchasesUpdated, and a code with no mapping becomes 200220.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    payFail(getErrorCode(result, 200220), "launchBillingFlow " + describe(result));
                }
            }

            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> resp) {
                // A failed query ends the pay with the query's code, e.g. 200350 when getErrorCode
                // has no match.
                payFail(resp.code, resp.msg);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        onMain(new Runnable() {
            @Override
            public void run() {
                int code = billingResult.getResponseCode();
                // Purchases are handled only on OK with a non-empty list. Any other result,
                // including OK with no purchases, takes the failure path below, where OK maps to
                // code 0.
                if (code == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                    // A purchase of the waiting pay's order ends that pay; any other is confirmed apart.
                    ArrayList<SdkPurchase> list = new ArrayList<>();
                    ArrayList<SdkPurchase> others = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        SdkPurchase sdkPurchase = toSdkPurchase(purchase);
                        // Updates the order's local record with the product; a purchase whose
                        // payload names no recorded order changes nothing.
                        DbService.addPurchase(GameApplication.getApplication(), sdkPurchase);
                        (payListener != null && payOrderId.equals(sdkPurchase.getDeveloperPayload()) ? list : others).add(sdkPurchase);
                    }
                    // The listener is cleared before the call, so a pay started from inside
                    // onSuccess keeps its own listener.
                    if (!list.isEmpty()) {
                        LoginCallBack<List<SdkPurchase>> listener = payListener;
                        payListener = null;
                        listener.onSuccess(new NetResponseMod<List<SdkPurchase>>(0, "success", null, list));
                    }
                    // A purchase with a null payload also lands here, since null never equals
                    // payOrderId.
                    if (!others.isEmpty()) {
                        laterPurchases.onSuccess(new ResponseMod<List>(0, "success", others));
                    }
                    return;
                }
                // Failures with no pay waiting are only logged, since no caller is left to answer.
                if (payListener == null) {
                    LogUtil.d("google purchases updated with no pay waiting: " + describe(billingResult));
                    return;
                }
                // Trace: USER_CANCELED maps to 200340, which also sends the cancel event; an
                // unmapped code becomes 200220.
                int retCode = getErrorCode(billingResult, 200220);
                if (retCode == 200340) {
                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (analyticsComponent != null && mCommonPay != null) {
                        analyticsComponent.ysdk_user_pay_canceled(mCommonPay);
                    }
                }
                payFail(retCode, "onPurchasesUpdated " + describe(billingResult));
            }
        });
    }

    /**
     * Clears payListener before calling it; with no pay waiting, the failure is dropped.
     */
    private void payFail(int code, String msg) {
        LoginCallBack<List<SdkPurchase>> listener = payListener;
        payListener = null;
        if (listener != null) {
            listener.onFail(new NetResponseMod<List<SdkPurchase>>(code, msg, null, null));
        }
    }

    @Override
    public void querySkuDetailsAsync(boolean isSubscription, String skuProductDetail, ArrayList<String> productIds, final LoginCallBack<List<SdkSduDetail>> listener) {
        // The one product type applies to every id in the request.
        String type = isSubscription ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(final BillingResult billingResult, final QueryProductDetailsResult result) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // Non-OK results map through getErrorCode, with 200350 as the fallback.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            listener.onFail(new NetResponseMod<List<SdkSduDetail>>(getErrorCode(billingResult, 200350), "queryProductDetailsAsync " + describe(billingResult), null, null));
                            return;
                        }
                        List<SdkSduDetail> list = new ArrayList<>();
                        for (ProductDetails details : result.getProductDetailsList()) {
                            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                            // Products with no one-time offer, such as subscriptions, are skipped
                            // and never reach the caller.
                            if (offer == null) {
                                LogUtil.d("google product without a one-time price: " + details.getProductId());
                                continue;
                            }
                            // Micros to the plain amount, e.g. 990000 -> "0.99".
                            String price = BigDecimal.valueOf(offer.getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString();
                            // Another trace: 10000000 micros strips to 1E+1, and toPlainString
                            // still gives "10".
                            list.add(new SdkSduDetail(details, details.getProductId(), price, offer.getPriceCurrencyCode()));
                        }
                        // Any single-product result overwrites the latest pay's record, whether
                        // pay started the query or not; a result of several products leaves it as
                        // it was.
                        if (list.size() == 1 && mCommonPay != null) {
                            ProductDetails details = (ProductDetails) list.get(0).getPlatformDetail();
                            mCommonPay.setOriginal_product_name(details.getTitle());
                            mCommonPay.setOriginal_amount(list.get(0).getPrice());
                            mCommonPay.setOriginal_currency(list.get(0).getCurrency());
                        }
                        listener.onSuccess(new NetResponseMod<List<SdkSduDetail>>(0, "", null, list));
                    }
                });
            }
        });
    }

    @Override
    public void checkHistoryOrderNeedConfirm(final CallBack<List> listener) {
        // Lists the in-app purchases Google reports as owned; unlike onPurchasesUpdated, nothing
        // is recorded in DbService here.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchases) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            listener.onFail(new ResponseMod<List>(getErrorCode(billingResult, 200260), "queryPurchasesAsync " + describe(billingResult), null));
                            return;
                        }
                        ArrayList<SdkPurchase> list = new ArrayList<>();
                        // Every purchase is returned, pending ones too, with
                        // isBoughtAndAcknowledge 0 for those not yet PURCHASED.
                        for (Purchase purchase : purchases) {
                            list.add(toSdkPurchase(purchase));
                        }
                        listener.onSuccess(new ResponseMod<List>(0, "success", list));
                    }
                });
            }
        });
    }

    @Override
    public void consumeAsync(SdkPurchase purchase, final CallBack<Object> listener) {
        // The cast needs an SdkPurchase built by toSdkPurchase, whose platform purchase is a Play
        // Purchase.
        Purchase platformPurchase = (Purchase) purchase.getPlatformPurchase();
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(platformPurchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // On success, the consumed purchase token is the response data.
                            listener.onSuccess(new ResponseMod<Object>(0, "success", purchaseToken));
                        } else {
                            listener.onFail(new ResponseMod<Object>(getErrorCode(billingResult, 200260), "consumeAsync " + describe(billingResult), null));
                        }
                    }
                });
            }
        });
    }

    /**
     * Google's purchase screen reports through onPurchasesUpdated, never through an activity
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("google pay ignores activity result " + requestCode);
    }

    private SdkPurchase toSdkPurchase(Purchase purchase) {
        // A purchase without account identifiers gets a null developer payload, so it matches no
        // pay and no DbService record.
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        String orderId = identifiers != null ? identifiers.getObfuscatedAccountId() : null;
        // 1 only for PURCHASED; PENDING and the other states give 0.
        int isBoughtAndAcknowledge = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ? 1 : 0;
        UserConfig user = UserConfig.getCurrentUser();
        // Only the purchase's first product is kept, and SdkPurchase drops the app, user and store
        // values passed first.
        return new SdkPurchase(SdkConfig.getAppConfig().APP_GL, SdkConfig.getSdkPid(), user.loginUid, user.loginToken,
                SdkConfig.getPayStoreId(), SdkConfig.getSdkUrl(), purchase, purchase.getProducts().get(0), orderId,
                purchase.getSignature(), purchase.getOriginalJson(), isBoughtAndAcknowledge);
    }

    /**
     * Runs inline when already on the main thread and posts otherwise, so the fields above are
     * touched by callbacks from one thread only.
     */
    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Numeric code plus Google's debug message, for failure messages and logs.
     */
    private static String describe(BillingResult result) {
        return result.getResponseCode() + ": " + result.getDebugMessage();
    }

    /**
     * The Billing Library's response codes as the SDK's error codes (the table ONE store's help
     * uses); codes with no match give defaultCode.
     */
    private static int getErrorCode(BillingResult result, int defaultCode) {
        // Trace: ITEM_ALREADY_OWNED gives 200280, while FEATURE_NOT_SUPPORTED has no case and
        // returns defaultCode.
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                return 0;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return 200340;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return 200330;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return 200240;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return 200300;
            // DEVELOPER_ERROR and ERROR both give 200250.
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                return 200250;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return 200280;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return 200290;
            default:
                return defaultCode;
        }
    }
}
