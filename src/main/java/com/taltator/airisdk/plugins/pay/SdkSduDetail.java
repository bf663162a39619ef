package com.taltator.airisdk.plugins.pay;

/**
 * A store's product detail: the store's own object, the product id, the price (amount text
 * without currency sign) and the currency code.
 */
public class SdkSduDetail {
    private final Object platformDetail;
    private final String productId;
    private final String price;
    private final String currency;

    public SdkSduDetail(Object platformDetail, String productId, String price, String currency) {
        this.platformDetail = platformDetail;
        this.productId = productId;
        this.price = price;
        this.currency = currency;
    }

    public Object getPlatformDetail() {
        return platformDetail;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
