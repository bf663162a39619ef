package com.taltator.airisdk.core.plugins.third;

import android.app.Activity;
import android.content.Intent;

import com.taltator.airisdk.core.net.CallBack;

/**
 * Gets the credentials of one login platform (SdkConst.LOGINPLATFORM_*) for BaseThirdChannel's
 * login, link and unlink. requestCode is the channel's action (SdkConst.ACTION_LOGIN / _LINK /
 * _UNLINK).
 */
public abstract class BaseThirdAuthHelp {

    public abstract int getThirdPlatformType();

    public abstract void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack);

    /**
     * A helper whose sign-in runs in another activity takes its result here. The device and email
     * helpers open no activity for a result, so they keep this one, which has nothing to handle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
