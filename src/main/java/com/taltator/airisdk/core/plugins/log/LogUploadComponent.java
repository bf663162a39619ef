package com.taltator.airisdk.core.plugins.log;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.AssetConfigEntity;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.ThreadUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

/**
 * Sends the SDK's error log lines to the area's log store (asset Ali.Log: Endpoint, Project,
 * Logstore) while the settings have SLS logging switched on (SLS.ENABLE): each line is POSTed
 * as {"logs":["..."]} to Endpoint/Project/Logstore, off the main thread.
 */
public class LogUploadComponent {

    private static LogUploadComponent instance;

    private LogUploadComponent() {
    }

    public static synchronized LogUploadComponent getInstance() {
        if (instance == null) {
            instance = new LogUploadComponent();
        }
        return instance;
    }

    /**
     * Sets LogUtil's error sink for the area's log store (none without one). The switch is read
     * at each line, so lines go out once the settings answer has switched SLS logging on, and
     * not while it is off.
     */
    public void init(Activity activity) {
        AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getCurrentAssetConfig();
        AssetConfigEntity.RegionsBean.AreaBean.Ali.Log log = area != null && area.getAli() != null ? area.getAli().getLog() : null;
        if (log == null || TextUtils.isEmpty(log.getEndpoint())) {
            LogUtil.setErrorSink(null);
            return;
        }
        final String url = log.getEndpoint() + "/" + log.getProject() + "/" + log.getLogstore();
        LogUtil.setErrorSink(new LogUtil.ErrorSink() {
            @Override
            public void onError(final String line) {
                if (!SdkConfig.isLogEnable()) {
                    return;
                }
                ThreadUtils.getCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        post(url, line);
                    }
                });
            }
        });
    }

    /**
     * A failed upload is dropped: reporting it through LogUtil.e would come back here.
     */
    private static void post(String url, String line) {
        HttpURLConnection connection = null;
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("logs", Collections.singletonList(line));
            byte[] bytes = GsonUtils.gsonToString(body).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            connection.getResponseCode();
        } catch (Exception e) {
            LogUtil.d("log upload failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
