package com.taltator.airisdk.core.plugins.third.channel;

import android.app.Activity;
import android.os.Bundle;

import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.fragment.AbsFragment;
import com.taltator.airisdk.core.fragment.AgreementViewFragment;
import com.taltator.airisdk.core.fragment.FragmentOperateManager;
import com.taltator.airisdk.core.fragment.LoginQuickFragment;
import com.taltator.airisdk.core.fragment.OnLRClickCallBack;
import com.taltator.airisdk.core.model.AgreementVersion;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.airisdk.core.plugins.third.BaseThirdChannel;

import java.util.HashMap;

/**
 * The Kr area's login and pay steps. Its agreement step also asks for the credit-information
 * consent (credit_investigation) when its version changed.
 */
public class ThirdChannelKr extends BaseThirdChannel {

    /**
     * For beforePay only: no login service, callback or auth helper.
     */
    public ThirdChannelKr(Activity activity) {
        super(activity);
    }

    public ThirdChannelKr(Activity activity, BaseThirdAuthHelp authHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, authHelp, callBack);
    }

    /**
     * User and privacy agreements first (as En and Jp), then the credit consent; reject goes back
     * to the quick-login screen and stops the chain, accept stores the version and goes on.
     */
    @Override
    protected void showAgreement(final AgreementVersion agreementVersion, final OnProcessCallback onProcessCallback) {
        showENAndJPAgreement(agreementVersion, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                if (!SdkConfig.isCreditAgreementUpdate(agreementVersion)) {
                    onProcessCallback.onProcessNext();
                    return;
                }
                AgreementViewFragment creditFragment = new AgreementViewFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(AgreementViewFragment.AGREEMENT_BTN_ENABLE, true);
                bundle.putString("agreement_type", "credit_investigation");
                bundle.putSerializable("agreement_version", agreementVersion);
                creditFragment.setArguments(bundle);
                creditFragment.setOnLRClickCallBack(new OnLRClickCallBack() {
                    @Override
                    public void onLeftClick(AbsFragment fragment) {
                        FragmentOperateManager.getInstance().replaceFragmentLogin(new LoginQuickFragment());
                    }

                    @Override
                    public void onRightClick(AbsFragment fragment) {
                        onProcessCallback.onProcessNext();
                    }
                });
                FragmentOperateManager.getInstance().replaceFragmentLogin(creditFragment);
            }
        });
    }

    @Override
    protected void loginBindFail(OnProcessCallback onProcessCallback) {
        ChannelSteps.loginBindFail(activity, onProcessCallback);
    }

    @Override
    public void beforePay(String extraData, CallBack<HashMap<String, Object>> callBack) {
        ChannelSteps.beforePay(activity, extraData, callBack);
    }
}
