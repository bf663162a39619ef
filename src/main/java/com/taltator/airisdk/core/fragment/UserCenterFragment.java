package com.taltator.airisdk.core.fragment;

import com.taltator.airisdk.core.R;

/**
 * The user center in landscape: the portrait screen's jobs and arguments on a landscape layout
 * with the same views.
 */
public class UserCenterFragment extends UserCenterPortraitFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user_center;
    }
}
