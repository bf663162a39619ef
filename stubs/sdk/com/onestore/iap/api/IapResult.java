/*
 * Plain stand-in for the ONE store in-app purchase API (com.onestore.iap.api), which no package
 * registry serves here. Own code, written from this project's calls.
 * The outcome of a store call; its code is its position in this list.
 */
package com.onestore.iap.api;

public enum IapResult {
    RESULT_OK("success"),
    RESULT_USER_CANCELED("the user cancelled"),
    RESULT_SERVICE_UNAVAILABLE("the store service is unavailable"),
    RESULT_BILLING_UNAVAILABLE("billing is unavailable"),
    RESULT_ITEM_UNAVAILABLE("the product is unavailable"),
    RESULT_DEVELOPER_ERROR("invalid request"),
    RESULT_ERROR("error"),
    RESULT_ITEM_ALREADY_OWNED("the product is already owned"),
    RESULT_ITEM_NOT_OWNED("the product is not owned"),
    RESULT_NEED_LOGIN("the store needs a login"),
    RESULT_NEED_UPDATE("the store needs an update");

    private final String description;

    IapResult(String description) {
        this.description = description;
    }

    public int getCode() {
        return ordinal();
    }

    public String getDescription() {
        return description;
    }
}
