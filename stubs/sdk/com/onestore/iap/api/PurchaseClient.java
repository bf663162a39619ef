/*
 * Plain stand-in for the ONE store in-app purchase API (com.onestore.iap.api), which no package
 * registry serves here. Own code, written from this project's calls.
 * There is no store on this device: connecting succeeds (the binding is local), but the billing
 * check, product queries, purchases, purchase queries and consumption answer
 * RESULT_BILLING_UNAVAILABLE, i.e. unpaid, unless a test's own call of setTestProduct put a
 * product on sale. Then the store sells the products set: a purchase answers at once (there is no
 * store screen, unless a test's setTestStoreScreen opens one: it answers only through the
 * activity result, which here never carries a purchase), the purchase stays owned until consumed,
 * and a test can read the purchases not yet consumed. Listeners are called on the calling thread.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PurchaseClient {

    /**
     * The error answers every call below shares.
     */
    public interface IapErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends IapErrorListener {
        void onSuccess();
    }

    public interface QueryProductsListener extends IapErrorListener {
        void onSuccess(List<ProductDetail> productDetails);
    }

    public interface PurchaseFlowListener extends IapErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface QueryPurchaseListener extends IapErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface ConsumeListener extends IapErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    /** Products on sale, by id; empty = no store. */
    private static final Map<String, ProductDetail> products = new LinkedHashMap<>();
    /** Purchases not yet consumed, by product id. */
    private static final Map<String, PurchaseData> owned = new LinkedHashMap<>();
    private static boolean storeScreen;

    public PurchaseClient(Context context, String licenseKey) {
    }

    /**
     * For tests: puts a product on sale, which makes billing available.
     */
    public static synchronized void setTestProduct(String productId, String title, String price) {
        products.put(productId, new ProductDetail(productId, title, price));
    }

    /**
     * For tests: a purchase opens the store screen (an activity started for the request code).
     */
    public static synchronized void setTestStoreScreen(boolean open) {
        storeScreen = open;
    }

    /**
     * For tests: back to no store, nothing on sale and nothing owned, no store screen.
     */
    public static synchronized void clearTestProducts() {
        products.clear();
        owned.clear();
        storeScreen = false;
    }

    /**
     * For tests: the purchases not yet consumed.
     */
    public static synchronized List<PurchaseData> getUnconsumedPurchases() {
        return new ArrayList<>(owned.values());
    }

    public void connect(ServiceConnectionListener listener) {
        listener.onConnected();
    }

    public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
        synchronized (PurchaseClient.class) {
            if (products.isEmpty()) {
                listener.onError(IapResult.RESULT_BILLING_UNAVAILABLE);
            } else {
                listener.onSuccess();
            }
        }
    }

    /**
     * Answers the products on sale among productIds; ids not on sale are left out.
     */
    public void queryProductsAsync(int apiVersion, ArrayList<String> productIds, String productType, QueryProductsListener listener) {
        synchronized (PurchaseClient.class) {
            if (products.isEmpty()) {
                listener.onError(IapResult.RESULT_BILLING_UNAVAILABLE);
                return;
            }
            List<ProductDetail> found = new ArrayList<>();
            for (String id : productIds) {
                if (products.containsKey(id)) {
                    found.add(products.get(id));
                }
            }
            listener.onSuccess(found);
        }
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId, String productName,
                                        String productType, String developerPayload, String gameUserId, boolean promotionApplicable,
                                        PurchaseFlowListener listener) {
        synchronized (PurchaseClient.class) {
            if (products.isEmpty()) {
                listener.onError(IapResult.RESULT_BILLING_UNAVAILABLE);
            } else if (!products.containsKey(productId)) {
                listener.onError(IapResult.RESULT_ITEM_UNAVAILABLE);
            } else if (owned.containsKey(productId)) {
                listener.onError(IapResult.RESULT_ITEM_ALREADY_OWNED);
            } else if (storeScreen) {
                activity.startActivityForResult(new Intent("com.onestore.iap.PURCHASE"), requestCode);
            } else {
                PurchaseData purchase = newPurchase(productId, developerPayload);
                owned.put(productId, purchase);
                listener.onSuccess(purchase);
            }
        }
    }

    public void queryPurchasesAsync(int apiVersion, String productType, QueryPurchaseListener listener) {
        synchronized (PurchaseClient.class) {
            if (products.isEmpty()) {
                listener.onError(IapResult.RESULT_BILLING_UNAVAILABLE);
            } else {
                listener.onSuccess(new ArrayList<>(owned.values()), productType);
            }
        }
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        synchronized (PurchaseClient.class) {
            if (products.isEmpty()) {
                listener.onError(IapResult.RESULT_BILLING_UNAVAILABLE);
            } else if (owned.get(purchaseData.getProductId()) != purchaseData) {
                listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
            } else {
                owned.remove(purchaseData.getProductId());
                listener.onSuccess(purchaseData);
            }
        }
    }

    /**
     * Purchases answer in launchPurchaseFlowAsync, and the test store screen's result carries no
     * purchase: false.
     */
    public boolean handlePurchaseData(Intent data) {
        return false;
    }

    private static PurchaseData newPurchase(String productId, String developerPayload) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", UUID.randomUUID().toString());
        json.put("productId", productId);
        json.put("developerPayload", developerPayload);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseToken", UUID.randomUUID().toString().replace("-", ""));
        json.put("purchaseState", 0);
        String text = new Gson().toJson(json);
        return new PurchaseData(productId, developerPayload, 0, text, sha256Base64(text));
    }

    private static String sha256Base64(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
