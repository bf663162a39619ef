package com.taltator.airisdk.core.model;

/**
 * Code 0 with All 1 asks for the whole error table.
 */
public class ErrorCodeReq {

    private int Code;
    private int All;

    public void setCode(int code) {
        Code = code;
    }

    public void setAll(int all) {
        All = all;
    }
}
