/*
 * Shows one agreement document, chosen by the "agreement_type" argument, and can let the user
 * accept or reject it. initView reads the arguments, sets the title and header, and wires the
 * buttons. refreshData then fetches the agreement list for that one type and renders the matching
 * entry's HTML, with its links rewritten by setTextLink. Accepting stores the passed
 * "agreement_version" in SdkConfig, or marks the minors' agreement, before the click callback is
 * notified; rejecting notifies it and sets consent off. initView must run before any click,
 * because it creates the service, the type list and the button listeners.
 */
package com.taltator.airisdk.core.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.AgreementEntity;
import com.taltator.airisdk.core.model.AgreementVersion;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.plugins.core.CoreService;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgreementViewFragment extends AgreementBaseFragment implements View.OnClickListener {
    /**
     * Argument key; when true the accept/reject bar is shown and the close icon is hidden, so the
     * user must answer through the buttons.
     */
    public static final String AGREEMENT_BTN_ENABLE = "AGREEMENT_BTN_ENABLE";
    /**
     * Agreement type from the arguments; it stays null when the fragment has no arguments, and it
     * is compared with each fetched agreement's type.
     */
    private String type;
    private List<String> typeList;
    private TextView tvContent;
    private boolean backEnable;

    private Button btnReject;
    private Button btnAccept;
    private CoreService coreService;
    private LinearLayout llBtn;
    private boolean isBtn;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_view;
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);

        // The close icon is the reverse of the button bar, so closing without a decision is only
        // possible in read-only mode.
        ivClose.setVisibility(!isBtn ? View.VISIBLE : View.INVISIBLE);

        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same path as the back action.
                onBackPressed();
            }
        });
    }


    @Override
    protected void initView(View parentView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isBtn = getArguments().getBoolean(AGREEMENT_BTN_ENABLE, false);
            backEnable = getArguments().getBoolean("BACK_ENABLE", false);
            // Defaults to an empty string, which matches no case below, so the title stays as the
            // layout set it; every listed type picks its own title string.
            type = getArguments().getString("agreement_type", "");
            switch (type) {
                case "user_agreement":
                    tvTitle.setText(getString(R.string.agreement_u));
                    break;
                case "minors_shop_agreement":
                    tvTitle.setText(getString(R.string.agreement_t));
                    getArguments().getString("EXTRA_DATA", "");
                    break;
                case "privacy_agreement":
                    tvTitle.setText(getString(R.string.agreement_p));
                    break;
                case "personal_information_handling_policy":
                    tvTitle.setText(getString(R.string.agreement_g));
                    break;
                case "specific_commercial_transaction_act":
                    tvTitle.setText(getString(R.string.agreement_s));
                    break;
                case "fund_settlement_algorithm":
                    tvTitle.setText(getString(R.string.agreement_f));
                    break;
                case "refund_agreement":
                    tvTitle.setText(getString(R.string.agreement_r));
                    break;
                case "credit_investigation":
                    tvTitle.setText(getString(R.string.agreement_c));
                    break;
            }
        }
        // setTopLayout reads isBtn, so it must run after the arguments are parsed.
        setTopLayout();
        tvContent = parentView.findViewById(R.id.tv_content);
        llBtn = parentView.findViewById(R.id.ll_btn);
        btnReject = parentView.findViewById(R.id.btn_reject);
        btnAccept = parentView.findViewById(R.id.btn_accept);
        btnReject.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        coreService = new CoreService();
        // The request takes a list, but here it carries only this fragment's single type.
        typeList = new ArrayList<>();

        llBtn.setVisibility(!isBtn ? View.GONE : View.VISIBLE);

        typeList.add(type);

        refreshData();
    }

    /**
     * Builds a pay result with code 200340, the given extra data and the message looked up for
     * that code, and sends it to the SDK callback, just as BirthdayFragment's close icon does.
     */
    private void userPayCancel(String data) {
        HashMap<String, Object> resultMsg = ToUnityResult.buildPayResult();
        resultMsg.put("R_CODE", 200340);
        resultMsg.put("EXTRA_DATA", data);
        resultMsg.put("R_MSG", TaltaTorSDK.queryErrorMsg(
                GameApplication.getApplication()
                , 200340));
        SdkCallBackManager.getCallBack().onCallBack(resultMsg);
    }

    private void refreshData() {
        // Both success and failure dismiss the progress view, so every response closes it.
        TipUtil.getInstance().showProgressView();
        coreService.getUserAgreement(typeList,false, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> result) {
                // Missing data or a missing list leaves the content text as the layout set it.
                if (result.data != null && result.data.getList() != null) {
                    List<AgreementEntity.Agreement> agreements = result.data.getList();
                    for (int i = 0; i < agreements.size(); i++) {
                        AgreementEntity.Agreement agreement = agreements.get(i);
                        // Every entry whose type matches and whose content is non-empty is
                        // rendered; if several match, the last one wins, since each setText
                        // replaces the one before.
                        if (agreement != null &&
                                TextUtils.equals(agreement.getType(), type)) {
                            if (!TextUtils.isEmpty(agreement.getContent())) {
                                String content = agreement.getContent();
                                tvContent.setText(setTextLink(content));
                                // Without LinkMovementMethod the ClickableSpans made by
                                // setTextLink would not receive taps.
                                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    }
                }
                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> errorData) {
                TipUtil.getInstance().dismissProgressView();
            }
        });
    }

    /**
     * Parses the HTML and swaps each URLSpan for a ClickableSpan over the same range, so a tap
     * opens the link through CoreComponent instead of the default URL handling. Empty or null
     * input gives an empty builder. If Html.fromHtml returns something other than a
     * SpannableStringBuilder, the raw HTML string is returned unparsed, tags included.
     */
    public SpannableStringBuilder setTextLink(String html) {
        if (TextUtils.isEmpty(html)) {
            return new SpannableStringBuilder(html);
        }
        Spanned htmlSpanned = Html.fromHtml(html);
        if (htmlSpanned instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder = (SpannableStringBuilder) htmlSpanned;
            // The spans are collected before the loop, so removing and adding spans inside it does
            // not change the array being walked.
            Object[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
            if (spans == null || spans.length == 0) {
                return builder;
            }
            for (Object span : spans) {
                // The range is read before removeSpan, since a removed span no longer has a
                // position in the builder.
                int spanStart = builder.getSpanStart(span);
                int spanEnd = builder.getSpanEnd(span);
                if (span instanceof URLSpan) {
                    final String url = ((URLSpan) span).getURL();
                    builder.removeSpan(span);
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            CoreComponent coreComponent = CoreComponent.getInstance();
                            // Any popup type other than "Webview" opens the link in the external browser
                            boolean isBrowser = SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE != null && !TextUtils.equals(SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE, "Webview");
                            if (isBrowser) {
                                coreComponent.showBrowser(getActivity(), url);
                            } else {
                                // A null popup type also lands here, because isBrowser needs a
                                // non-null value.
                                coreComponent.showWebView(getActivity(), "", url, true);
                            }
                        }
                    }, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        } else {
            return new SpannableStringBuilder(html);
        }
    }

    @Override
    public void onClick(View view) {
        // The acceptance is stored before the callback runs, so the listener already sees the
        // updated SdkConfig.
        if (view.getId() == R.id.btn_accept) {
            if (TextUtils.equals(type, "minors_shop_agreement")) {
                // The minors' agreement is recorded with no version.
                SdkConfig.setUnderAgeAgrement();
            } else {
                // Other types need an "agreement_version" argument; if it is absent, or the type
                // is not one of the three below, nothing is stored but the callback still fires.
                AgreementVersion version = (AgreementVersion) getArguments().getSerializable("agreement_version");
                if (version != null) {
                    if (TextUtils.equals(type, "user_agreement")) {
                        SdkConfig.setUserAgreement(version);
                    } else if (TextUtils.equals(type, "privacy_agreement")) {
                        SdkConfig.setPrivacyAgreement(version);
                    } else if (TextUtils.equals(type, "credit_investigation")) {
                        SdkConfig.setCreditAgreement(version);
                    }
                }
            }
            if (onLRClickCallBack != null) {
                onLRClickCallBack.onRightClick(this);
            }
        } else if (view.getId() == R.id.btn_reject) {
            // The callback is notified first, then consent is set off: through the base class's
            // setGoogleConsentMode, and through the analytics plugin when one is loaded.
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
