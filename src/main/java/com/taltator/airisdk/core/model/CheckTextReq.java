/*
 * Carries one text to be checked; it can only be set, not read.
 */
package com.taltator.airisdk.core.model;

public class CheckTextReq {

    private String Text;

    public void setText(String text) {
        Text = text;
    }
}
