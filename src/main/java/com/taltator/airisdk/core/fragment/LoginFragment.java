package com.taltator.airisdk.core.fragment;

import android.view.View;

import com.taltator.airisdk.core.plugins.core.CoreComponent;

/**
 * Base of the login screens that run in the LoginActivity. Closing one closes the login UI, which
 * the LoginActivity reports to the game as a cancelled login; the screens swap with each other
 * through FragmentOperateManager.replaceFragmentLogin.
 */
public abstract class LoginFragment extends AbsFragment {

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
}
