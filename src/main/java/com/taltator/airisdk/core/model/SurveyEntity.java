/*
 * Holds one survey URL, read through getWjUrl.
 */
package com.taltator.airisdk.core.model;

public class SurveyEntity {

    private String WjUrl;

    public String getWjUrl() {
        return WjUrl;
    }
}
