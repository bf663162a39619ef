package com.taltator.airisdk.core.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.base.TaltatorEmailService;
import com.taltator.airisdk.core.model.TaltatorAuthEntity;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.plugins.third.ThirdAuthBean;
import com.taltator.airisdk.core.utils.TipUtil;

import java.util.HashMap;

/**
 * Email login: a code is sent to the address (/taltator/send-code) and the address with its code
 * is verified (/taltator/get-auth). The verified email goes as a ThirdAuthBean to the callback set
 * by setAuthCallBack; with none set, CoreComponent.emailLoginPrepare sets the email login's one
 * first. The link below goes to the guest login; it is hidden when the screen links or unlinks an
 * email (setForLink). As a login screen of its own (no callback set) it also offers the
 * migration-code login when the store config does.
 */
public class LoginEmailFragment extends LoginFragment {

    protected CallBack<ThirdAuthBean> authCallBack;
    private boolean forLink;

    protected TextView tvTip;
    protected TextView tvOther;
    protected Button btnConfirm;
    private EditText etEmail;
    private EditText etCode;

    public LoginEmailFragment() {
    }

    public void setAuthCallBack(CallBack<ThirdAuthBean> callBack) {
        this.authCallBack = callBack;
    }

    public void setForLink(boolean forLink) {
        this.forLink = forLink;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.email_code;
    }

    @Override
    protected void initView(View root) {
        setTopLayout(R.string.login_email);
        tvTip = root.findViewById(R.id.tv_tip);
        tvOther = root.findViewById(R.id.tv_other);
        btnConfirm = root.findViewById(R.id.btn_confirm);
        etEmail = root.findViewById(R.id.et_email);
        etCode = root.findViewById(R.id.et_code);
        root.findViewById(R.id.btn_send_code).setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        }));
        btnConfirm.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        }));
        tvOther.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOtherClick();
            }
        }));
        if (forLink) {
            tvOther.setVisibility(View.GONE);
        }
        if (authCallBack == null) {
            showTranscode(root);
        }
    }

    protected void onOtherClick() {
        toGuestLogin();
    }

    /**
     * The address typed in the field, or null (with a tip) when it is no email address. The email
     * dialog reads its field the same way.
     */
    static String getEmail(Context context, EditText etEmail) {
        String email = etEmail.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            TipUtil.getInstance().showToast(context.getString(R.string.email_invalid));
            return null;
        }
        return email;
    }

    /**
     * The answer to a code request, here and in the email dialog: the progress view ends with the
     * tip that the code was sent, or with the error.
     */
    static CallBack<HashMap<String, Object>> codeSentCallBack(final Context context) {
        return new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showToast(context.getString(R.string.email_code_sent));
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(result.code, result.msg);
            }
        };
    }

    private void sendCode() {
        String email = getEmail(mActivity, etEmail);
        if (email == null) {
            return;
        }
        TipUtil.getInstance().showProgressView();
        new TaltatorEmailService().sendCode(email, codeSentCallBack(mActivity));
    }

    private void submitCode() {
        final String email = getEmail(mActivity, etEmail);
        if (email == null) {
            return;
        }
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            TipUtil.getInstance().showToast(getString(R.string.email_code_empty));
            return;
        }
        TipUtil.getInstance().showProgressView();
        new TaltatorEmailService().getAuth(email, code, new LoginCallBack<TaltatorAuthEntity>() {
            @Override
            public void onSuccess(NetResponseMod<TaltatorAuthEntity> result) {
                ThirdAuthBean bean = new ThirdAuthBean();
                bean.third_uid = result.data.getOpenID();
                bean.third_token = result.data.getToken();
                bean.third_user = email;
                onVerified(bean);
            }

            @Override
            public void onFail(NetResponseMod<TaltatorAuthEntity> result) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(result.code, result.msg);
            }
        });
    }

    /**
     * Called with the progress view showing; the login that follows shows its own.
     */
    protected void onVerified(ThirdAuthBean bean) {
        TipUtil.getInstance().dismissProgressView();
        if (authCallBack == null) {
            CoreComponent.getInstance().emailLoginPrepare(mActivity, this);
        }
        authCallBack.onSuccess(new ResponseMod<ThirdAuthBean>(0, "", bean));
    }
}
