package com.taltator.airisdk.core.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.utils.TipUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the login screens that run in the LoginActivity. Closing one closes the login UI, which
 * the LoginActivity reports to the game as a cancelled login; the screens swap with each other
 * through FragmentOperateManager.replaceFragmentLogin.
 */
public abstract class LoginFragment extends AbsFragment {

    private EditText etUid;
    private EditText etCode;

    protected void setTopLayout(int titleRes) {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(titleRes);
    }

    protected void guestLogin() {
        CoreComponent.getInstance().guestLoginPrepare(mActivity, true);
    }

    protected void toEmailLogin() {
        FragmentOperateManager.getInstance().replaceFragmentLogin(new LoginEmailFragment());
    }

    protected void toGuestLogin() {
        FragmentOperateManager.getInstance().replaceFragmentLogin(new LoginGuestFragment());
    }

    /**
     * The ways in that the store config's LOGIN.SORT names, in its order: guest and email when it
     * names none.
     */
    protected List<String> loginSort() {
        if (SdkConfig.getStoreConfig() != null && SdkConfig.getStoreConfig().LOGIN != null
                && SdkConfig.getStoreConfig().LOGIN.SORT != null) {
            return SdkConfig.getStoreConfig().LOGIN.SORT;
        }
        return Arrays.asList(SdkConst.LOGINPLATFORM_DEVICE_STR, SdkConst.LOGINPLATFORM_TALTATOR_STR);
    }

    /**
     * Shows and wires the migration-code part of the layout (login_transcode) when SORT names
     * "transcode" on the JP channel, and returns it; null when it stays hidden.
     */
    protected View showTranscode(View root) {
        if (!loginSort().contains(SdkConst.LOGINPLATFORM_TRANSCODE_STR) || !SdkConfig.isJpChannel()) {
            return null;
        }
        View llTranscode = root.findViewById(R.id.ll_transcode);
        etUid = llTranscode.findViewById(R.id.et_uid);
        etCode = llTranscode.findViewById(R.id.et_transcode);
        llTranscode.findViewById(R.id.btn_transcode).setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transcodeLogin();
            }
        }));
        llTranscode.setVisibility(View.VISIBLE);
        return llTranscode;
    }

    private void transcodeLogin() {
        String uid = etUid.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(code)) {
            TipUtil.getInstance().showToast(getString(R.string.login_transcode_empty));
            return;
        }
        CoreComponent.getInstance().transcodeLogin(mActivity, uid, code);
    }
}
