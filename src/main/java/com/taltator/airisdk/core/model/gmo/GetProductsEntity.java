/*
 * Lists products by id, name, price and currency. Price is text, so callers parse it themselves.
 */
package com.taltator.airisdk.core.model.gmo;

import java.util.List;

/**
 * The /order/products answer: the backend's products for the ids asked for.
 */
public class GetProductsEntity {

    private List<ProductsBean> Products;

    public List<ProductsBean> getProducts() {
        return Products;
    }

    /**
     * ProductName has no getter, so only the id, price and currency can be read from an entry.
     */
    public static class ProductsBean {
        private String ProductId;
        private String ProductName;
        private String Price;
        private String Currency;

        public String getProductId() {
            return ProductId;
        }

        public String getPrice() {
            return Price;
        }

        public String getCurrency() {
            return Currency;
        }
    }
}
