package com.taltator.airisdk.plugins.pay;

/**
 * One store purchase; the account and store details that the store helps hand in are not kept,
 * as nothing reads them. platformPurchase is the store's own purchase object (needed to consume
 * it); developerPayload ties it to the backend order (the order id, or its MD5 for ONE store);
 * isBoughtAndAcknowledge is 1 when the purchase is paid.
 */
public class SdkPurchase {
    private final Object platformPurchase;
    private final String productId;
    private final String developerPayload;
    private final String signature;
    private final String purchaseData;
    private final int isBoughtAndAcknowledge;

    public SdkPurchase(String appId, String packageId, String loginUid, String loginToken, String skuProductDetail, String serverUrl, Object platformPurchase, String productId, String developerPayload, String signature, String purchaseData, int isBoughtAndAcknowledge) {
        this.platformPurchase = platformPurchase;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.signature = signature;
        this.purchaseData = purchaseData;
        this.isBoughtAndAcknowledge = isBoughtAndAcknowledge;
    }

    public Object getPlatformPurchase() {
        return platformPurchase;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public int getIsBoughtAndAcknowledge() {
        return isBoughtAndAcknowledge;
    }
}
