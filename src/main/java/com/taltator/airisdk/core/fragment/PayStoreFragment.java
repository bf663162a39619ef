/*
 * Collects a convenience-store payment: the user picks one of five store rows, fills in name, kana
 * and phone fields, and confirms. initView reads the product and payment-term values from the
 * fragment arguments, makes the store rows a single-choice group and adds clear icons to the three
 * fields. The confirm button checks the input, then payGmoGetProduct may query the product before
 * payGmoStore builds and sends the order request. Success opens PayStoreOrderFragment with the
 * returned payment details, while failures and the close button report a result map through
 * SdkCallBackManager or TipUtil, and several paths also log an analytics event.
 */
package com.taltator.airisdk.core.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.model.gmo.GetProductsEntity;
import com.taltator.airisdk.core.model.gmo.GmoCreateOthersResp;
import com.taltator.airisdk.core.model.gmo.GmoCreateStoreReq;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.pay.gmo.PayGmoComponent;
import com.taltator.airisdk.core.plugins.pay.gmo.PayGmoService;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fields below are filled once in initView, and the same method registers every listener that
 * reads them, so the values are in place before any click or network callback can run.
 */
public class PayStoreFragment extends AbsFragment {
    private EditText et_username, et_katakana, et_phone_number;
    private ImageView iv_username, iv_katakana, iv_phone_number;
    /**
     * The five store rows form one single-choice group through their selected state, and
     * getStoreCode turns whichever row is selected into its code.
     */
    private LinearLayout ll_lawson, ll_familymart, ll_ministop, ll_711, ll_seicomart;
    /**
     * Created in initData and used only by payGmoStore; payGmoGetProduct makes its own
     * PayGmoService instance for the product query.
     */
    private PayGmoService payGmoService;

    /**
     * Passed back unchanged in every result map, in the order request and in the order fragment's
     * arguments.
     */
    private String extraData;
    private String payNotifyUrl;
    private String productId;
    private String productName;
    /**
     * These three stay 0 when the arguments are absent or lack the keys, because Bundle.getInt
     * returns 0 for a missing key; the values go into the request as they are.
     */
    private int productPrice;
    private int paymentTermDay;
    private int paymentExpiryDateTime;

    /**
     * Bundle keys for the order details handed to PayStoreOrderFragment; the receiving side only
     * finds the values if it reads with these same constants.
     */
    public static String PAY_STORE_CONVENIENCE = "convenience";
    public static String PAY_STORE_CONF_NO = "confNo";
    public static String PAY_STORE_RECEIPT_NO = "ceceiptNo";
    public static String PAY_STORE_TRAN_DATE = "cranDate";
    /**
     * Rebuilt as a new object for each analytics call, so fields set for one event never carry
     * over into a later one.
     */
    private TaltatorLogEventCommonPay commonPay;

