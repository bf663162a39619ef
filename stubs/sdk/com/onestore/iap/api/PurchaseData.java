/*
 * Plain stand-in for the ONE store in-app purchase API (com.onestore.iap.api), which no package
 * registry serves here. Own code, written from this project's calls.
 * A purchase: its fields, the purchase JSON text (orderId, productId, developerPayload,
 * purchaseTime, purchaseToken, purchaseState) and its signature, which here is the Base64 of the
 * JSON text's SHA-256 (the stand-in holds no store key to sign with).
 */
package com.onestore.iap.api;

public class PurchaseData {

    private final String productId;
    private final String developerPayload;
    private final int purchaseState;
    private final String purchaseData;
    private final String signature;

    PurchaseData(String productId, String developerPayload, int purchaseState, String purchaseData, String signature) {
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.purchaseState = purchaseState;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * 0 = purchased.
     */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }
}
