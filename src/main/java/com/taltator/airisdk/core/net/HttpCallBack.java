package com.taltator.airisdk.core.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.AssetConfigEntity;
import com.taltator.airisdk.core.plugins.third.BaseThirdChannel;
import com.taltator.airisdk.core.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of the SDK's services; every call comes back on the main thread.
 * <ul>
 * <li>An HTTP answer with a body goes to onResponse(body).</li>
 * <li>An HTTP answer without a body goes to onFailure(HTTP status, SdkConst.NET_SERVICE_NULL).</li>
 * <li>No answer at all goes to onFailure(100610, message) when the area has a load-balancer host
 * (Sdk_Url_Lb) and the request was not sent to it: 100610 tells the service to repeat the request
 * there. A request that already went to that host, or an area without one, gets
 * onFailure(NO_ANSWER, message) instead, so the repeat happens once.</li>
 * </ul>
 * The uid names the account the request is for; it is written into the failure's log line.
 * When an OnProcessCallback is given, the failures found here (no answer, no body) call its
 * onProcessNext() instead of onFailure.
 */
public abstract class HttpCallBack<T> implements Callback<T> {

    /**
     * Retry on the load-balancer host.
     */
    public static final int RETRY_LB = 100610;
    /**
     * No answer, and no other host left to try.
     */
    public static final int NO_ANSWER = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String uid;
    private final BaseThirdChannel.OnProcessCallback processCallback;

    public HttpCallBack() {
        this(null, null);
    }

    public HttpCallBack(String uid) {
        this(uid, null);
    }

    public HttpCallBack(String uid, BaseThirdChannel.OnProcessCallback processCallback) {
        this.uid = uid;
        this.processCallback = processCallback;
    }

    public abstract void onResponse(T body);

    public abstract void onFailure(int code, String msg);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        final T body = response.body();
        if (body != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    onResponse(body);
                }
            });
        } else {
            fail(call, response.code(), SdkConst.NET_SERVICE_NULL);
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        String lbUrl = null;
        AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getCurrentAssetConfig();
        if (area != null) lbUrl = area.getSdk_Url_LB();
        boolean canRetry = !TextUtils.isEmpty(lbUrl) && !call.request().url().toString().startsWith(lbUrl);
        fail(call, canRetry ? RETRY_LB : NO_ANSWER, String.valueOf(t.getMessage()));
    }

    private void fail(Call<T> call, final int code, final String msg) {
        LogUtil.e("http " + call.request().url() + " uid:" + uid + " failed " + code + ": " + msg);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (processCallback != null) {
                    processCallback.onProcessNext();
                } else {
                    onFailure(code, msg);
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
