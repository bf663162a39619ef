/*
 * Holds one login URL, read through getLoginURL.
 */
package com.taltator.airisdk.core.model;

public class TaltatorPassTokenUrlEntity {

    private String LoginURL;

    public String getLoginURL() {
        return LoginURL;
    }
}
