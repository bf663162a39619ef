package com.taltator.airisdk.core.model;

/**
 * The backend's answer envelope: Code 200 is success, any other Code is an SDK error code.
 */
public class BaseResposeEntity<T> {
    public int Code;
    public String Msg;
    public T Data;
}
