package com.taltator.airisdk.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.SdkConfig;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the agreement screens: the host's answer callback (left = reject, right = accept), the
 * withdrawal of analytics consent on reject, and the list of agreements that each open their text.
 */
public abstract class AgreementBaseFragment extends AbsFragment {

    protected OnLRClickCallBack onLRClickCallBack;

    public void setOnLRClickCallBack(OnLRClickCallBack onLRClickCallBack) {
        this.onLRClickCallBack = onLRClickCallBack;
    }

    /**
     * On reject: the four Firebase consent types are denied when the EU flag is set (login grants
     * them in that case); otherwise the consent is left as it is.
     */
    protected void setGoogleConsentMode() {
        if (SdkConfig.getEuropeUnion()) {
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
            consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
            FirebaseAnalytics.getInstance(mActivity).setConsent(consent);
        }
    }

    /**
     * Adds a row for each agreement type; a tap opens its text (AgreementViewFragment, without
     * buttons) over this screen.
     */
    protected void addAgreementRows(LinearLayout list, List<String> types) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (final String type : types) {
            View row = inflater.inflate(R.layout.item_user_bottom_portrait, list, false);
            ((TextView) row.findViewById(R.id.tv_text)).setText(getAgreementTitle(type));
            ((ImageView) row.findViewById(R.id.iv_image)).setImageResource(R.drawable.icon_go);
            row.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgreementViewFragment viewFragment = new AgreementViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("agreement_type", type);
                    bundle.putBoolean(AgreementViewFragment.AGREEMENT_BTN_ENABLE, false);
                    viewFragment.setArguments(bundle);
                    FragmentOperateManager.getInstance().addFragment(viewFragment);
                }
            }));
            list.addView(row);
        }
    }

    /** The title of an agreement type (the ones AgreementViewFragment names). */
    private static int getAgreementTitle(String type) {
        switch (type) {
            case "user_agreement":
                return R.string.agreement_u;
            case "privacy_agreement":
                return R.string.agreement_p;
            case "minors_shop_agreement":
                return R.string.agreement_t;
            case "personal_information_handling_policy":
                return R.string.agreement_g;
            case "specific_commercial_transaction_act":
                return R.string.agreement_s;
            case "fund_settlement_algorithm":
                return R.string.agreement_f;
            case "refund_agreement":
                return R.string.agreement_r;
            case "credit_investigation":
                return R.string.agreement_c;
            default:
                return R.string.agreement_title;
        }
    }
}
