package com.taltator.airisdk.core.fragment;

import android.view.View;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.third.ThirdAuthBean;
import com.taltator.airisdk.core.utils.TipUtil;

import java.util.HashMap;

/**
 * Shown after a login to an account without an email: the same code flow as the email login, and
 * the verified email is linked to the account (/user/link, "taltator"). Linking, "later", close
 * and back answer the callback's onSuccess once, which goes on with the login; showing the screen
 * starts the 7-day pause before it is offered again to this uid.
 */
public class LoginLinkEmailFragment extends LoginEmailFragment {

    private boolean answered;

    public LoginLinkEmailFragment() {
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        setTopLayout(R.string.login_link_title);
        tvTip.setText(R.string.login_link_tip);
        btnConfirm.setText(R.string.email_confirm);
        tvOther.setText(R.string.login_link_later);
        ivClose.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                later();
            }
        }));
        SdkConfig.setLoginLinkEmail7(UserConfig.getCurrentUser().loginUid);
    }

    @Override
    public void onBackPressed() {
        later();
    }

    @Override
    protected void onOtherClick() {
        later();
    }

    private void later() {
        answer(null);
    }

    private void answer(ThirdAuthBean bean) {
        if (answered) {
            return;
        }
        answered = true;
        authCallBack.onSuccess(new ResponseMod<ThirdAuthBean>(0, "", bean));
    }

    @Override
    protected void onVerified(final ThirdAuthBean bean) {
        // linkUser refreshes and saves the user's details (the linked email with them) before it
        // answers.
        new BaseUserService().linkUser(SdkConst.LOGINPLATFORM_TALTATOR, bean, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                TipUtil.getInstance().dismissProgressView();
                answer(bean);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(result.code, result.msg);
            }
        });
    }
}
