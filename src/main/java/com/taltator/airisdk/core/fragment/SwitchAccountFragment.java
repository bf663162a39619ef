/*
 * Shows a confirmation screen for switching accounts, with its top bar hidden. The left button
 * only closes it. The right button removes the stored current user, calls the core component's
 * logOut with 0, and then closes.
 */
package com.taltator.airisdk.core.fragment;

import android.view.View;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.plugins.PluginManage;

public class SwitchAccountFragment extends AbsFragment {

    @Override
    protected void initView(View view) {
        View view_top = view.findViewById(R.id.rl_top);
        view_top.setVisibility(View.GONE);
        View btn_left = view.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View btn_right = view.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local user record is removed before logOut is called, and the screen closes
                // only after both steps.
                UserConfig.getCurrentUser().removeCurrentUser();
                PluginManage.loadCoreComponent().logOut(0);
                finish();
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_switch_account;
    }
}
