/*
 * Holds a single StoreName value, set through its one setter.
 */
package com.taltator.airisdk.core.model;

public class SettingReq {

    private String StoreName;

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }
}