    /**
     * Shows only the close icon and a text title, and makes closing count as a cancelled payment.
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
                // finish() runs first. The cancel result, code 200340 with the message "Payment
                // canceled" and the extra data, then goes to the SDK callback. If an analytics
                // component loads, a canceled event with an empty order number is also logged.
                finish();
                HashMap<String, Object> map = ToUnityResult.buildPayResult();
                map.put("R_CODE", 200340);
                map.put("EXTRA_DATA", extraData);
                map.put("R_MSG", "Payment canceled");
                SdkCallBackManager.getCallBack().onCallBack(map);
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    commonPay = new TaltatorLogEventCommonPay();
                    commonPay.setProduct_id(productId);
                    commonPay.setOrder_no("");
                    commonPay.setProduct_name(productName);
                    commonPay.setAmount(String.valueOf(productPrice));
                    commonPay.setPartner("gmo_cvs");
                    analyticsComponent.ysdk_user_pay_canceled(commonPay);
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        // Without arguments the string fields stay null and the ints stay 0, and a null productId
        // sends payGmoGetProduct straight to payGmoStore.
        if (getArguments() != null) {
            extraData = getArguments().getString("ExtraData");
            payNotifyUrl = getArguments().getString("NotifyURL");
            productId = getArguments().getString("ProductId");
            productName = getArguments().getString("ProductName");
            productPrice = getArguments().getInt("ProductPrice");
            paymentTermDay = getArguments().getInt("PaymentTermDay");
            paymentExpiryDateTime = getArguments().getInt("PaymentExpiryDateTime");
        }
        ll_lawson = view.findViewById(R.id.ll_lawson);
        ll_familymart = view.findViewById(R.id.ll_familymart);
        ll_ministop = view.findViewById(R.id.ll_ministop);
        ll_711 = view.findViewById(R.id.ll_711);
        ll_seicomart = view.findViewById(R.id.ll_seicomart);

        et_username = view.findViewById(R.id.et_username);
        et_katakana = view.findViewById(R.id.et_katakana);
        et_phone_number = view.findViewById(R.id.et_phone_number);

        iv_username = view.findViewById(R.id.iv_username);
        iv_katakana = view.findViewById(R.id.iv_katakana);
        iv_phone_number = view.findViewById(R.id.iv_phone_number);
        // setTopLayout and setClearListener use the views found above, so they must stay after the
        // findViewById calls.
        setTopLayout();
        setClearListener();
        Button btn_sure = view.findViewById(R.id.btn_sure);
        // Each row first clears all five and then selects itself, so at most one row is selected
        // at any time.
        ll_lawson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedAll();
                ll_lawson.setSelected(true);
            }
        });
        ll_familymart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedAll();
                ll_familymart.setSelected(true);
            }
        });
        ll_ministop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedAll();
                ll_ministop.setSelected(true);
            }
        });
        ll_711.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedAll();
                ll_711.setSelected(true);
            }
        });
        ll_seicomart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedAll();
                ll_seicomart.setSelected(true);
            }
        });
        // The checks stop at the first missing value, in the order store, name, kana, phone, and
        // show one toast for it. The text is trimmed first, so a field holding only spaces counts
        // as empty and the request is never sent.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String convenienceCode = getStoreCode();
                if (TextUtils.isEmpty(convenienceCode)) {
                    TipUtil.getInstance().showToast(getString(R.string.choose_convenience_store));
                    return;
                }
                String customerName = et_username.getText().toString().trim();
                if (TextUtils.isEmpty(customerName)) {
                    TipUtil.getInstance().showToast(getString(R.string.input_name));
                    return;
                }
                String customerKana = et_katakana.getText().toString().trim();
                if (TextUtils.isEmpty(customerKana)) {
                    TipUtil.getInstance().showToast(getString(R.string.input_pseudonym));
                    return;
                }
                String phoneNumber = et_phone_number.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    TipUtil.getInstance().showToast(getString(R.string.input_phone_number));
                    return;
                }
                payGmoGetProduct(convenienceCode, customerName, customerKana, phoneNumber);
            }
        });
        // Creates the payGmoService that payGmoStore calls; without this step payGmoStore would
        // work with a null service.
        initData();
    }

    private void initData() {
        payGmoService = new PayGmoService();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pay_store;
    }

    /**
     * With a product id, querySdkProduct is called first and the id of the first product it
     * returns is used for the order. With an empty or null id the query is skipped and payGmoStore
     * gets that id as it is.
     */
    public void payGmoGetProduct(String convenienceCode, String customerName, String customerKana, String phoneNumber) {
        if (TextUtils.isEmpty(productId)) {
            payGmoStore(productId, convenienceCode, customerName, customerKana, phoneNumber);
            return;
        }
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        new PayGmoService().querySdkProduct(false, mActivity, productIds, true, extraData, new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> netData) {
                // Only the first entry of the returned list is read.
                payGmoStore(netData.data.get(0).getProductId(), convenienceCode, customerName, customerKana, phoneNumber);
            }

            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> netData) {
                // The failure map carries the server code and message, the extra data and an empty
                // ORDER_ID. TipErrorFragment falls back to the default network-error text when the
                // message is empty.
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> map = ToUnityResult.buildPayResult();
                map.put("R_CODE", netData.code);
                map.put("R_MSG", netData.msg);
                map.put("EXTRA_DATA", extraData);
                map.put("ORDER_ID", "");
                TipErrorFragment tipErrorFragment = new TipErrorFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(TipErrorFragment.CODE, netData.code);
                bundle.putString(TipErrorFragment.MSG, TextUtils.isEmpty(netData.msg) ? mActivity.getString(R.string.net_error_default) : netData.msg);
                bundle.putSerializable(TipErrorFragment.MAP, map);
                tipErrorFragment.setArguments(bundle);
                TipUtil.getInstance().showError(netData.code, netData.msg, map, tipErrorFragment);
            }
        });
    }

    /**
     * Each callback branch dismisses this progress view before doing anything else. The outer
     * request holds the product id, extra data and notify URL. The nested GmoDTO holds pay type
     * gmo_cvs, the price, product name, chosen store code, the three customer fields and both
     * payment-term values.
     */
    private void payGmoStore(String product_id, String convenienceCode, String customerName, String customerKana, String phoneNumber) {
        TipUtil.getInstance().showProgressView();
        GmoCreateStoreReq req = new GmoCreateStoreReq();
        req.setProductId(product_id);
        req.setExtraData(extraData);
        req.setNotifyURL(payNotifyUrl);
        GmoCreateStoreReq.GmoDTO gmo = new GmoCreateStoreReq.GmoDTO();
        gmo.setPayType("gmo_cvs");
        gmo.setAmount(productPrice);
        gmo.setProductName(productName);
        gmo.setConvenienceCode(convenienceCode);
        gmo.setCustomerName(customerName);
        gmo.setCustomerKana(customerKana);
        gmo.setTelNo(phoneNumber);
        gmo.setTermDay(paymentTermDay);
        gmo.setTermExpiryAt(paymentExpiryDateTime);
        req.setGmo(gmo);
        payGmoService.gmoCreateStore(req, new LoginCallBack<GmoCreateOthersResp>() {
            @Override
            public void onSuccess(NetResponseMod<GmoCreateOthersResp> netData) {
                TipUtil.getInstance().dismissProgressView();
                // An answer without an order gives an empty order id.
                String orderId = netData != null && netData.data != null && netData.data.getOrder() != null ? netData.data.getOrder().getID() : "";
                // The order screen opens only when the answer includes gmo details. Otherwise this
                // fragment stays open and no result is reported, though the intention event below
                // is still logged.
                if (netData !=null && netData.data !=null && netData.data.getGmo() !=null) {
                    GmoCreateOthersResp.GmoDTO gmo = netData.data.getGmo();
                    PayStoreOrderFragment fragment = new PayStoreOrderFragment();
                    Bundle arg = new Bundle();
                    arg.putString(PAY_STORE_CONVENIENCE, gmo.getConvenience());
                    arg.putString(PAY_STORE_CONF_NO, gmo.getConfNo());
                    arg.putString(PAY_STORE_RECEIPT_NO, gmo.getReceiptNo());
                    arg.putString(PAY_STORE_TRAN_DATE, gmo.getTranDate());
                    arg.putString("ExtraData", extraData);
                    arg.putString("OrderId", orderId);
                    fragment.setArguments(arg);
                    FragmentOperateManager.getInstance().replaceFragment(fragment);
                }
                // On success the intention event is logged whether or not the order screen opened,
                // with the order id or an empty string.
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    commonPay = new TaltatorLogEventCommonPay();
                    commonPay.setProduct_id(product_id);
                    commonPay.setOrder_no(orderId);
                    commonPay.setProduct_name(productName);
                    commonPay.setAmount(String.valueOf(productPrice));
                    commonPay.setPartner("gmo_cvs");
                    analyticsComponent.ysdk_user_pay_intention(commonPay);
                }
            }

            @Override
            public void onFail(NetResponseMod<GmoCreateOthersResp> netData) {
                TipUtil.getInstance().dismissProgressView();
                // For failure code 200100, the saved user's birth field is cleared and saved, and
                // the whole payment restarts through payRealCall with the same product, price,
                // URL, extra data and term values. In that branch no error is shown and no event
                // is logged.
                if (netData.code == 200100) {
                    UserConfig currentUser = UserConfig.getCurrentUser();
                    currentUser.birth = "";
                    currentUser.save();
                    PayGmoComponent.getInstance().payRealCall(mActivity, product_id, productName, productPrice,payNotifyUrl, extraData, paymentTermDay, paymentExpiryDateTime);
                } else {
                    // Any other code shows the error fragment with the same map layout as the
                    // product-query failure, and still logs a pay intention event with an empty
                    // order number.
                    HashMap<String, Object> map = ToUnityResult.buildPayResult();
                    map.put("R_CODE", netData.code);
                    map.put("R_MSG", netData.msg);
                    map.put("EXTRA_DATA", extraData);
                    map.put("ORDER_ID", "");
                    TipErrorFragment tipErrorFragment = new TipErrorFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(TipErrorFragment.CODE, netData.code);
                    bundle.putString(TipErrorFragment.MSG, TextUtils.isEmpty(netData.msg) ? mActivity.getString(R.string.net_error_default) : netData.msg);
                    bundle.putSerializable(TipErrorFragment.MAP, map);
                    tipErrorFragment.setArguments(bundle);
                    TipUtil.getInstance().showError(netData.code, netData.msg, map, tipErrorFragment);
                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (analyticsComponent != null) {
                        commonPay = new TaltatorLogEventCommonPay();
                        commonPay.setProduct_id(product_id);
                        commonPay.setOrder_no("");
                        commonPay.setProduct_name(productName);
                        commonPay.setAmount(String.valueOf(productPrice));
                        commonPay.setPartner("gmo_cvs");
                        analyticsComponent.ysdk_user_pay_intention(commonPay);
                    }
                }
            }
        });
    }

    /**
     * Clears all five rows; each row handler calls this before selecting itself, which keeps the
     * group single-choice.
     */
    private void unselectedAll() {
        ll_lawson.setSelected(false);
        ll_familymart.setSelected(false);
        ll_ministop.setSelected(false);
        ll_711.setSelected(false);
        ll_seicomart.setSelected(false);
    }

    /**
     * Checks the rows in a fixed order and returns the code of the first selected one. It returns
     * "" when none is selected, and the confirm handler treats that as no store chosen.
     */
    private String getStoreCode() {
        return ll_lawson.isSelected() ? "10001" : ll_familymart.isSelected() ? "10002" : ll_ministop.isSelected() ? "10005" : ll_711.isSelected() ? "00007" : ll_seicomart.isSelected() ? "10008" : "";
    }

    /**
     * Each of the three fields gets the same three listeners. A text watcher shows its clear icon
     * only while the text is not empty. A focus listener hides the icon when focus is lost and
     * brings it back on focus gain if text exists. A click on the icon empties the field. All
     * icons start hidden.
     */
    private void setClearListener() {
        iv_username.setVisibility(View.GONE);
        iv_katakana.setVisibility(View.GONE);
        iv_phone_number.setVisibility(View.GONE);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    iv_username.setVisibility(View.GONE);
                } else {
                    iv_username.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_username.setVisibility(!TextUtils.isEmpty(et_username.getText().toString()) ?
                            View.VISIBLE : View.GONE);
                } else {
                    iv_username.setVisibility(View.GONE);
                }
            }
        });
        iv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged above, which hides this icon again; the
                // same holds for the other two clear icons.
                et_username.setText("");
            }
        });
        et_katakana.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    iv_katakana.setVisibility(View.GONE);
                } else {
                    iv_katakana.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        et_katakana.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_katakana.setVisibility(!TextUtils.isEmpty(et_katakana.getText().toString()) ?
                            View.VISIBLE : View.GONE);
                } else {
                    iv_katakana.setVisibility(View.GONE);
                }
            }
        });
        iv_katakana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_katakana.setText("");
            }
        });
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    iv_phone_number.setVisibility(View.GONE);
                } else {
                    iv_phone_number.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        et_phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_phone_number.setVisibility(!TextUtils.isEmpty(et_phone_number.getText().toString()) ?
                            View.VISIBLE : View.GONE);
                } else {
                    iv_phone_number.setVisibility(View.GONE);
                }
            }
        });
        iv_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_phone_number.setText("");
            }
        });
    }
}
