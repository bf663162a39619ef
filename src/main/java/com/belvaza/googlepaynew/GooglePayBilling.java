/*
 * Runs one-time in-app purchases through the Play Billing client, using one lazily created shared
 * instance that also receives purchase updates. A purchase goes through these steps: connect,
 * fetch unconsumed purchases, check each with PurchaseVerifier, consume those that pass, then
 * query the product's details and open the purchase screen. The result arrives in
 * onPurchasesUpdated, which reports to the caller and repeats the verify-and-consume step without
 * buying. Shared counters join the asynchronous verify and consume replies, and the paying flag
 * blocks a second purchase or recovery query while one runs. initBilling must be called first,
 * because it creates the client and the loading dialog the other methods use.
 */
package com.belvaza.googlepaynew;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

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
import com.google.gson.Gson;
import com.belvaza.googlepaynew.tools.LoadingDialog;
import com.belvaza.googlepaynew.tools.PurchaseVerifier;
import com.belvaza.payjar.ProductInfo;
import com.belvaza.payjar.BelvaZaPluginApi;
import com.belvaza.payjar.baseinterface.BelvaZaIPayCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaPluginHttpRequestCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.payjar.baseinterface.BelvaZaProductQueryListener;
import com.belvaza.payjar.tools.BelvaZaPluginUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the client's listener in initBilling, so every purchase screen outcome arrives in
 * onPurchasesUpdated.
 */
public class GooglePayBilling implements PurchasesUpdatedListener {
    private String TAG = "BillingImpl";
    private BillingClient billingClient;
    private BelvaZaIPayCallBack payCallback;
    private String orderId;
    private String productId;
    /**
     * Set in startPay and cleared only by notifyPaySuccess or notifyPayFailed; while it is set,
     * startPay and queryPurchases return at once.
     */
    private boolean paying;
    /**
     * Holds the purchases that passed server verification in the current round; it is cleared at
     * the start of each verifyPurchases call and handed to consumePurchases once every reply is
     * in.
     */
    private List<Purchase> verifiedPurchases;
    private String appId;
    private String verifyKey;
    private Activity activity;
    /**
     * verifiedCount counts verification replies, passed or failed, against totalPurchases;
     * onVerifyFinished acts only when the two are equal.
     */
    private int verifiedCount;
    private int totalPurchases;
    /**
     * The consume step uses the same pattern: consumePurchases resets both counters, and its
     * callback fires when consumedCount reaches consumeTotal.
     */
    private int consumeTotal;
    private int consumedCount;
    private LoadingDialog loadingDialog;
    private String nullClientMessage = "Billing client was null";
    private String disconnectedMessage = "Billing client was disconnected";

    /**
     * Private, so instances come only from getInstance; the list is created once and reused for
     * every verification round.
     */
    private GooglePayBilling() {
        verifiedPurchases = new ArrayList<>();
    }

    private static volatile GooglePayBilling instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static GooglePayBilling getInstance() {
        if (instance == null) {
            synchronized (BelvaZaPluginApi.class) {
                if (instance == null)
                    instance = new GooglePayBilling();
            }
        }
        return instance;
    }

    /**
     * Must run before startPay, queryProduct or queryPurchases. It builds the client with this
     * object as listener, pending one-time purchases enabled and automatic reconnection, and
     * creates the loading dialog those methods show.
     */
    public void initBilling(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .build();
        loadingDialog = new LoadingDialog(activity);
    }

