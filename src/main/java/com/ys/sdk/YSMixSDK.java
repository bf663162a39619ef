package com.ys.sdk;

import android.app.Activity;
import android.content.Context;

import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixPluginCallback;

/**
 * The aggregator's state that its plug-ins read. The host calls init before it builds a plug-in.
 */
public class YSMixSDK {
    private static YSMixSDK instance;

    private Activity activity;
    private String mAreaServer;
    private String mPID;
    private String mGameServerUrl;
    private YSMixCallback2<String> initCallback;
    private YSMixPluginCallback pluginCallBack;
    private YSMixIActivityCallback activityCallback;

    private YSMixSDK() {
    }

    public static YSMixSDK getInstance() {
        if (instance == null) {
            instance = new YSMixSDK();
        }
        return instance;
    }

    /**
     * @param activity       the host (game) activity
     * @param areaServer     "En", "Kr" or "Jp"
     * @param pid            the project id
     * @param gameServerUrl  the game server URL (the plug-in passes it on as its app key)
     * @param initCallback   gets the environment info JSON once a plug-in has initialised
     * @param pluginCallBack gets the plug-ins' re-login and area change requests
     */
    public void init(Activity activity, String areaServer, String pid, String gameServerUrl,
                     YSMixCallback2<String> initCallback, YSMixPluginCallback pluginCallBack) {
        this.activity = activity;
        this.mAreaServer = areaServer;
        this.mPID = pid;
        this.mGameServerUrl = gameServerUrl;
        this.initCallback = initCallback;
        this.pluginCallBack = pluginCallBack;
    }

    public Context getContext() {
        return activity;
    }

    public String getmAreaServer() {
        return mAreaServer;
    }

    public String getmPID() {
        return mPID;
    }

    public String getmGameServerUrl() {
        return mGameServerUrl;
    }

    public YSMixCallback2<String> getInitCallback() {
        return initCallback;
    }

    public YSMixPluginCallback getPluginCallBack() {
        return pluginCallBack;
    }

    /**
     * One receiver for the host activity's lifecycle events; a later call replaces it.
     */
    public void setActivityCallback(YSMixIActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * The host activity hands each of its lifecycle events to this receiver (null until a plug-in
     * has set one).
     */
    public YSMixIActivityCallback getActivityCallback() {
        return activityCallback;
    }
}
