/*
 * One store product as a product query returns it; in the test, a SKU priced 120 in JPY comes back
 * with currency "JPY" and price "JPY 120".
 */
package com.ys.sdk.bean;

public class YSMixProductDetails {
    private String productId;
    private String currency;
    private String price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The price text as the store shows it.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
