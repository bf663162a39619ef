package com.taltator.airisdk.core.model;

/**
 * Sets one user value, e.g. Key "Nickname" or "Birthday".
 */
public class UserSetReq {

    private String Key;
    private String Value;

    public void setKey(String key) {
        Key = key;
    }

    public void setValue(String value) {
        Value = value;
    }
}
