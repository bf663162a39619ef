/*
 * Plain holder of a code, a message and data, as NetResponseMod.toResponseMod builds it.
 */
package com.taltator.airisdk.core.net;

public class ResponseMod<T> {
    public int code;
    public String msg;
    public T data;

    public ResponseMod(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
