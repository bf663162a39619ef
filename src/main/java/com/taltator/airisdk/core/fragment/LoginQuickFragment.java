package com.taltator.airisdk.core.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.LoginQuickItem;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.utils.GsonUtils;

import java.util.LinkedHashMap;

/**
 * Login screen with the accounts of the quick-login list (a tap logs that account in again) and
 * the other ways in, in the order of the store config's LOGIN.SORT: guest ("device"), email
 * ("taltator") and, on the JP channel, the migration code ("transcode").
 */
public class LoginQuickFragment extends LoginFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.login_quick;
    }

    @Override
    protected void initView(View root) {
        setTopLayout(R.string.login_title);
        showAccounts((LinearLayout) root.findViewById(R.id.ll_accounts));

        Button btnGuest = root.findViewById(R.id.btn_guest);
        Button btnEmail = root.findViewById(R.id.btn_email);
        View llTranscode = showTranscode(root);
        btnGuest.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestLogin();
            }
        }));
        btnEmail.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEmailLogin();
            }
        }));
        // Each way named in SORT is shown and moved to the end, so the shown ones follow SORT.
        ViewGroup llWays = root.findViewById(R.id.ll_ways);
        for (String name : loginSort()) {
            View way = null;
            if (TextUtils.equals(name, SdkConst.LOGINPLATFORM_DEVICE_STR)) {
                way = btnGuest;
            } else if (TextUtils.equals(name, SdkConst.LOGINPLATFORM_TALTATOR_STR)) {
                way = btnEmail;
            } else if (TextUtils.equals(name, SdkConst.LOGINPLATFORM_TRANSCODE_STR)) {
                way = llTranscode;
            }
            if (way != null) {
                llWays.removeView(way);
                llWays.addView(way);
                way.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAccounts(LinearLayout llAccounts) {
        LinkedHashMap map = UserConfig.getCurrentUser().getLoginQuick();
        if (map == null) {
            return;
        }
        for (Object value : map.values()) {
            // The stored list comes back as plain maps; the round trip gives the entry's type.
            final LoginQuickItem item = GsonUtils.gsonToBean(GsonUtils.gsonToString(value), LoginQuickItem.class);
            if (item == null || TextUtils.isEmpty(item.getUID())) {
                continue;
            }
            Button button = new Button(mActivity);
            button.setAllCaps(false);
            if (item.getPlatform() == SdkConst.LOGINPLATFORM_DEVICE) {
                button.setText(getString(R.string.guest_id) + item.getUID());
            } else if (TextUtils.isEmpty(item.getUserName())) {
                button.setText("UID:" + item.getUID());
            } else {
                button.setText(item.getUserName() + "  UID:" + item.getUID());
            }
            button.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreComponent.getInstance().sessionLogin(mActivity, item.getPlatform(), item.getUID(), item.getToken());
                }
            }));
            llAccounts.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
