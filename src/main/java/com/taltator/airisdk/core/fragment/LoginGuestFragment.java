package com.taltator.airisdk.core.fragment;

import android.view.View;

import com.taltator.airisdk.core.R;

/**
 * Login screen with the guest login first, a way to the email login and, when the store config
 * offers it, the migration-code login.
 */
public class LoginGuestFragment extends LoginFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.login_guest;
    }

    @Override
    protected void initView(View root) {
        setTopLayout(R.string.login_title);
        root.findViewById(R.id.btn_guest).setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestLogin();
            }
        }));
        root.findViewById(R.id.tv_email).setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEmailLogin();
            }
        }));
        showTranscode(root);
    }
}
