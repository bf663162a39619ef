package com.taltator.airisdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.taltator.airisdk.core.plugins.core.CoreComponent;

import java.util.UUID;

public class DeviceUtils {

    private static final String KEY_DEVICE_ID = "device_id";
    private static final String ZERO_AD_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * Makes the device id once and keeps it: the advertising id, else Settings.Secure.ANDROID_ID,
     * else a random UUID. A kept id is handed on at once; a new one is looked up off the main
     * thread and handed on on the main thread.
     */
    public static void initDeviceId(final Activity activity, final CoreComponent.OnProcessCallback callback) {
        String id = getDeviceId();
        if (!TextUtils.isEmpty(id)) {
            callback.onProcessNext(id);
            return;
        }
        final Context context = activity.getApplicationContext();
        ThreadUtils.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final String newId = makeDeviceId(context);
                SPUtils.getInstance().put(KEY_DEVICE_ID, newId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProcessNext(newId);
                    }
                });
            }
        });
    }

    private static String makeDeviceId(Context context) {
        try {
            String adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            if (!TextUtils.isEmpty(adId) && !ZERO_AD_ID.equals(adId)) return adId;
        } catch (Throwable e) {
            LogUtil.d("advertising id: " + e);
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) return androidId;
        return UUID.randomUUID().toString();
    }

    /**
     * The kept device id, "" before initDeviceId has made one.
     */
    public static String getDeviceId() {
        return SPUtils.getInstance().getString(KEY_DEVICE_ID, "");
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
