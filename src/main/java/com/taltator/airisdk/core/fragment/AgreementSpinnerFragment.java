package com.taltator.airisdk.core.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.taltator.airisdk.core.R;

import java.util.Arrays;

/**
 * The list of agreements (argument "agreement_type", a String[]), each opening its text. With
 * "IS_BACK" the back arrow shows; close goes back to the screen this one was opened from.
 */
public class AgreementSpinnerFragment extends AgreementBaseFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_spinner;
    }

    @Override
    protected void initView(View root) {
        String[] types = bundleArguments.getStringArray("agreement_type");
        boolean isBack = bundleArguments.getBoolean("IS_BACK", false);

        ivBack.setVisibility(isBack ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_title);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addAgreementRows((LinearLayout) root.findViewById(R.id.ll_agreements), Arrays.asList(types));
    }
}
