/*
 * Read side of the create-order answer: getOrder gives the nested Order, whose ID and product id
 * stay null until the answer's fields are filled in.
 */
package com.taltator.airisdk.plugins.pay.model;

/**
 * Answer of /order/create: the order the backend created.
 */
public class OrderCreateEntity {
    private Order Order;

    public Order getOrder() {
        return Order;
    }

    public static class Order {
        private String ID;
        private String ProductId;

        public String getID() {
            return ID;
        }

        public String getProductId() {
            return ProductId;
        }
    }
}
