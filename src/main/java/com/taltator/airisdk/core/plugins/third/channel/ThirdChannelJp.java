package com.taltator.airisdk.core.plugins.third.channel;

import android.app.Activity;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.AgreementVersion;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.airisdk.core.plugins.third.BaseThirdChannel;

import java.util.HashMap;

/**
 * The Jp area's login and pay steps, and the login with a migration code (used in every area).
 */
public class ThirdChannelJp extends BaseThirdChannel {

    /**
     * For beforePay only: no login service, callback or auth helper.
     */
    public ThirdChannelJp(Activity activity) {
        super(activity);
    }

    public ThirdChannelJp(Activity activity, BaseThirdAuthHelp authHelp, CallBack<HashMap<String, Object>> callBack) {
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
        ChannelSteps.beforePay(activity, extraData, callBack);
    }

    /**
     * Login with an account's uid and its migration code ("transcode"), with the same captcha,
     * detail and agreement steps as any first login.
     */
    public void transcodeLogin(String uid, String code) {
        userLogin(SdkConst.LOGINPLATFORM_TRANSCODE, uid, code, "", "", 0);
    }
}
