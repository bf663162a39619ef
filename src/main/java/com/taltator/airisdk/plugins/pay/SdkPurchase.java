package com.taltator.airisdk.plugins.pay;

/**
 * One store purchase with the account and store it was made under. platformPurchase is the
 * store's own purchase object (needed to consume it); developerPayload ties it to the backend
 * order (the order id, or its MD5 for ONE store); isBoughtAndAcknowledge is 1 when the purchase
 * is paid.
 */
public class SdkPurchase {
    private final String appId;
    private final String packageId;
    private final String loginUid;
    private final String loginToken;
    private final String skuProductDetail;
    private final String serverUrl;
    private final Object platformPurchase;
    private final String productId;
    private final String developerPayload;
    private final String signature;
    private final String purchaseData;
    private final int isBoughtAndAcknowledge;

    public SdkPurchase(String appId, String packageId, String loginUid, String loginToken, String skuProductDetail, String serverUrl, Object platformPurchase, String productId, String developerPayload, String signature, String purchaseData, int isBoughtAndAcknowledge) {
        this.appId = appId;
        this.packageId = packageId;
        this.loginUid = loginUid;
        this.loginToken = loginToken;
        this.skuProductDetail = skuProductDetail;
        this.serverUrl = serverUrl;
        this.platformPurchase = platformPurchase;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.signature = signature;
        this.purchaseData = purchaseData;
        this.isBoughtAndAcknowledge = isBoughtAndAcknowledge;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getLoginUid() {
        return loginUid;
    }

    public String getSkuProductDetail() {
        return skuProductDetail;
    }

    public String getServerUrl() {
        return serverUrl;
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