    /**
     * Stores the order's data in fields that later callbacks read, shows the loading dialog and,
     * once connected, clears leftover purchases before buying; a connection failure ends the
     * attempt through notifyPayFailed.
     */
    public void startPay(Activity activity, String orderId, String productId, String appId, String verifyKey, BelvaZaIPayCallBack payCallback) {
        Log.d("billing", "billing version: " + "9.1.0");
        // A second call while a purchase is running is dropped without calling its callback.
        if (paying) {
            logError("isPaying now, return");
            return;
        }
        paying = true;
        this.orderId = orderId;
        this.productId = productId;
        this.payCallback = payCallback;
        this.appId = appId;
        this.verifyKey = verifyKey;
        this.activity = activity;
        loadingDialog.show(BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip6"));
        connectBilling(new ResultCallback<String>() {
            @Override
            public void onSuccess(String message) {
                // With needBuy true, existing unconsumed purchases are verified and consumed
                // first, and only then does queryAndBuy start the new purchase.
                queryUnconsumed(true);
            }

            @Override
            public void onFailure(String error) {
                notifyPayFailed(error);
            }
        });
    }

    /**
     * 查询未消耗的商品并进行校验和消耗，不发起购买
     */
    public void queryPurchases(Activity activity, String appId, String verifyKey) {
        // Skipped during a purchase, since verifyPurchases would reset the counters and the list
        // that the running flow depends on.
        if (paying) {
            logError("isPaying now, queryPurchases return");
            return;
        }
        this.appId = appId;
        this.verifyKey = verifyKey;
        this.activity = activity;
        // Calls queryUnconsumed directly, without going through connectBilling, and so relies on
        // the client created by initBilling.
        queryUnconsumed(false);
    }

    /**
     * 谷歌支付完成回调
     *
     * @param billingResult 支付结果
     * @param purchases     购买返回的订单信息
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        dismissLoading();
        // On OK the caller is told of success at once, before server verification; the verify step
        // that follows only consumes and never buys, because needBuy is false.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Log.e("支付成功", "自研id：" + orderId + "\n" + new Gson().toJson(purchases.get(0)));
            if (payCallback != null) {
                // Passes an empty string, so paySuccess receives no product id on this path.
                notifyPaySuccess("");
            }
            // 到自己的服务端进行订单校验
            verifyPurchases(purchases, false);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            PayLogUtils.logWithTag(TAG, "onPurchasesUpdated() - 用户取消了购买流程");
            // Cancellation and other errors both report the same resource string; only other
            // errors log the response code and debug message.
            notifyPayFailed(BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip2"));
        } else {
            notifyPayFailed(BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip2"));
            Log.e(TAG, "onPurchasesUpdated() error: " + responseCode + "\n" + billingResult.getDebugMessage());
        }
    }

    /**
     * Sends every purchase to PurchaseVerifier without waiting, so replies can arrive in any
     * order; completion is detected by counting replies in onVerifyFinished, not by the loop
     * ending. With an empty list no reply arrives and onVerifyFinished never runs.
     */
    private void verifyPurchases(List<Purchase> purchases, boolean needBuy) {
        PayLogUtils.logWithTag(TAG, "验证商品合法性");
        verifiedCount = 0;
        totalPurchases = purchases.size();
        verifiedPurchases.clear();
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            logDebug("getDeveloperPayload: " + purchase.getDeveloperPayload() + "\ngetAccountIdentifiers:" + purchase.getAccountIdentifiers().getObfuscatedAccountId() + "\n" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
            String accountId = TextUtils.isEmpty(purchase.getDeveloperPayload()) ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : purchase.getDeveloperPayload();
            PurchaseVerifier.verify(appId, purchase.getOriginalJson(), accountId, purchase.getSignature(), verifyKey, new BelvaZaPluginHttpRequestCallBack() {
                // onTokenInvalid and onDialogCancel leave verifiedCount unchanged.
                @Override
                public void onTokenInvalid() {
                }

                @Override
                public void netOrServerError(String msg) {
                    // Network or server errors and rejections count as finished but do not add the
                    // purchase, so it stays unconsumed for a later queryPurchases or startPay
                    // round.
                    verifiedCount++;
                    onVerifyFinished(needBuy);
                }

                @Override
                public void onFailed(String msg) {
                    verifiedCount++;
                    onVerifyFinished(needBuy);
                }

                @Override
                public void onDialogCancel() {
                }

                @Override
                public void onSuccess(String result) {
                    // Added before the increment, so the list is complete when the last reply
                    // makes the counts equal.
                    verifiedPurchases.add(purchase);
                    verifiedCount++;
                    onVerifyFinished(needBuy);
                }
            });
        }
    }

    private void onVerifyFinished(boolean needBuy) {
        // Example: with three purchases, two verified and one failed, the third reply makes
        // verifiedCount 3, equal to totalPurchases, and the two verified ones are consumed.
        if (verifiedCount == totalPurchases) {
            // 等待所有purchases全部查询结束,进行操作
            logDebug("校验结束, 需要进行消耗的商品数量:" + verifiedPurchases.size());
            if (verifiedPurchases != null && !verifiedPurchases.isEmpty()) {
                // The new purchase starts only after consumption finishes, whatever each consume
                // result was.
                consumePurchases(verifiedPurchases, new BillingManager.ConsumeCallback() {
                    @Override
                    public void onConsumed(List<BillingResult> results, List<String> tokens) {
                        PayLogUtils.logInfo("消耗全部完成,是否进行购买操作:" + needBuy);
                        if (needBuy) {
                            queryAndBuy(productId);
                        }
                    }
                });
            } else {
                // Nothing passed verification, so buying starts directly if this round came from
                // startPay.
                if (needBuy) {
                    queryAndBuy(productId);
                }
            }
        }
    }

    /**
     * Consumes every purchase without waiting and collects each response's result and token into
     * lists owned by this call; the callback runs after the last response, so a failed consume
     * still counts toward the total.
     */
    private void consumePurchases(List<Purchase> purchases, BillingManager.ConsumeCallback callback) {
        consumedCount = 0;
        consumeTotal = purchases.size();
        PayLogUtils.logInfo("开始进行消耗");
        List<BillingResult> results = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Purchase purchase : purchases) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()) // 从订单信息中获取
                    .build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    PayLogUtils.logInfo("消耗结果：" + billingResult.getResponseCode());
                    results.add(billingResult);
                    ids.add(purchaseToken);
                    consumedCount++;
                    // Example: with two purchases the callback runs after the second response,
                    // with both results and tokens in arrival order.
                    if (consumedCount == consumeTotal) {
                        if (null != callback) {
                            callback.onConsumed(results, ids);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the Play purchase screen for one product; the outcome is delivered to
     * onPurchasesUpdated, not returned here.
     */
    public void launchBillingFlow(ProductDetails details) {
        List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
        paramsList.add(BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(details)
                .build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId("123")
                .setProductDetailsParamsList(paramsList)
                .setObfuscatedAccountId(orderId)
                .build();
        // Uses the activity stored by the most recent initBilling, startPay or queryPurchases
        // call.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Looks up one in-app product's price and reports it on the UI thread; the loading dialog
     * closes when the details reply arrives or the connection fails.
     */
    public void queryProduct(String productId, BelvaZaProductQueryListener listener) {
        querying = true;
        loadingDialog.show(BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip6"));
        connectBilling(new ResultCallback<String>() {
            @Override
            public void onSuccess(String message) {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult queryResult, QueryProductDetailsResult productDetailsResult) {
                        dismissLoading();
                        List<ProductDetails> list = productDetailsResult.getProductDetailsList();
                        // A non-OK code, a null list or an empty list is reported as the generic
                        // lookup failure string rather than the billing code.
                        if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                            ProductDetails details = list.get(0);
                            long microPrice = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                            // Dividing micros by 10000 gives hundredths of the currency unit, and
                            // intValue drops any remainder: 1,990,000 micros gives 199, and
                            // 1,995,000 gives 199.5, reported as 199.
                            BigDecimal amount = new BigDecimal(microPrice).divide(new BigDecimal(10000));
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQuerySuccess(amount.intValue(), details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                }
                            });
                        } else {
                            logError("queryProduct failure: " + productId + " , errorCode :" + queryResult.getResponseCode());
                            String error = BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip1");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQueryFailed(error);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                // Called on the connection callback's thread, unlike the other outcomes, which are
                // posted to the UI thread.
                listener.productQueryFailed(error);
            }
        });
    }

    /**
     * Works like queryProduct but for several ids and without the loading dialog; each returned
     * product is copied into a ProductInfo with raw micros and the formatted price.
     */
    public void queryProductList(List<String> productIds, BelvaZaProductListQueryListener listener) {
        querying = true;
        connectBilling(new ResultCallback<String>() {
            @Override
            public void onSuccess(String message) {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String id : productIds) {
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult queryResult, QueryProductDetailsResult productDetailsResult) {
                        List<ProductDetails> list = productDetailsResult.getProductDetailsList();
                        if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                            List<ProductInfo> productInfos = new ArrayList<>();
                            // Only products in the reply are copied, so ids absent from the reply
                            // are simply missing from productInfos.
                            for (ProductDetails details : list) {
                                ProductDetails.OneTimePurchaseOfferDetails details1 = details.getOneTimePurchaseOfferDetails();
                                ProductInfo info = new ProductInfo();
                                info.setCurrency(details1.getPriceCurrencyCode());
                                info.setPriceAmountMicros(details1.getPriceAmountMicros());
                                info.setPrice(details1.getFormattedPrice());
                                info.setProductId(details.getProductId());
                                info.setProductName(details.getName());
                                info.setDescription(details.getDescription());
                                productInfos.add(info);
                            }
                            logDebug("queryProductList success, size: " + productInfos.size());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQuerySuccess(productInfos);
                                }
                            });
                        } else {
                            logError("queryProductList, errorCode :" + queryResult.getResponseCode());
                            String error = BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip1");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQueryFailed(error);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                listener.productQueryFailed(error);
            }
        });
    }

