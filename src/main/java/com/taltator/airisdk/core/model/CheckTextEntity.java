/*
 * Holds the result of a text check: a boolean verdict, false until set, and the raw input string,
 * null until set.
 */
package com.taltator.airisdk.core.model;

public class CheckTextEntity {

    private boolean IsSafe;
    private String RawInput;

    public boolean isSafe() {
        return IsSafe;
    }

    public void setSafe(boolean safe) {
        IsSafe = safe;
    }

    public String getRawInput() {
        return RawInput;
    }

    public void setRawInput(String rawInput) {
        RawInput = rawInput;
    }
}
