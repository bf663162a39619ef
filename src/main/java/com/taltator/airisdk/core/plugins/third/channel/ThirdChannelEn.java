/*
 * Fills in BaseThirdChannel's area hooks for En: the agreement step reuses the base class's En/Jp
 * agreement screens, and bind failure and the pre-pay check go to ChannelSteps with this channel's
 * activity.
 */
package com.taltator.airisdk.core.plugins.third.channel;

import android.app.Activity;

import com.taltator.airisdk.core.model.AgreementVersion;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.airisdk.core.plugins.third.BaseThirdChannel;

import java.util.HashMap;

/**
 * The En area's login and pay steps.
 */
public class ThirdChannelEn extends BaseThirdChannel {

    /**
     * For beforePay only: no login service, callback or auth helper.
     */
    public ThirdChannelEn(Activity activity) {
        super(activity);
    }

    /**
     * Login form: the auth helper and the result callback go to the base class, which the
     * one-argument form leaves out.
     */
    public ThirdChannelEn(Activity activity, BaseThirdAuthHelp authHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, authHelp, callBack);
    }

    @Override
    protected void showAgreement(AgreementVersion agreementVersion, OnProcessCallback onProcessCallback) {
        showENAndJPAgreement(agreementVersion, onProcessCallback);
    }

    @Override
    protected void loginBindFail(OnProcessCallback onProcessCallback) {
        ChannelSteps.loginBindFail(activity, onProcessCallback);
    }

    @Override
    public void beforePay(String extraData, CallBack<HashMap<String, Object>> callBack) {
        // Needs only the activity, so it also works on an instance built with the one-argument
        // constructor.
        ChannelSteps.beforePay(activity, extraData, callBack);
    }
}
