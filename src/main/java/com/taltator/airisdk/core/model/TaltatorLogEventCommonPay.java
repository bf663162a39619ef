/*
 * Groups payment values as strings, with most values paired: the SDK's own and the store's
 * original_* one. Unset values stay null. Amounts are text, so no parsing or rounding happens
 * here, and an event carries exactly the string the caller set.
 */
package com.taltator.airisdk.core.model;

/**
 * The payment values attached to pay analytics events; the original_* values are the store's own.
 */
public class TaltatorLogEventCommonPay {

    private String order_no;
    /**
     * original_order_no and original_product_id have getters but no setters. Code that builds this
     * object by hand leaves both null.
     */
    private String original_order_no;
    private String product_id;
    private String original_product_id;
    private String product_name;
    private String original_product_name;
    /**
     * Amount and currency are plain strings, e.g. "1.99" and "USD". They are passed through as
     * given, with no check that the currency matches the amount's format.
     */
    private String amount;
    private String original_amount;
    private String currency;
    private String original_currency;
    /**
     * partner is free text with no check against any list of allowed names.
     */
    private String partner;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOriginal_order_no() {
        return original_order_no;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOriginal_product_id() {
        return original_product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getOriginal_product_name() {
        return original_product_name;
    }

    public void setOriginal_product_name(String original_product_name) {
        this.original_product_name = original_product_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOriginal_amount() {
        return original_amount;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOriginal_currency() {
        return original_currency;
    }

    public void setOriginal_currency(String original_currency) {
        this.original_currency = original_currency;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }
}