    /**
     * Last step before the purchase screen: fetches details for the stored product id and launches
     * the flow with the first result; any failure ends the attempt through notifyPayFailed, which
     * clears paying.
     */
    private void queryAndBuy(String productId) {
        QueryProductDetailsParams.Product productQueryParam = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        List<QueryProductDetailsParams.Product> productQueryParamsList = new ArrayList<>();
        productQueryParamsList.add(productQueryParam);
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        builder.setProductList(productQueryParamsList);
        billingClient.queryProductDetailsAsync(builder.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                // check billingResult
                // process returned productDetailsList
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsResult.getProductDetailsList() != null
                        && !productDetailsResult.getProductDetailsList().isEmpty()) {
                    logDebug("querySkuDetailsAsync : " + productId);
                    dismissLoading();
                    launchBillingFlow(productDetailsResult.getProductDetailsList().get(0));
                } else {
                    logError("failed to query product: " + productId);
                    String error = BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip1");
                    notifyPayFailed(error);
                    dismissLoading();
                }
            }
        });
    }

    void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    void logError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * The null check lets this run before initBilling has created the dialog.
     */
    void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Set true when setup returns OK, and false on setup failure or disconnect; while it is true,
     * connectBilling skips startConnection.
     */
    private boolean connected;

    /**
     * The listener keeps this callback, so a disconnect after a successful setup also calls its
     * onFailure.
     */
    public void connectBilling(ResultCallback<String> callback) {
        if (connected) {
            callback.onSuccess("");
            return;
        }
        // Without initBilling there is no client, so the dialog is closed and the caller gets
        // nullClientMessage.
        if (billingClient == null) {
            if (loadingDialog != null) {
                dismissLoading();
            }
            if (null != callback) {
                callback.onFailure(nullClientMessage);
            }
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                PayLogUtils.logWithTag(TAG, "谷歌链接返回：" + code);
                if (code == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (callback != null) {
                        callback.onSuccess("");
                    }
                } else {
                    connected = false;
                    if (callback != null) {
                        callback.onFailure(billingResult.getDebugMessage());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                PayLogUtils.logWithTag(TAG, "谷歌断开链接");
                connected = false;
                dismissLoading();
                if (callback != null) {
                    callback.onFailure(disconnectedMessage);
                }
            }
        });
    }

    /**
     * Reads the user's owned but unconsumed in-app purchases; any found are verified and consumed
     * first, otherwise needBuy starts the purchase directly. The response code is only logged, and
     * the list is used whatever the code.
     */
    public void queryUnconsumed(boolean needBuy) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                logError("查询未消耗商品：" + billingResult.getResponseCode() + "   " + list.size() + "   isPay=" + needBuy);
                if (!list.isEmpty()) {
                    verifyPurchases(list, needBuy);
                } else {
                    if (needBuy) {
                        queryAndBuy(productId);
                    }
                }
            }
        });
    }

    private boolean querying;

    /**
     * Both notify methods clear paying immediately, so a new startPay is accepted even before the
     * posted callback runs on the UI thread.
     */
    private void notifyPaySuccess(final String productId) {
        paying = false;
        if (payCallback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        dismissLoading();
                    }
                    payCallback.paySuccess(productId);
                }
            });
        }
    }

    /**
     * With no payCallback stored, only paying is cleared and the dialog is left as it is.
     */
    private void notifyPayFailed(final String errorMsg) {
        paying = false;
        if (payCallback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        dismissLoading();
                    }
                    payCallback.payFailed(errorMsg);
                }
            });
        }
    }

    private void ensureConnected(ResultCallback<String> callback) {
        if (connected) {
            callback.onSuccess("");
        } else {
            connectBilling(callback);
        }
    }
}
