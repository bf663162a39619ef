package com.taltator.airisdk.core.utils;

public class DesTool {

    /**
     * MD5 hex of the text (the ONE store developer payload of an order id).
     */
    public static String md5(String text) {
        return MessageDigestUtils.md5(text);
    }
}
