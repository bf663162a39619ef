/*
 * Shows a payment-method picker for one product. It reads the product and callback details from
 * the fragment arguments, then fills up to six preset rows with the GMO channels enabled in the
 * store config, in a fixed order. Tapping a row passes the stored product fields to
 * PayGmoComponent: the card channel goes through payCreditCard, and every other channel goes
 * through payGmoGetProduct with the activity. The close button finishes the screen, reports a
 * cancel result with code 200340 through SdkCallBackManager, and logs a cancel event if an
 * analytics plugin loads. initView must run before any tap, because every listener reads the
 * fields it sets.
 */
package com.taltator.airisdk.core.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.pay.gmo.PayGmoComponent;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaySelectFragment extends AbsFragment {
    /**
     * These fields are filled from the arguments in initView; without arguments the strings stay
     * null and productPrice stays 0, and those values are still sent on pay or cancel.
     */
    private String extraData;
    private String payNotifyUrl;
    private String type;
    private String productId;
    private String productName;
    private int productPrice;
    /**
     * A new instance is built on each close tap, so no data carries over between cancels.
     */
    private TaltatorLogEventCommonPay commonPay;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pay_select;
    }

    /**
     * INVISIBLE keeps the back icon's space in the header so the title does not shift, while GONE
     * removes the other title views.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.payment);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs first, but the listener still reads the fields afterwards, so the
                // result and the event carry the arguments' values.
                finish();
                HashMap<String, Object> map = ToUnityResult.buildPayResult();
                map.put("R_CODE", 200340);
                map.put("EXTRA_DATA", extraData);
                map.put("R_MSG", "Payment canceled");
                SdkCallBackManager.getCallBack().onCallBack(map);
                // With no analytics plugin only the event is skipped; the cancel result has
                // already been sent.
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    commonPay = new TaltatorLogEventCommonPay();
                    commonPay.setProduct_id(productId);
                    // No order number or partner is known on this screen, so empty strings are
                    // logged.
                    commonPay.setOrder_no("");
                    commonPay.setProduct_name(productName);
                    // The integer price is logged as text, for example 500 becomes "500".
                    commonPay.setAmount(String.valueOf(productPrice));
                    commonPay.setPartner("");
                    analyticsComponent.ysdk_user_pay_canceled(commonPay);
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            extraData = getArguments().getString("ExtraData");
            payNotifyUrl = getArguments().getString("NotifyURL");
            type = getArguments().getString("Type");
            productId = getArguments().getString("ProductId");
            productName = getArguments().getString("ProductName");
            productPrice = getArguments().getInt("ProductPrice");
        }

        setTopLayout();
        // Rows and icons are matched by index, so row i shows icon i; this caps the screen at six
        // channels.
        List<LinearLayout> llIcon = new ArrayList<>();
        llIcon.add((LinearLayout) view.findViewById(R.id.ll0));
        llIcon.add((LinearLayout) view.findViewById(R.id.ll1));
        llIcon.add((LinearLayout) view.findViewById(R.id.ll2));
        llIcon.add((LinearLayout) view.findViewById(R.id.ll3));
        llIcon.add((LinearLayout) view.findViewById(R.id.ll4));
        llIcon.add((LinearLayout) view.findViewById(R.id.ll5));
        List<ImageView> ivIcon = new ArrayList<>();
        ivIcon.add((ImageView) view.findViewById(R.id.iv0));
        ivIcon.add((ImageView) view.findViewById(R.id.iv1));
        ivIcon.add((ImageView) view.findViewById(R.id.iv2));
        ivIcon.add((ImageView) view.findViewById(R.id.iv3));
        ivIcon.add((ImageView) view.findViewById(R.id.iv4));
        ivIcon.add((ImageView) view.findViewById(R.id.iv5));
        // The order of these checks sets the row order; for example, with only PayPay and au
        // enabled, PayPay fills row 0 and au fills row 1.
        List<String> gmoChannel = new ArrayList<>();
        SettingEntity.GMOPayChannel gmoPayChannel = SdkConfig.getStoreConfig().GMO_PAY_CHANNEL;
        // A missing channel config leaves the list empty, so the loop changes no rows.
        if (gmoPayChannel != null) {
            if (gmoPayChannel.GMOCreditcard) {
                gmoChannel.add("gmo_creditcard");
            }
            if (gmoPayChannel.GMOPaypay) {
                gmoChannel.add("gmo_paypay");
            }
            if (gmoPayChannel.GMOAu) {
                gmoChannel.add("gmo_au");
            }
            if (gmoPayChannel.GMODocomo) {
                gmoChannel.add("gmo_docomo");
            }
            if (gmoPayChannel.GMOSoftbank) {
                gmoChannel.add("gmo_softbank");
            }
            if (gmoPayChannel.GMOPaypal) {
                gmoChannel.add("gmo_paypal");
            }
        }
        // Only the first gmoChannel.size() rows are made visible here; the rest keep their
        // visibility from the layout.
        for (int i = 0; i < gmoChannel.size(); i++) {
            llIcon.get(i).setVisibility(View.VISIBLE);
            String gmoType = gmoChannel.get(i);
            // The icon's existing params are edited and set back so the view lays out again at the
            // new size.
            ViewGroup.LayoutParams params = ivIcon.get(i).getLayoutParams();
            switch (gmoType) {
                case "gmo_creditcard":
                    // The card icon is small (dp20 by dp14) and gets a text label, while every
                    // other channel uses a dp136 by dp54 logo with no label.
                    params.width = (int) getResources().getDimension(R.dimen.dp20);
                    params.height = (int) getResources().getDimension(R.dimen.dp14);
                    ivIcon.get(i).setLayoutParams(params);
                    ivIcon.get(i).setImageResource(R.drawable.icon_credit_card);
                    // The label is always tv0, which fits because the card channel, when enabled,
                    // is always added first and so lands in row 0.
                    TextView tv = view.findViewById(R.id.tv0);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.credit_card);
                    break;
                case "gmo_paypay":
                    params.width = (int) getResources().getDimension(R.dimen.dp136);
                    params.height = (int) getResources().getDimension(R.dimen.dp54);
                    ivIcon.get(i).setLayoutParams(params);
                    ivIcon.get(i).setImageResource(R.drawable.icon_paypay);
                    break;
                case "gmo_au":
                    params.width = (int) getResources().getDimension(R.dimen.dp136);
                    params.height = (int) getResources().getDimension(R.dimen.dp54);
                    ivIcon.get(i).setLayoutParams(params);
                    ivIcon.get(i).setImageResource(R.drawable.icon_au);
                    break;
                case "gmo_docomo":
                    params.width = (int) getResources().getDimension(R.dimen.dp136);
                    params.height = (int) getResources().getDimension(R.dimen.dp54);
                    ivIcon.get(i).setLayoutParams(params);
                    ivIcon.get(i).setImageResource(R.drawable.icon_docomo);
                    break;
                case "gmo_softbank":
                    params.width = (int) getResources().getDimension(R.dimen.dp136);
                    params.height = (int) getResources().getDimension(R.dimen.dp54);
                    ivIcon.get(i).setLayoutParams(params);
                    ivIcon.get(i).setImageResource(R.drawable.icon_softbank);
                    break;
                case "gmo_paypal":
                    params.width = (int) getResources().getDimension(R.dimen.dp136);
                    params.height = (int) getResources().getDimension(R.dimen.dp54);
                    ivIcon.get(i).setLayoutParams(params);
                    ivIcon.get(i).setImageResource(R.drawable.icon_paypal);
                    break;
            }
            // gmoType is a new local in each pass, so each row's listener keeps its own channel.
            llIcon.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card path takes no activity and passes true first; every other channel
                    // passes mActivity and its channel name to payGmoGetProduct.
                    if (TextUtils.equals(gmoType, "gmo_creditcard")) {
                        PayGmoComponent.getInstance().payCreditCard(true, type, productId, productName, productPrice, payNotifyUrl, extraData);
                    } else {
                        PayGmoComponent.getInstance().payGmoGetProduct(mActivity, gmoType, type, productId, productName, productPrice, payNotifyUrl, extraData);
                    }
                }
            });
        }

    }
}
