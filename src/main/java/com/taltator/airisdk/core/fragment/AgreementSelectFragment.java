package com.taltator.airisdk.core.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.AgreementVersion;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;

import java.util.ArrayList;

/**
 * Shown at login when the user agreement and the privacy policy have both changed (argument
 * "agreement_version"): lists the changed ones, each opening its text, with Decline and Accept.
 * Accept stores the versions of the listed agreements and answers onRightClick; Decline answers
 * onLeftClick and withdraws analytics consent, as AgreementViewFragment does.
 */
public class AgreementSelectFragment extends AgreementBaseFragment implements View.OnClickListener {

    private AgreementVersion version;
    private final ArrayList<String> types = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_select;
    }

    @Override
    protected void initView(View root) {
        // No close: the player answers with Decline or Accept.
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.INVISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_title);

        version = (AgreementVersion) bundleArguments.getSerializable("agreement_version");
        if (SdkConfig.isUserAgreementUpdate(version)) {
            types.add("user_agreement");
        }
        if (SdkConfig.isPrivacyAgreementUpdate(version)) {
            types.add("privacy_agreement");
        }
        addAgreementRows((LinearLayout) root.findViewById(R.id.ll_agreements), types);
        root.findViewById(R.id.btn_reject).setOnClickListener(this);
        root.findViewById(R.id.btn_accept).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_accept) {
            if (types.contains("user_agreement")) {
                SdkConfig.setUserAgreement(version);
            }
            if (types.contains("privacy_agreement")) {
                SdkConfig.setPrivacyAgreement(version);
            }
            if (onLRClickCallBack != null) {
                onLRClickCallBack.onRightClick(this);
            }
        } else if (view.getId() == R.id.btn_reject) {
            if (onLRClickCallBack != null) {
                onLRClickCallBack.onLeftClick(this);
            }
            setGoogleConsentMode();
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            if (analyticsComponent != null) {
                analyticsComponent.setAdjustConsentMode(false);
            }
        }
    }
}
