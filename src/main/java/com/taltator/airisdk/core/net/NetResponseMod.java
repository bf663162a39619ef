package com.taltator.airisdk.core.net;

import java.util.HashMap;

/**
 * A service answer: code and msg, the result map for the game and the answer's data.
 */
public class NetResponseMod<T> {
    public int code;
    public String msg;
    public HashMap<String, Object> resultMap;
    public T data;

    public NetResponseMod(int code, String msg, HashMap<String, Object> resultMap, T data) {
        this.code = code;
        this.msg = msg;
        this.resultMap = resultMap;
        this.data = data;
    }

    public ResponseMod<HashMap<String, Object>> toResponseMod() {
        return new ResponseMod<>(code, msg, resultMap);
    }
}
