/*
 * Runs one Geetest captcha round in custom-flow mode and reports the outcome through a
 * VerifyCallback. customVerify resets the per-round state, builds the SDK config and its listener
 * on the first call only, and asks initGeetest for server parameters. initGeetest rewrites the
 * server answer into the shape the SDK reads and passes it to tokenCallback, which stores it in
 * api1Json and starts the flow. The listener then feeds api1Json to the SDK on button click,
 * parses the dialog result into verifyResult, and hands that to the caller on success. Create it
 * with an Activity, call customVerify for each attempt, and call destroy at the end.
 */
package com.belvaza.sdk.geetest;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.config.ApiConfig;
import com.belvaza.sdk.model.GeetestInitResult;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LogUtils;
import com.belvaza.sdk.tools.ToastUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestVerifier {
    static final String LOG_TAG = "GeetestUtils";

    private GeetestVerifier instance;
    private GT3GeetestUtils geetestUtils;
    /**
     * Null until the first customVerify; once set, it marks that the listener and tokenCallback
     * exist, so later rounds reuse them instead of rebuilding them.
     */
    private GT3ConfigBean configBean;

    /**
     * Init parameters already rewritten by initGeetest; onButtonClick parses this text into a
     * JSONObject for the SDK.
     */
    private String api1Json;
    /**
     * Taken from the init response and copied into each verifyResult built in onDialogResult.
     */
    private String userId = "";  // 极验用户id
    /**
     * Replaced on every customVerify; the listener reaches it through GeetestVerifier.this, so a
     * reused listener reports to the newest caller.
     */
    private VerifyCallback verifyCallback;
    /**
     * Built once on the first customVerify and passed again to initGeetest on later rounds.
     */
    private BelvaZaCallBack<String> tokenCallback;
    private GeetestVerifySuccessBean verifyResult;
    /**
     * Text from a failed init or a failed result parse, which onFailed reports in place of the
     * SDK's own error.
     */
    private String errorMessage;

    private GeetestVerifier() {
        // prevent construct
    }

    public GeetestVerifier(Activity mActivity) {
        // The SDK helper is bound to this Activity here but stays unconfigured until customVerify
        // calls init.
        geetestUtils = new GT3GeetestUtils(mActivity);
    }

    public void changeDialogLayout() {
        if (geetestUtils != null) {
            geetestUtils.changeDialogLayout();
        }
    }

    /**
     * 自定义验证
     */
    public void customVerify(VerifyCallback verifyCallback) {
        // Clear the previous attempt's token, Geetest user id and error text so that a new round
        // never reuses them.
        api1Json = "";
        userId = "";
        errorMessage = "";
        LogUtils.log(LOG_TAG, "customVerify");
        this.verifyCallback = verifyCallback;
        // Later rounds re-initialise the SDK with the saved config and fetch fresh parameters
        // through the saved tokenCallback.
        if (configBean != null) {
            geetestUtils.init(configBean);
            initGeetest(tokenCallback);
        } else {
            configBean = new GT3ConfigBean();

            configBean.setPattern(1);
            configBean.setCanceledOnTouchOutside(false);
            // Dialog language follows the server: "Jp" gives ja, "Kr" gives ko, and any other
            // value keeps en.
            String appLanguageCode = "en"; // en
            if (BelvazaApi.getInstance().getServer().equals("Jp")) {
                appLanguageCode = "ja";
            } else if (BelvazaApi.getInstance().getServer().equals("Kr")) {
                appLanguageCode = "ko";
            }
            configBean.setLang(appLanguageCode);
            configBean.setTimeout(10000);
            configBean.setWebviewTimeout(10000);

            configBean.setListener(new GT3Listener() {
                @Override
                public void onReceiveCaptchaCode(int code) {
                }

                @Override
                public void onStatistics(String result) {
                    LogUtils.log(LOG_TAG,"GT3BaseListener-->onStatistics-->" + result);
                }

                @Override
                public void onClosed(int num) {
                    LogUtils.log(LOG_TAG,"GT3BaseListener-->onClosed-->" + num);
                    // The close code is passed on unchanged.
                    GeetestVerifier.this.verifyCallback.onClosed(num);
                }

                @Override
                public void onSuccess(String result) {
                    LogUtils.log(LOG_TAG,"GT3BaseListener-->onSuccess-->" + result);
                    // The SDK's result string is only logged; the caller gets verifyResult, parsed
                    // earlier in onDialogResult.
                    GeetestVerifier.this.verifyCallback.onVerifySuccess(verifyResult);
                }

                @Override
                public void onFailed(GT3ErrorBean error) {
                    LogUtils.log(LOG_TAG,"GT3BaseListener-->onFailed-->" + error.toString());
                    // errorMessage holds the text from this round's init error or parse error, if
                    // any; otherwise the SDK's own error is reported. It is cleared after each
                    // report, so the next failure does not repeat old text.
                    GeetestVerifier.this.verifyCallback.onFailed(TextUtils.isEmpty(errorMessage) ? error.toString() : errorMessage);
                    errorMessage = "";
                }

                @Override
                public void onButtonClick() {
                    Log.e(LOG_TAG, "onButtonClick");
                    try {
                        // api1Json must hold valid JSON before the SDK can fetch the challenge; if
                        // parsing fails, only a stack trace is printed and getGeetest is skipped.
                        configBean.setApi1Json(new JSONObject(api1Json));
                        geetestUtils.getGeetest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDialogReady(String result) {
                    LogUtils.log(LOG_TAG,"GT3BaseListener-->onDialogReady-->" + result);
                }

                @Override
                public void onDialogResult(String result) {
                    LogUtils.log(LOG_TAG,"GT3BaseListener-->onDialogResult-->" + result);
                        try {
                        // All three keys are required, and a missing one throws JSONException. For
                        // example, a result with challenge c, validate v and seccode s yields a
                        // bean of (c, v, s, userId).
                        JSONObject jsonObjectone = new JSONObject(result);
                          verifyResult = new GeetestVerifySuccessBean(jsonObjectone.getString("geetest_challenge"),
                                  jsonObjectone.getString("geetest_validate"),
                                  jsonObjectone.getString("geetest_seccode"),
                                  userId);
                        geetestUtils.showSuccessDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Stored so that a later onFailed from the SDK reports this text rather
                        // than its own error.
                        errorMessage = "数据解析失败";
                          GeetestVerifier.this.verifyCallback.onError("数据解析失败");
                    }
                }
            });

            // The new config must reach the SDK before the init request, because the answer to
            // that request starts the custom flow.
            geetestUtils.init(configBean);

            // The server token answer drives the next step. Success stores the converted JSON and
            // opens the dialog. Failure shows a toast and reports the error to verifyCallback.
            tokenCallback = new BelvaZaCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    api1Json = result;
                    // api1Json is stored before startCustomFlow, because onButtonClick reads it
                    // once the flow begins.
                    geetestUtils.startCustomFlow();
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.show(msg);
                    GeetestVerifier.this.verifyCallback.onError(msg);
                }
            };
            initGeetest(tokenCallback);
        }
    }

    /**
     * Requests the init endpoint with no parameters and routes the answer. Connection and request
     * failures reach callback.onFailure with code -1. An offline answer skips verification through
     * verifyCallback, and an online answer reaches callback.onSuccess as rewritten JSON.
     */
    private void initGeetest(BelvaZaCallBack<String> callback){
        HttpClient.request(ApiConfig.GEETEST_INIT_URL, null, new HttpClient.HttpCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onConnectFailure(String requestFailure, String detail) {
                LogUtils.log("GeetestUtils", "极验初始化链接失败返回  requestFailure:" + requestFailure);
                callback.onFailure(-1, requestFailure);
            }

            @Override
            public void onRequestFailure(String url, IOException exception) {
                LogUtils.log("GeetestUtils", "极验初始化失败返回  requestFailure:" + url);
                // The request URL is passed as the failure message, and the exception is not
                // forwarded.
                callback.onFailure(-1, url);
            }

            @Override
            public void onResponse(String response) throws Exception {
                LogUtils.log("GeetestUtils", "极验初始化返回=" + response);
                GeetestInitResult geetestInitResult = GsonUtils.GsonToBean(response, GeetestInitResult.class);
                if (geetestInitResult.getErrorCode() == 0) {
                    // An offline answer calls verifyCallback directly and never calls callback, so
                    // no dialog opens.
                    if (geetestInitResult.getData().isOffline()) {
                        // 跳过验证
                        Log.d("belvaza", "跳过验证");
                        verifyCallback.onVerifySkipped();
                    } else {
                        userId = geetestInitResult.getData().getGeetestUserId();
                        // The data object is serialised and then edited as text. For example,
                        // success "true" gives ss = 1, so "success":"true" becomes "success":"1";
                        // any other value gives 0.
                        String params = GsonUtils.toJson(geetestInitResult.getData());
                        // 字段 captchaId 改为 gt，success 改为 1/0
                        String s = geetestInitResult.getData().getSuccess();
                        int ss = s.equals("true")?1:0;
                        String s_old = "\"success\":\"" + s + "\"";
                        String s_edit = "\"success\":\"" + ss + "\"";

                        // Every occurrence of the text captchaId is renamed to gt, and the success
                        // pair is swapped only if it appears with exactly the quoting built above.
                        params = params.replace("captchaId","gt").replace(s_old,s_edit);
                        LogUtils.log(LOG_TAG, "传参=" + params);
                        callback.onSuccess(params);
                    }
                } else {
                    // The message is also kept in errorMessage, so a later onFailed reports this
                    // server text.
                    errorMessage = Functions.getServerResponseMsg(geetestInitResult.getErrorCode() + "", geetestInitResult.getErrorMsg());
                    callback.onFailure(-1, errorMessage);
                }
            }
        });
    }

    public void destroy() {
        if (geetestUtils != null) {
            LogUtils.log(LOG_TAG, "销毁gt3GeetestUtils");
            geetestUtils.destory();
            // Nulling the helper turns repeated destroy calls and changeDialogLayout into no-ops.
            geetestUtils = null;
        }
    }
}
