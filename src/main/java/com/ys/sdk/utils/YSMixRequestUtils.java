/*
 * Each public method builds a small JSON body and hands it to post, which adds the header and its
 * sign and sends it without blocking the caller.
 */
package com.ys.sdk.utils;

import com.ys.sdk.bean.YSMixConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The aggregator's own requests: JSON POSTs to YSMixConfig.baseUrl, signed with the client info
 * header. They run on OkHttp's threads; the answer ({"code":0,"message":...}, non-zero code is an
 * error) is only logged.
 */
public class YSMixRequestUtils {
    private static final String TAG = "YSMixRequest";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client, so all requests reuse its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Binds the push alias to the user id.
     */
    public static void pushBind(String alias, String uid) {
        JSONObject body = new JSONObject();
        try {
            body.put("alias", alias);
            body.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("push/bind", body);
    }

    public static void pushUnbind(String alias) {
        JSONObject body = new JSONObject();
        try {
            body.put("alias", alias);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("push/unbind", body);
    }

    /**
     * Reports the install; the install is told apart by the client info header.
     */
    public static void firstInstallRequest() {
        // An empty JSON object is still sent as "{}" so the POST has a body.
        post("install/first", new JSONObject());
    }

    private static void post(final String path, JSONObject body) {
        // The sign is computed from this same string that goes into the header, so both describe
        // the same header even if the client info changes meanwhile.
        String clientInfo = YSMixFunctions.getClientInfo(false);
        Request request = new Request.Builder()
                .url(YSMixConfig.getInstance().baseUrl + path)
                .header("Client-Info", clientInfo)
                .header("Sign", YSMixFunctions.getHeadInfoSign(clientInfo))
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        // enqueue returns at once, so callers learn neither success nor failure.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged and never retried.
                Logger.log(TAG, path + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp allows string() to be called only once; the body text is kept before the
                // response is closed.
                String answer = response.body().string();
                response.close();
                try {
                    JSONObject json = new JSONObject(answer);
                    // optString gives "" when code is missing, which counts as an error; a numeric
                    // 0 reads as "0".
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        Logger.logInfo(path + " ok: " + answer);
                    } else {
                        Logger.log(TAG, path + " error " + code + ": "
                                + YSMixFunctions.getServerResponseMsg(code, json.optString("message")));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, such as an error page, is logged with its HTTP
                    // status.
                    Logger.log(TAG, path + " answered HTTP " + response.code() + ": " + answer);
                }
            }
        });
    }
}
