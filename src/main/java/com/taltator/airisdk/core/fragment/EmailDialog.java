/*
 * A dialog for the account's email address. sendCode and submitCode each check the typed address
 * through LoginEmailFragment.getEmail and show a progress view on the dialog. Each then calls
 * either the change-email endpoints or the link endpoints, depending on verifyBind. In link mode,
 * a successful code check passes its result on to linkEmail. The progress view stays up across
 * both requests until linkEmail or a failure removes it. Every successful path ends in cancel(),
 * and cancel() reaches onDismiss, which hands control back to the caller through the dismiss
 * callback.
 */
package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.base.TaltatorEmailService;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.TaltatorAuthEntity;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.third.ThirdAuthBean;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.TipUtil;

import java.util.HashMap;

/**
 * The account's email. Without verifyBind it links a new email: code by /taltator/send-code,
 * verified by /taltator/get-auth, then /user/link ("taltator"), whose detail refresh saves the
 * email. With verifyBind it verifies the email already linked (/change-email/send-code and
 * /change-email/validate) and closes; with emailSwitch that is the first step of a change, after
 * which the caller opens the dialog for the new email. Closing the dialog calls the dismiss
 * callback.
 */
public class EmailDialog extends AbsDialog {

    private String title;
    /**
     * When true, the dialog works on the already linked address instead of a new one. emailSwitch
     * only changes the tip and the confirm button's label.
     */
    private boolean verifyBind;
    private boolean emailSwitch;
    private OnFragmentDismissCallBack fragmentDismiss;

    private TextView tvTip;
    private EditText etEmail;
    private EditText etCode;
    private Button btnSendCode;
    private Button btnConfirm;

    @Override
    protected int getContentLayoutId() {
        return R.layout.email_code;
    }

    @Override
    protected void initView(View root) {
        tvTip = root.findViewById(R.id.tv_tip);
        etEmail = root.findViewById(R.id.et_email);
        etCode = root.findViewById(R.id.et_code);
        btnSendCode = root.findViewById(R.id.btn_send_code);
        btnConfirm = root.findViewById(R.id.btn_confirm);
        root.findViewById(R.id.tv_other).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);

        // In verify mode, the field is filled with the current user's linked address and locked,
        // so sendCode and submitCode always use that address.
        if (verifyBind) {
            etEmail.setText(UserConfig.getCurrentUser().taltator_username);
            etEmail.setEnabled(false);
            tvTip.setText(emailSwitch ? R.string.email_switch_tip : R.string.email_verify_tip);
        }
        btnConfirm.setText(emailSwitch ? R.string.email_next : R.string.email_confirm);

        btnSendCode.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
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
    }

    /**
     * When getEmail returns null, nothing is sent and no progress view is shown. The same callback
     * serves both endpoints.
     */
    private void sendCode() {
        String email = LoginEmailFragment.getEmail(mActivity, etEmail);
        if (email == null) {
            return;
        }
        CallBack<HashMap<String, Object>> callBack = LoginEmailFragment.codeSentCallBack(mActivity);
        TipUtil.getInstance().showProgressView(getDialog());
        if (verifyBind) {
            new TaltatorEmailService().changeEmailSendCode(email, callBack);
        } else {
            new TaltatorEmailService().sendCode(email, callBack);
        }
    }

    /**
     * The address is checked before the code, so an invalid address and an empty code never both
     * reach the server. The code is trimmed, so a code made only of spaces counts as empty.
     */
    private void submitCode() {
        final String email = LoginEmailFragment.getEmail(mActivity, etEmail);
        if (email == null) {
            return;
        }
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.email_code_empty));
            return;
        }
        LoginCallBack<TaltatorAuthEntity> callBack = new LoginCallBack<TaltatorAuthEntity>() {
            @Override
            public void onSuccess(NetResponseMod<TaltatorAuthEntity> result) {
                // In verify mode, a valid code is the whole task, so the dialog closes without
                // linking anything.
                if (verifyBind) {
                    TipUtil.getInstance().dismissProgressView();
                    cancel();
                    return;
                }
                // The OpenID and token from the code check, together with the typed address,
                // become the third-party credentials for linking the account. The progress view is
                // left up here, because linkEmail dismisses it when its own request ends.
                ThirdAuthBean bean = new ThirdAuthBean();
                bean.third_uid = result.data.getOpenID();
                bean.third_token = result.data.getToken();
                bean.third_user = email;
                linkEmail(bean);
            }

            // Any failure removes the progress view and shows the server's code and message. The
            // dialog stays open, so the user can fix the input and try again.
            @Override
            public void onFail(NetResponseMod<TaltatorAuthEntity> result) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(result.code, result.msg);
            }
        };
        TipUtil.getInstance().showProgressView(getDialog());
        if (verifyBind) {
            new TaltatorEmailService().changeEmailValidate(email, code, callBack);
        } else {
            new TaltatorEmailService().getAuth(email, code, callBack);
        }
    }

    /**
     * On success, the dialog shows a toast and then cancels itself. On failure, it stays open with
     * the error shown.
     */
    private void linkEmail(ThirdAuthBean bean) {
        new BaseUserService().linkUser(SdkConst.LOGINPLATFORM_TALTATOR, bean, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showToast(mActivity.getString(R.string.email_bind_success));
                cancel();
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(result.code, result.msg);
            }
        });
    }

    /**
     * Reached through cancel() as well as the close icon, because cancel() dismisses the dialog.
     * Both successful endpoints therefore notify the caller here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Not while the host is going away: the caller may open the next dialog from here.
        if (isResumed() && fragmentDismiss != null) {
            fragmentDismiss.onDismiss();
        }
    }

    private EmailDialog(Builder builder) {
        this.mActivity = builder.activity;
        this.title = builder.title;
        this.verifyBind = builder.verifyBind;
        this.emailSwitch = builder.emailSwitch;
        this.fragmentDismiss = builder.fragmentDismiss;
    }

    public static class Builder {

        private Activity activity;
        private String title;
        private boolean verifyBind, emailSwitch;
        private OnFragmentDismissCallBack fragmentDismiss;

        /**
         * The app language is applied before the caller sets any strings, so the dialog's
         * resources follow it.
         */
        public Builder(Activity activity) {
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setVerifyBind(boolean verifyBind) {
            this.verifyBind = verifyBind;
            return this;
        }

        public Builder setEmailSwitch(boolean emailSwitch) {
            this.emailSwitch = emailSwitch;
            return this;
        }

        public Builder setFragmentDismiss(OnFragmentDismissCallBack fragmentDismiss) {
            this.fragmentDismiss = fragmentDismiss;
            return this;
        }

        public EmailDialog build() {
            return new EmailDialog(this);
        }
    }
}
