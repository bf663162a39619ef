package com.taltator.airisdk.core.model;

/**
 * A client log line: the error code and a JSON text of its details.
 */
public class LogEntity {

    private String Code;
    private String Data;

    public void setCode(String code) {
        Code = code;
    }

    public void setData(String data) {
        Data = data;
    }
}
