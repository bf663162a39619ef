/*
 * Plain stand-in for the ONE store in-app purchase API (com.onestore.iap.api), which no package
 * registry serves here. Own code, written from this project's calls.
 * A product the store sells: id, title and price text.
 */
package com.onestore.iap.api;

public class ProductDetail {

    private final String productId;
    private final String title;
    private final String price;

    ProductDetail(String productId, String title, String price) {
        this.productId = productId;
        this.title = title;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
