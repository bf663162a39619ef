package com.taltator.airisdk.core.plugins.third.email.login;

import android.app.Activity;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.fragment.LoginActivity;
import com.taltator.airisdk.core.fragment.LoginEmailFragment;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.airisdk.core.plugins.third.ThirdAuthBean;

/**
 * Email login ("taltator"): the email code screen in the login host gets the open id (the email)
 * and token from the backend and answers them as a ThirdAuthBean.
 */
public class TaltatorAuthHelper extends BaseThirdAuthHelp {

    @Override
    public int getThirdPlatformType() {
        return SdkConst.LOGINPLATFORM_TALTATOR;
    }

    /**
     * For a login the screen stays open, since the login chain goes on in the same host; for a
     * link or unlink it closes once the email is verified.
     */
    @Override
    public void requestAuthToken(final int requestCode, Activity activity, final CallBack<ThirdAuthBean> callBack) {
        final LoginEmailFragment fragment = new LoginEmailFragment();
        fragment.setForLink(requestCode != SdkConst.ACTION_LOGIN);
        fragment.setAuthCallBack(new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> result) {
                if (requestCode != SdkConst.ACTION_LOGIN) {
                    fragment.finish();
                }
                callBack.onSuccess(result);
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> result) {
                callBack.onFail(result);
            }
        });
        LoginActivity.showFragment(activity, fragment);
    }
}
