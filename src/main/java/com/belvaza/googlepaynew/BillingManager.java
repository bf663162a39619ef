/*
 * Runs Google Play one-time (INAPP) purchases and product queries. Before each purchase it loads
 * the purchases the user already owns, has each one checked through PurchaseVerifier, consumes
 * those that pass, and only then loads the product details and opens the billing screen. The
 * purchase result comes back through onPurchasesUpdated. It goes through the same verify and
 * consume path with gotoBuy false, so success is reported only after the server check. Restore
 * mode uses that path without buying. The connected, restoring and querying flags, the fan-in
 * counters and purchasedJson are shared across these async callbacks, and many end paths call
 * destroy.
 */
package com.belvaza.googlepaynew;

import static com.belvaza.googlepaynew.PayLogUtils.logWithTag;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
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

// 内购管理类
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Sentinel held in billingResponseCode until the first onBillingSetupFinished stores a real
     * code, so getBillingResponseCode returns -99 before any setup has finished.
     */
    public static final int DEFAULT_CODE = -99;
    private static final String TAG = "BillingManager";
    /**
     * Passed to error callbacks when billingClient is null, which is the state destroy leaves
     * behind.
     */
    private String billingNullMessage = "Billing client was null";
    private final Activity activity;
    /**
     * Progress dialog shown by startPay and queryProductPrice and dismissed through hideLoading on
     * their result paths.
     */
    private LoadingDialog loadingHelper;
    /**
     * verifyKey and merchantId go unchanged to PurchaseVerifier.verify, and they stay null when
     * the single-argument constructor is used.
     */
    private String verifyKey;
    private String merchantId;
    /**
     * Set from startPay's paymentProductId and attached to the billing flow, so it returns in the
     * purchase's account identifiers, which verifyPurchases uses when the developer payload is
     * empty.
     */
    private String obfuscatedAccountId;
    private BillingClient billingClient;
    /**
     * Set only by startPay; the notify methods do nothing when it is null, so restore and query
     * flows report through their own listeners only.
     */
    private BelvaZaIPayCallBack payCallback;
    private int billingResponseCode = DEFAULT_CODE;
    /**
     * Product of the most recently launched billing flow; onPurchasesUpdated uses it to pick that
     * product's purchase JSON out of the update.
     */
    private ProductDetails productDetails;

    /**
     * checkCount and checkTotal fan in the async verifications: onPurchaseCheckFinished acts only
     * when the count reaches the total, and validPurchases is cleared at the start of each batch.
     */
    private int checkCount;
    private int checkTotal;
    private List<Purchase> validPurchases = new ArrayList<>();

    /**
     * Same fan-in pattern for consumeAsync responses in consumePurchases.
     */
    private int consumeCount;
    private int consumeTotal;

    /**
     * True after a successful setup and false after a disconnect; runWhenConnected runs work
     * directly when it is set instead of starting a new connection.
     */
    private boolean connected;
    /**
     * Counts reconnect attempts after disconnects; it is reset to 0 only once the retries are used
     * up.
     */
    private int retryCount;
    /**
     * Selects restore handling in handleQueryPurchasesResult and stops pay-failure notices during
     * a restore.
     */
    private boolean restoring;
    /**
     * Set by the price and list queries so that running out of reconnect retries does not report a
     * pay failure.
     */
    private boolean querying;
    /**
     * Product to buy once the check of existing purchases is done; read by queryProductThenBuy
     * calls that come later.
     */
    private String productId;
    /**
     * Null means no purchase has just completed, so nothing is reported. Empty means a purchase
     * completed without matching productDetails. Otherwise it holds the matched purchase's JSON.
     * notifyVerifiedPurchase reads it once and clears it.
     */
    private String purchasedJson;

    /**
     * Builds the client with this object as purchase listener and pending one-time purchases
     * enabled; no connection starts until connect runs.
     */
    public BillingManager(final Activity activity, String merchantId, String verifyKey) {
        this.activity = activity;
        this.verifyKey = verifyKey;
        this.merchantId = merchantId;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        loadingHelper = new LoadingDialog(activity);
    }

    /**
     * Leaves merchantId and verifyKey null, and those are what PurchaseVerifier receives if this
     * instance verifies purchases.
     */
    public BillingManager(final Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        loadingHelper = new LoadingDialog(activity);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        hideLoading();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // Left empty when nothing matches. notifyVerifiedPurchase treats an empty string
                // as matching any verified purchase, so success is still reported if one passes
                // the check.
                String originalJson = "";
                for (Purchase item : purchases) {
                    if (productDetails != null && item.getProducts().get(0).equals(productDetails.getProductId())) {
                        originalJson = item.getOriginalJson();
                    }
                }
                // Must be set before verifyPurchases, because notifyVerifiedPurchase reads it only
                // when the last verification finishes.
                purchasedJson = originalJson;
                verifyPurchases(purchases, false);

                break;
            // Cancellation and every other error report the same tip; notifyPayFailed also
            // destroys the client.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                logWithTag(TAG, "onPurchasesUpdated() - USER_CANCELED");
                notifyPayFailed(BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip2"));
                break;
            default:
                notifyPayFailed(BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip2"));
                Log.e(TAG, "onPurchasesUpdated() error: " + responseCode + "\n" + billingResult.getDebugMessage());
        }
    }


    // 恢复漏单数据
    public void restorePurchases() {
        restoring = true;
        connect(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        }, null);
    }

    /**
     * Calls isFeatureSupported on the current client without connecting first, and returns true
     * only for an OK response code.
     */
    public boolean isSubscriptionSupported() {
        final BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logWithTag(TAG, "不支持订阅商品");
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Loads the INAPP purchases the user owns and hands them to handleQueryPurchasesResult. In
     * restore mode, connection and null-client failures are not reported.
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            public void run() {
                // A null client means destroy has already run.
                if (billingClient == null) {
                    if (!restoring) {
                        notifyPayFailed(billingNullMessage);
                    }
                } else {
                    PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            handleQueryPurchasesResult(billingResult, list);
                        }
                    };
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(), purchasesResponseListener);
                }

            }
        }, new ErrorCallback() {
            @Override
            public void onError(final String message) {
                if (!restoring) {
                    notifyPayFailed(message);
                }
            }
        });
    }

    public Context getContext() {
        return this.activity;
    }

    void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    /**
     * Queries details for one product and opens the billing screen with the first result. An error
     * or empty list reports a pay failure instead, and that also destroys the client.
     */
    private void queryProductThenBuy(final String productId) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                final QueryProductDetailsParams.Product product =
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build();
                List<QueryProductDetailsParams.Product> list = new ArrayList<>();
                list.add(product);
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                builder.setProductList(list);
                billingClient.queryProductDetailsAsync(builder.build(), new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult productDetailsResult) {
                        List<ProductDetails> skuDetailsList = productDetailsResult.getProductDetailsList();
                        if (billingResult.getResponseCode() == BillingResponseCode.OK &&
                                skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            logDebug("querySkuDetailsAsync : " + productId);
                            // The dialog is dismissed before the billing screen opens.
                            hideLoading();
                            launchPurchaseFlow(skuDetailsList.get(0));
                        } else {
                            logError("failed to query product: " + productId);
                            String tip = BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip1");
                            notifyPayFailed(tip);
                            hideLoading();
                        }
                    }
                });
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String message) {
                notifyPayFailed(message);
                hideLoading();
            }
        });
    }

    void logDebug(String s) {
        Log.d(TAG, s);
    }

    void logError(String s) {
        Log.e(TAG, s);
    }

    /**
     * Always calls startConnection, even when already connected. The runnable runs only on an OK
     * setup, and any other code goes to errorCallback with the debug message. With a null client
     * it reports billingNullMessage synchronously and never connects.
     */
    public void connect(final Runnable onConnectRunnable, final ErrorCallback errorCallback) {
        if (billingClient == null) {
            if (loadingHelper != null) {
                hideLoading();
            }
            if (errorCallback != null) {
                errorCallback.onError(billingNullMessage);
            }
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                logWithTag(TAG, "onBillingServiceDisconnected");
                connected = false;
                // 断开后最多重连3次
                if (retryCount < 3) {
                    retryCount++;
                    connect(onConnectRunnable, errorCallback);
                    return;
                }
                hideLoading();
                retryCount = 0;
                if (!restoring && !querying) {
                    notifyPayFailed(BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip5"));
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                logWithTag(TAG, "onBillingSetupFinished：" + responseCode);
                if (responseCode == BillingResponseCode.OK) {
                    connected = true;
                    if (onConnectRunnable != null) {
                        onConnectRunnable.run();
                    }
                } else {
                    if (errorCallback != null) {
                        errorCallback.onError(billingResult.getDebugMessage());
                    }
                }
                // Stored after the callbacks have run, so those callbacks still see the previous
                // code through getBillingResponseCode.
                billingResponseCode = responseCode;
            }
        });
    }

    /**
     * Uses the plugin API's context rather than the activity held here.
     */
    private void showToast(String msg) {
        Toast.makeText(BelvaZaPluginApi.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the loading dialog, connects, queries one product and passes its price and currency
     * code to the listener on the UI thread. It destroys the client after either answer, so the
     * instance can't be reused for billing afterwards.
     */
    public void queryProductPrice(final String productId, final BelvaZaProductQueryListener listener) {
        querying = true;
        loadingHelper.show(BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip6"));
        connect(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                            QueryProductDetailsResult productDetailsResult) {
                        hideLoading();
                        List<ProductDetails> list = productDetailsResult.getProductDetailsList();
                        if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null &&
                                !list.isEmpty()) {
                            // Process the result
                            ProductDetails info = list.get(0);
                            // The getOneTimePurchaseOfferDetails call assumes an INAPP product,
                            // which is the only type requested here.
                            long priceAmountMicros = info.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                            // Dividing micros by 10000 gives hundredths of the currency unit, and
                            // the division always terminates. Example: 1990000 micros gives 199,
                            // and 1234567 gives 123.4567, which intValue truncates to 123.
                            final BigDecimal value = new BigDecimal(priceAmountMicros).divide(new BigDecimal(10000));
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.productQuerySuccess(value.intValue(),
                                            info.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                }
                            });
                        } else {
                            logError("queryProduct failure: " + productId + " , errorCode :" + billingResult.getResponseCode());
                            final String tip = BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip1");
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.productQueryFailed(tip);
                                }
                            });
                        }
                        destroy();
                    }
                });
            }
        }, new ErrorCallback() {
            // Unlike the result paths, this failure reaches the listener on whatever thread the
            // error callback runs, not through runOnUiThread.
            @Override
            public void onError(String message) {
                hideLoading();
                listener.productQueryFailed(message);
            }
        });
    }

    /**
     * Requests all ids in one query and maps each returned detail to a ProductInfo, keeping the
     * formatted price and the raw micros. No loading dialog is shown, and the client is destroyed
     * after either answer.
     */
    public void queryProductList(final List<String> productIds, final BelvaZaProductListQueryListener listener) {
        querying = true;
        connect(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String productId : productIds) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
                }
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                            QueryProductDetailsResult productDetailsResult) {
                        List<ProductDetails> list = productDetailsResult.getProductDetailsList();
                        if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null &&
                                !list.isEmpty()) {
                            // Process the result
                            List<ProductInfo> result = new ArrayList<>();
                            for (ProductDetails item : list) {
                                ProductDetails.OneTimePurchaseOfferDetails details = item.getOneTimePurchaseOfferDetails();
                                ProductInfo product = new ProductInfo();
                                product.setCurrency(details.getPriceCurrencyCode());
                                product.setPriceAmountMicros(details.getPriceAmountMicros());
                                product.setPrice(details.getFormattedPrice());
                                product.setProductId(item.getProductId());
                                product.setProductName(item.getName());
                                product.setDescription(item.getDescription());
                                result.add(product);
                            }
                            logDebug("queryProductList success, size: " + result.size());
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.productQuerySuccess(result);
                                }
                            });
                        } else {
                            // Handle API result error condition
                            logError("queryProductList, errorCode :" + billingResult.getResponseCode());
                            final String tip = BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip1");
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.productQueryFailed(tip);
                                }
                            });
                        }
                        destroy();
                    }
                });
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String message) {
                listener.productQueryFailed(message);
            }
        });
    }

    /**
     * Stores the account id, product and callback used by later steps, then connects and loads the
     * owned purchases first. handleQueryPurchasesResult then decides whether to buy at once or
     * verify and consume leftovers before buying.
     */
    public void startPay(String paymentProductId, String productId, final BelvaZaIPayCallBack callBack) {
        Log.d("billing","billing version: 9.1.0");
        this.obfuscatedAccountId = paymentProductId;
        this.productId = productId;
        this.payCallback = callBack;
        loadingHelper.show(BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip6"));
        connect(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String message) {
                notifyPayFailed(message);
            }
        });
    }

    public int getBillingResponseCode() {
        return billingResponseCode;
    }

    /**
     * Posts success to the UI thread. Unlike notifyPayFailed, it does not destroy the client.
     */
    private void notifyPaySuccess(final String originalJson) {
        if (payCallback != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (loadingHelper != null) {
                        hideLoading();
                    }
                    payCallback.paySuccess(originalJson);
                }
            });
        }
    }

    /**
     * Stores details before launching so that onPurchasesUpdated can match the returned purchase.
     * The launchBillingFlow result is ignored, and the outcome arrives only through
     * onPurchasesUpdated.
     */
    public void launchPurchaseFlow(final ProductDetails details) {
        logWithTag(TAG, "initiatePurchaseFlow");
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                productDetails = details;
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details)
                                .build()
                );
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(obfuscatedAccountId)
                        .build();
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String message) {
                notifyPayFailed(message);
                hideLoading();
            }
        });
    }

    /**
     * Consumes every purchase by token and calls back once the last response arrives, whatever
     * each result code is. An empty list would leave the callback uncalled, but
     * onPurchaseCheckFinished passes only a non-empty one. A connection failure is not reported
     * because the error callback is null.
     */
    private void consumePurchases(final List<Purchase> purchases, final ConsumeCallback callback) {
        // 真正去消耗
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                consumeCount = 0;
                consumeTotal = purchases.size();
                PayLogUtils.logInfo("realConsumeAsync");
                // Results and tokens are added in arrival order, so index i of both lists belongs
                // to the same response, not to purchases[i].
                final List<BillingResult> results = new ArrayList<>();
                final List<String> strings = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String s) {
                            PayLogUtils.logInfo("consume result：" + billingResult.getResponseCode());
                            results.add(billingResult);
                            strings.add(s);
                            consumeCount++;
                            if (consumeCount == consumeTotal) {
                                if (callback != null)
                                    callback.onConsumed(results, strings);
                            }
                        }
                    };
                    billingClient.consumeAsync(consumeParams, listener);
                }
            }
        }, null);
    }

    /**
     * Decides the next step once owned purchases are loaded. A failure reports tip 1 in a pay flow
     * or just destroys in restore mode. Example: in a pay flow with 0 purchases the product is
     * bought directly, and with 2 purchases both are verified and consumed before buying.
     */
    private void handleQueryPurchasesResult(BillingResult billingResult, List<Purchase> list) {
        if (billingClient == null || billingResult.getResponseCode() !=
                BillingResponseCode.OK) {
            Log.e(TAG, "Billing client was null or result code (" +
                    billingResult.getResponseCode() + ") was bad - quitting");
            if (!restoring) {
                notifyPayFailed(BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip1"));
            } else {
                // 恢复购买
                destroy();
            }
            hideLoading();
            return;
        }
        if (restoring) {
            // 恢复购买
            logWithTag(TAG, "queryPurchases" + list.size());
            // Leftover purchases lower BELVAZA_CHECK_TIME to 30000, and no leftovers raise it to
            // 60000.
            if (list.size() > 0) {
                BelvaZaPluginApi.BELVAZA_CHECK_TIME = 30000;
                verifyPurchases(list, false);
            } else {
                BelvaZaPluginApi.BELVAZA_CHECK_TIME = 60000;
                destroy();
            }
        } else {
            // 购买操作
            if (list.size() == 0) {
                queryProductThenBuy(productId);
            } else {
                verifyPurchases(list, true);
            }
        }
    }

    /**
     * Runs the work synchronously on the caller's thread when the flag says connected, and
     * otherwise connects with the same callbacks.
     */
    private void runWhenConnected(Runnable onConnectedRunnable, ErrorCallback errorCallback) {
        if (connected) {
            onConnectedRunnable.run();
        } else {
            logWithTag(TAG, "client is disconnect");
            connect(onConnectedRunnable, errorCallback);
        }
    }

    /**
     * Resets the fan-in state and starts one async server check per purchase. Success, failure and
     * network errors each count toward checkTotal, and only success adds the purchase to
     * validPurchases. With an empty list no check starts, so onPurchaseCheckFinished never runs.
     */
    private void verifyPurchases(final List<Purchase> purchases, final boolean gotoBuy) {
        logWithTag(TAG, "purchase check");
        checkCount = 0;
        checkTotal = purchases.size();
        validPurchases.clear();
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            logDebug("getDeveloperPayload: " + purchase.getDeveloperPayload() +
                    "\ngetAccountIdentifiers:" + purchase.getAccountIdentifiers().getObfuscatedAccountId());
            String accountId = TextUtils.isEmpty(purchase.getDeveloperPayload()) ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : purchase.getDeveloperPayload();
            PurchaseVerifier.verify(merchantId, purchase.getOriginalJson(), accountId,
                    purchase.getSignature(), verifyKey, new BelvaZaPluginHttpRequestCallBack() {
                        @Override
                        public void onSuccess(String msg) {
                            // Purchases that fail the check are counted but never consumed, so
                            // they stay owned and a later purchase query finds them again.
                            validPurchases.add(purchase);
                            checkCount++;
                            onPurchaseCheckFinished(gotoBuy);
                        }

                        @Override
                        public void netOrServerError(String msg) {
                            Log.e("billingmanager", " net server error");
                            checkCount++;
                            onPurchaseCheckFinished(gotoBuy);
                        }

                        @Override
                        public void onFailed(String msg) {
                            checkCount++;
                            onPurchaseCheckFinished(gotoBuy);
                        }

                        @Override
                        public void onDialogCancel() {
                        }

                        @Override
                        public void onTokenInvalid() {
                        }
                    });
        }
    }

    /**
     * Acts only on the last check. It first reports the result of a purchase that just completed,
     * then consumes the verified purchases. After consuming it buys when gotoBuy is true and
     * destroys when it is false. With nothing verified it buys only when gotoBuy is true.
     */
    private void onPurchaseCheckFinished(final boolean gotoBuy) {
        if (checkCount == checkTotal) {
            PayLogUtils.logInfo("check finished, consume size:" + validPurchases.size());
            notifyVerifiedPurchase();
            if (validPurchases == null || validPurchases.size() == 0) {
                // 交易列表为空，直接去购买
                if (gotoBuy) {
                    queryProductThenBuy(productId);
                }
                return;
            }
            consumePurchases(validPurchases, new ConsumeCallback() {
                @Override
                public void onConsumed(List<BillingResult> list, List<String> strings) {
                    PayLogUtils.logInfo("check finished, gotoBuy:" + gotoBuy);
                    if (gotoBuy) {
                        queryProductThenBuy(productId);
                    } else {
                        destroy();
                    }
                }
            });
        }
    }

    /**
     * Reports the outcome of a completed purchase once, since purchasedJson is cleared before any
     * callback fires. It is success if the JSON is empty or equals a verified purchase's JSON, and
     * otherwise a failure with tip 2. Unlike notifyPayFailed, this failure path does not destroy.
     */
    private void notifyVerifiedPurchase() {
        if (purchasedJson == null) {
            return;
        }
        final String originalJson = purchasedJson;
        purchasedJson = null;
        for (Purchase item : validPurchases) {
            // Example: an update whose purchases matched no productDetails leaves an empty JSON,
            // so the first verified purchase triggers success with that empty string.
            if (originalJson.isEmpty() || originalJson.equals(item.getOriginalJson())) {
                notifyPaySuccess(originalJson);
                return;
            }
        }
        if (payCallback != null) {
            final String tip = BelvaZaPluginUtils.getResourceStrByName("ys4FungGooglePluginPayTip2");
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    hideLoading();
                    payCallback.payFailed(tip);
                }
            });
        }
    }

    /**
     * Posts the failure to the UI thread and then destroys at once, so the client is gone before
     * the posted callback runs.
     */
    private void notifyPayFailed(final String message) {
        if (payCallback != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (loadingHelper != null) {
                        hideLoading();
                    }
                    payCallback.payFailed(message);
                }
            });
        }
        destroy();
    }

    /**
     * Ends and drops the client only when it is ready. Afterwards connect sends billingNullMessage
     * to its error callback instead of reconnecting, and a client that is not ready is kept.
     */
    public void destroy() {
        logWithTag(TAG, "destroy");
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Gets the setup debug message or billingNullMessage.
     */
    public interface ErrorCallback {
        void onError(String msg);
    }

    /**
     * Results and tokens are paired by index in the order the responses arrived.
     */
    public interface ConsumeCallback {
        void onConsumed(List<BillingResult> results, List<String> strings);
    }
}
