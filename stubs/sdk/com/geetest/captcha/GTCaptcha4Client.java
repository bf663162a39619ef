/*
 * Plain stand-in for the Geetest GT4 captcha client (com.geetest.captcha), which no package
 * registry serves here. Own code, written from this project's calls. There is no captcha UI here:
 * verifyWithCaptcha passes at once and answers the success JSON (captcha_id, lot_number,
 * pass_token, gen_time, captcha_output) with values made per call; without a captcha id it fails.
 */
package com.geetest.captcha;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class GTCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private String captchaId;
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;

    private GTCaptcha4Client() {
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        onSuccessListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        onFailureListener = listener;
        return this;
    }

    public void verifyWithCaptcha() {
        if (TextUtils.isEmpty(captchaId)) {
            if (onFailureListener != null) {
                onFailureListener.onFailure("no captcha id");
            }
            return;
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("captcha_id", captchaId);
        result.put("lot_number", randomHex(16));
        result.put("pass_token", randomHex(32));
        result.put("gen_time", String.valueOf(System.currentTimeMillis() / 1000));
        result.put("captcha_output", Base64.getEncoder().encodeToString(randomBytes(48)));
        String response = new Gson().toJson(result);
        if (onSuccessListener != null) {
            onSuccessListener.onSuccess(true, response);
        }
    }

    private static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String randomHex(int count) {
        StringBuilder hex = new StringBuilder();
        for (byte b : randomBytes(count)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
