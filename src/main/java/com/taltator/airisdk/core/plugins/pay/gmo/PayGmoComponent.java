/*
 * Starts GMO payments for the SDK. Each public pay entry first rejects a repeat of the last extra
 * data. It then runs the region's third-channel pre-pay check, and only on success moves to a
 * payment page or an order request. The general flow reads the enabled channels from the store
 * config and then opens the card page, orders from the one enabled channel, or shows a channel
 * picker; the convenience-store flow always shows the store page. Non-card orders go through
 * payGmoOthers, which maps the partner id to a pay type, sends the create request and opens any
 * returned redirect URL in a pay web view, with results reported through the SDK callback, error
 * tips and the analytics component.
 */
package com.taltator.airisdk.core.plugins.pay.gmo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.fragment.BackgroundAct;
import com.taltator.airisdk.core.fragment.FragmentOperateManager;
import com.taltator.airisdk.core.fragment.PayCreditCardFragment;
import com.taltator.airisdk.core.fragment.PaySelectFragment;
import com.taltator.airisdk.core.fragment.PayStoreFragment;
import com.taltator.airisdk.core.fragment.TipErrorFragment;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.model.gmo.GetProductsEntity;
import com.taltator.airisdk.core.model.gmo.GmoCreateOthersReq;
import com.taltator.airisdk.core.model.gmo.GmoCreateOthersResp;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.plugins.third.BaseThirdChannel;
import com.taltator.airisdk.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.airisdk.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.airisdk.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;

public class PayGmoComponent {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static PayGmoComponent mPayGmoComponent;

    /**
     * Service used by payGmoOthers to create orders. It is only assigned in getInstance, so
     * getInstance must have run before any order is placed through that method.
     */
    private static PayGmoService mPayGmoService;

    //支付参数 key
    public static final String PAY_GMO_NOTIFY_URL = "NotifyURL";
    /**
     * Bundle keys under which the pay pages receive the order fields. PAY_GMO_PARTNER carries the
     * chosen partner id and is set only for the card page.
     */
    public static final String PAY_GMO_PRODUCT_PRICE = "ProductPrice";
    public static final String PAY_GMO_EXTRA_DATA = "ExtraData";
    public static final String PAY_GMO_PRODUCT_ID = "ProductId";
    public static final String PAY_GMO_ORDER_ID = "OrderId";
    public static final String PAY_GMO_PARTNER = "Payment_Partner";
    public static final String PAY_GMO_PAY_TYPE = "Type";
    public static final String PAY_GMO_PRODUCT_NAME ="ProductName";

    //便利店支付参数 key
    public static final String PAY_GMO_EXPIRY_DATE_TIME = "PaymentExpiryDateTime";
    /**
     * Extra keys read only in the convenience-store flow. They carry the term day and expiry
     * values given to PayStoreFragment.
     */
    public static final String PAY_GMO_TERM_DAY = "PaymentTermDay";

    /**
     * Each pair holds a pay type sent in the order request (plain name) and a partner id (POINT
     * name) used in the channel list, the card bundle and analytics. payGmoOthers maps partner id
     * to pay type, for example gmo_paypay to gmo_ppy_rt. For cvs and au both strings are equal.
     */
    public static final String PAY_GMO_TYPE_CC = "gmo_cc";//信用卡
    public static final String PAY_GMO_TYPE_CC_POINT = "gmo_creditcard";
    public static final String PAY_GMO_TYPE_CVS = "gmo_cvs";//便利店
    public static final String PAY_GMO_TYPE_CVS_POINT = "gmo_cvs";
    public static final String PAY_GMO_TYPE_PPL = "gmo_ppl";//贝宝支付
    public static final String PAY_GMO_TYPE_PPL_POINT = "gmo_paypal";
    public static final String PAY_GMO_TYPE_PPY = "gmo_ppy_rt";//PayPay
    public static final String PAY_GMO_TYPE_PPY_POINT = "gmo_paypay";
    public static final String PAY_GMO_TYPE_AU = "gmo_au";//au
    public static final String PAY_GMO_TYPE_AU_POINT = "gmo_au";
    public static final String PAY_GMO_TYPE_DCM = "gmo_dcm";//Docomo
    public static final String PAY_GMO_TYPE_DCM_POINT = "gmo_docomo";
    public static final String PAY_GMO_TYPE_SB = "gmo_sb";//Softbank
    public static final String PAY_GMO_TYPE_SB_POINT = "gmo_softbank";

    /**
     * Region channel chosen by the latest setCommonPay call; each call replaces it.
     */
    private BaseThirdChannel baseThirdChannel;

    /**
     * The two null checks are independent, so the service is created even when the component
     * already exists. Every later call returns the same component.
     */
    public static PayGmoComponent getInstance() {
        if (mPayGmoComponent == null) {
            mPayGmoComponent = new PayGmoComponent();
        }
        if (mPayGmoService == null) {
            mPayGmoService = new PayGmoService();
        }
        return mPayGmoComponent;
    }

    /**
     * 统一下单Pay
     *
     * @param activity
     * @param orderType
     * @param ProductId
     * @param ProductName
     * @param ProductPrice
     * @param notifyUrl
     * @param extraData
     */
    public void pay(final Activity activity, String orderType, final String ProductId, final String ProductName, final int ProductPrice, String notifyUrl, String extraData) {
        // A repeated extraData stops here after checkExtra has already reported code 200370.
        // Otherwise checkExtra stores the value as the latest one and the order continues.
        if (checkExtra(activity, extraData)) return;
        payRealCall(activity, orderType, ProductId, ProductName, ProductPrice, notifyUrl, extraData);
    }

    /**
     * Runs the pre-pay check and then routes by the enabled channels. payGmoOthers also calls this
     * directly to retry after a 200100 failure. That path skips checkExtra, which would reject the
     * already stored extraData.
     */
    public void payRealCall(final Activity activity, final String orderType, final String ProductId, final String ProductName, final int Amount, final String notifyUrl, final String extraData) {
        setCommonPay(activity, extraData, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                //根据配置筛选可用渠道
                ArrayList<String> channelList = new ArrayList<>();
                // A null GMO_PAY_CHANNEL leaves the list empty. Channels are added in a fixed
                // order: card, PayPay, au, docomo, SoftBank, PayPal, so the picker sees them in
                // that order.
                SettingEntity.GMOPayChannel mGMOPayChannel = SdkConfig.getStoreConfig().GMO_PAY_CHANNEL;
                if (mGMOPayChannel != null) {
                    if (mGMOPayChannel.GMOCreditcard) {
                        channelList.add(PAY_GMO_TYPE_CC_POINT);
                    }
                    if (mGMOPayChannel.GMOPaypay) {
                        channelList.add(PAY_GMO_TYPE_PPY_POINT);
                    }
                    if (mGMOPayChannel.GMOAu) {
                        channelList.add(PAY_GMO_TYPE_AU_POINT);
                    }
                    if (mGMOPayChannel.GMODocomo) {
                        channelList.add(PAY_GMO_TYPE_DCM_POINT);
                    }
                    if (mGMOPayChannel.GMOSoftbank) {
                        channelList.add(PAY_GMO_TYPE_SB_POINT);
                    }
                    if (mGMOPayChannel.GMOPaypal) {
                        channelList.add(PAY_GMO_TYPE_PPL_POINT);
                    }
                }

                // Only exactly one enabled channel skips the picker. With only PayPay enabled the
                // list is [gmo_paypay] and payGmoGetProduct starts at once. With card and au
                // enabled, or with none, the size is not 1 and the picker page is shown.
                if (channelList.size() == 1) {
                    String ChannelId= channelList.get(0);
                    // A lone card channel goes to the card page with isPayStore false, which the
                    // page receives as BACK_ENABLE false.
                    if (TextUtils.equals(ChannelId, PAY_GMO_TYPE_CC_POINT)) {//信用卡
                        //直接跳转到信用卡输入页面
                        payCreditCard(false, orderType, ProductId, ProductName, Amount, notifyUrl, extraData);
                    } else {
                        //直接进入该渠道的支付流程
                        payGmoGetProduct(activity, ChannelId, orderType, ProductId, ProductName, Amount, notifyUrl, extraData);
                    }
                } else {
                    //跳转渠道选择页面
                    PaySelectFragment mPaySelectFragment = new PaySelectFragment();
                    // The picker receives the same order fields under the shared keys, with the
                    // price stored as an int, so it can start the chosen channel itself.
                    Bundle mBundle = new Bundle();
                    mBundle.putString(PAY_GMO_EXTRA_DATA, extraData);
                    mBundle.putString(PAY_GMO_NOTIFY_URL, notifyUrl);
                    mBundle.putString(PAY_GMO_PAY_TYPE, orderType);
                    mBundle.putString(PAY_GMO_PRODUCT_ID, ProductId);
                    mBundle.putString(PAY_GMO_PRODUCT_NAME, ProductName);
                    mBundle.putInt(PAY_GMO_PRODUCT_PRICE, Amount);

                    mPaySelectFragment.setArguments(mBundle);
                    BackgroundAct.showFragment(activity, mPaySelectFragment);
                }
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> response) {
                // The pre-pay check failed. The message looked up for the code is shown, and the
                // response data is handed unchanged to the SDK callback as the pay result.
                String resultMsg = TaltaTorSDK.queryErrorMsg(activity, response.code);
                TipUtil.getInstance().showError(response.code, resultMsg);
                HashMap<String, Object> result = response.data;
                SdkCallBackManager.getCallBack().onCallBack(result);
            }
        });
    }

    /**
     * 统一下单Pay 便利店支付
     *
     * @param activity
     * @param ProductId
     * @param ProductName
     * @param ProductPrice
     * @param notifyUrl
     * @param extraData
     * @param paymentTermDay
     * @param paymentExpiryDateTime
     */
    public void pay(final Activity activity, final String ProductId, final String ProductName, final int ProductPrice, final String notifyUrl, final String extraData, final int paymentTermDay, final int paymentExpiryDateTime) {
        if (checkExtra(activity, extraData)) return;
        payRealCall(activity, ProductId, ProductName, ProductPrice, notifyUrl, extraData, paymentTermDay, paymentExpiryDateTime);
    }

    /**
     * Convenience-store variant. After the pre-pay check succeeds it always opens
     * PayStoreFragment, with no channel selection and no order type, adding the term day and
     * expiry values to the order fields.
     */
    public void payRealCall(final Activity activity, final String ProductId, final String ProductName, final int ProductPrice, final String notifyUrl, final String extraData, final int paymentTermDay, final int paymentExpiryDateTime) {
        setCommonPay(activity, extraData, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                PayStoreFragment mPayStoreFragment = new PayStoreFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString(PAY_GMO_EXTRA_DATA, extraData);
                mBundle.putString(PAY_GMO_NOTIFY_URL, notifyUrl);
                mBundle.putString(PAY_GMO_PRODUCT_ID, ProductId);
                mBundle.putString(PAY_GMO_PRODUCT_NAME, ProductName);
                mBundle.putInt(PAY_GMO_PRODUCT_PRICE, ProductPrice);

                //便利店支付期限参数
                mBundle.putInt(PAY_GMO_TERM_DAY, paymentTermDay);
                mBundle.putInt(PAY_GMO_EXPIRY_DATE_TIME, paymentExpiryDateTime);
                mPayStoreFragment.setArguments(mBundle);
                BackgroundAct.showFragment(activity, mPayStoreFragment);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> response) {
                // Same failure handling as the general flow: error tip, then the raw response data
                // to the SDK callback.
                String resultMsg = TaltaTorSDK.queryErrorMsg(activity, response.code);
                TipUtil.getInstance().showError(response.code, resultMsg);
                HashMap<String, Object> result = response.data;
                SdkCallBackManager.getCallBack().onCallBack(result);
            }
        });
    }

    /**
     * 通用支付
     */
    private void setCommonPay(final Activity activity, String extraData, final CallBack<HashMap<String, Object>> callBack) {
        //区服
        if (SdkConfig.isKrChannel()) {
            // KR is checked before JP, and any other region falls back to the EN channel.
            baseThirdChannel = new ThirdChannelKr(activity);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity);
        }
        // beforePay decides whether the order may go on and reports to the caller's callback, so
        // the rest of each flow runs inside that callback.
        baseThirdChannel.beforePay(extraData, callBack);
    }

    /**
     * 购买重复判断
     */
    private boolean checkExtra(final Activity activity, String extraData) {
        // Only the latest extraData is remembered. For example, paying with "order-1" stores it. A
        // second pay with "order-1" is rejected with R_CODE 200370, while "order-2" replaces the
        // stored value and passes.
        if (TextUtils.equals(extraData, SdkConfig.getExtraData())) {//防重复
            // Any progress view is closed here, since no request follows a rejected repeat.
            TipUtil.getInstance().dismissProgressView();
            String resultMsg = TaltaTorSDK.queryErrorMsg(activity, 200370);
            TipUtil.getInstance().showError(200370, resultMsg);
            HashMap<String,Object> result = ToUnityResult.buildPayResult();
            result.put("EXTRA_DATA", extraData);
            result.put("R_CODE", 200370);
            result.put("R_MSG", "appstorepay Repeat");
            SdkCallBackManager.getCallBack().onCallBack(result);
            return true;
        } else {
            SdkConfig.setExtraData(extraData);
        }
        return false;
    }

    /**
     * Opens the card input page by replacing the current fragment. The partner is fixed to
     * gmo_creditcard, and isPayStore is handed to the page as BACK_ENABLE.
     */
    public void payCreditCard(boolean isPayStore, String orderType, String ProductId, String ProductName, int ProductPrice, String notifyUrl, String extraData) {
        //跳转信用卡输入页面
        PayCreditCardFragment mPayCreditCardFragment = new PayCreditCardFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(PAY_GMO_EXTRA_DATA, extraData);
        mBundle.putString(PAY_GMO_NOTIFY_URL, notifyUrl);
        mBundle.putString(PAY_GMO_PAY_TYPE, orderType);
        mBundle.putString(PAY_GMO_PRODUCT_ID, ProductId);
        mBundle.putString(PAY_GMO_PRODUCT_NAME, ProductName);
        mBundle.putInt(PAY_GMO_PRODUCT_PRICE, ProductPrice);
        mBundle.putString(PAY_GMO_PARTNER, PAY_GMO_TYPE_CC_POINT);

        mBundle.putBoolean("BACK_ENABLE", isPayStore);

        mPayCreditCardFragment.setArguments(mBundle);
        FragmentOperateManager.getInstance().replaceFragment(mPayCreditCardFragment);
    }

    /**
     * querySdkProduct 后台Productid 获取 cid
     *
     * @param activity
     * @param ProductId
     */
    public void payGmoGetProduct(final Activity activity, final String partner, final String OrderType, final String ProductId, final String ProductName, final int ProductPrice, final String notifyUrl, final String extraData) {
        // An empty product id skips the lookup, and the order is sent with that empty id as it is.
        if (TextUtils.isEmpty(ProductId)) {//为空直接下单
            payGmoOthers(activity, partner, OrderType, ProductId, ProductName, ProductPrice, notifyUrl, extraData);
            return;
        }

        ArrayList<String> productIds = new ArrayList<String>();
        productIds.add(ProductId);
        // Looks up the backend product for the caller's id. The returned product's id (the cid)
        // replaces the caller's product id in the order request.
        new PayGmoService().querySdkProduct(false, activity, productIds, true, extraData, new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> response) {
                // Only the first entry of the returned list is used.
                GetProductsEntity.ProductsBean mProductsBean = response.data.get(0);
                String cid = mProductsBean.getProductId();

                //转换成 CID  购买支付
                payGmoOthers(activity, partner, OrderType, cid, ProductName, ProductPrice, notifyUrl, extraData);
            }

            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> response) {
                // On lookup failure no order exists, so ORDER_ID is empty. The error page falls
                // back to the default network error text when the server message is empty, while
                // R_MSG keeps the raw message.
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> result = ToUnityResult.buildPayResult();
                result.put("R_CODE", response.code);
                result.put("R_MSG", response.msg);
                result.put("EXTRA_DATA", extraData);
                result.put("ORDER_ID", "");

                TipErrorFragment mTipErrorFragment = new TipErrorFragment();
                Bundle mBundle = new Bundle();
                mBundle.putInt(TipErrorFragment.CODE, response.code);
                mBundle.putString(TipErrorFragment.MSG, TextUtils.isEmpty(response.msg) ? activity.getString(R.string.net_error_default) : response.msg);
                mBundle.putSerializable(TipErrorFragment.MAP, result);
                mTipErrorFragment.setArguments(mBundle);

                TipUtil.getInstance().showError(response.code, response.msg, result, mTipErrorFragment);
            }
        });
    }

    public void payGmoOthers(final Activity activity, final String partner, final String OrderType, String ProductId, final String ProductName, final int ProductPrice, final String notifyUrl, final String extraData) {
        // Progress stays visible until one of the two callbacks closes it.
        TipUtil.getInstance().showProgressView();

        GmoCreateOthersReq mOrdersReq = new GmoCreateOthersReq();
        mOrdersReq.setProductId(ProductId);
        mOrdersReq.setExtraData(extraData);
        mOrdersReq.setNotifyURL(notifyUrl);

        GmoCreateOthersReq.GmoDTO mGmoDTO = new GmoCreateOthersReq.GmoDTO();

        String GmoPayType = "";
        // Partner ids outside this switch, such as gmo_creditcard or gmo_cvs, leave the pay type
        // empty.
        switch (partner) {
            case PAY_GMO_TYPE_PPY_POINT://paypay
                GmoPayType = PAY_GMO_TYPE_PPY;
                break;
            case PAY_GMO_TYPE_PPL_POINT://贝宝支付
                GmoPayType =PAY_GMO_TYPE_PPL;
                break;
            case PAY_GMO_TYPE_AU_POINT:
                GmoPayType = PAY_GMO_TYPE_AU;
                break;
            case PAY_GMO_TYPE_DCM_POINT:
                GmoPayType = PAY_GMO_TYPE_DCM;
                break;
            case PAY_GMO_TYPE_SB_POINT:
                GmoPayType = PAY_GMO_TYPE_SB;
                break;
        }

        // The caller's order type goes into type, separately from the pay type derived above.
        mGmoDTO.setType(OrderType);
        mGmoDTO.setPayType(GmoPayType);
        mGmoDTO.setAmount(ProductPrice);
        mGmoDTO.setProductName(ProductName);

        mOrdersReq.setGmo(mGmoDTO);

        mPayGmoService.gmoCreateOthers(mOrdersReq, new LoginCallBack<GmoCreateOthersResp>() {
            @Override
            public void onSuccess(NetResponseMod<GmoCreateOthersResp> response) {
                TipUtil.getInstance().dismissProgressView();
                // An answer without an order gives an empty order id.
                String orderId = response != null && response.data != null && response.data.getOrder() != null ? response.data.getOrder().getID() : "";
                // The web view opens only when the answer has a non-empty redirect URL. Otherwise
                // the progress is closed and only the analytics event follows.
                if (response != null && response.data != null && response.data.getGmo() != null && !TextUtils.isEmpty(response.data.getGmo().getRedirectURL())) {
                    LogUtil.i("gmo_others_pay_url:" + response.data.getGmo().getRedirectURL());
                    CoreComponent.getInstance().replacePayWebView(activity, "", response.data.getGmo().getRedirectURL(), true, extraData, ProductId, ProductName, ProductPrice, orderId, partner);
                }
                // The pay-intention event is logged after the order is created, with the order id
                // from the answer, or an empty one when there is none.
                IAnalyticsComponent mIAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                if (mIAnalyticsComponent != null) {
                    TaltatorLogEventCommonPay mCommonPay = new TaltatorLogEventCommonPay();
                    mCommonPay.setProduct_id(ProductId);
                    mCommonPay.setOrder_no(orderId);
                    mCommonPay.setProduct_name(ProductName);
                    mCommonPay.setAmount(String.valueOf(ProductPrice));
                    mCommonPay.setPartner(partner);
                    mIAnalyticsComponent.ysdk_user_pay_intention(mCommonPay);
                }
            }

            @Override
            public void onFail(NetResponseMod<GmoCreateOthersResp> response) {
                TipUtil.getInstance().dismissProgressView();
                // Code 200100 clears the stored birth date, saves the user and restarts the
                // general flow from the pre-pay check. It calls payRealCall rather than pay,
                // because checkExtra would reject the same extraData.
                if (response.code == 200100) {//清除出生日期后重新发起支付
                    UserConfig mUserConfig = UserConfig.getCurrentUser();
                    mUserConfig.birth="";
                    mUserConfig.save();

                    payRealCall(activity, OrderType, ProductId, ProductName, ProductPrice, notifyUrl, extraData);
                } else {
                    // Any other code ends the order. The result map goes to the error page and to
                    // showError, and the intention event is still logged with an empty order
                    // number.
                    HashMap<String, Object> result = ToUnityResult.buildPayResult();
                    result.put("R_CODE", response.code);
                    result.put("R_MSG", response.msg);
                    result.put("EXTRA_DATA", extraData);
                    result.put("ORDER_ID", "");

                    TipErrorFragment mTipErrorFragment = new TipErrorFragment();
                    Bundle mBundle = new Bundle();
                    mBundle.putInt(TipErrorFragment.CODE, response.code);
                    mBundle.putString(TipErrorFragment.MSG, TextUtils.isEmpty(response.msg) ? activity.getString(R.string.net_error_default) : response.msg);
                    mBundle.putSerializable(TipErrorFragment.MAP, result);
                    mTipErrorFragment.setArguments(mBundle);

                    TipUtil.getInstance().showError(response.code, response.msg, result, mTipErrorFragment);

                    IAnalyticsComponent mIAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (mIAnalyticsComponent != null) {
                        TaltatorLogEventCommonPay mCommonPay = new TaltatorLogEventCommonPay();
                        mCommonPay.setProduct_id(ProductId);
                        mCommonPay.setOrder_no("");
                        mCommonPay.setProduct_name(ProductName);
                        mCommonPay.setAmount(String.valueOf(ProductPrice));
                        mCommonPay.setPartner(partner);
                        mIAnalyticsComponent.ysdk_user_pay_intention(mCommonPay);
                    }
                }
            }
        });
    }
}
