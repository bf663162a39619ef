/*
 * Lists the account's saved cards, lets the player add or delete one, and pays with the selected
 * card. initView reads the arguments, wires the buttons, creates the service and then loads the
 * cards. After each successful add or delete the list is fetched again and rebuilt. A payment goes
 * from the selected card id through payGetProduct to payCreditCard. Its answer either hands over
 * to the web view, finishes and notifies the game, restarts the pre-pay step, or shows the error
 * screen. The closed flag keeps cancel from reporting more than once.
 */
package com.taltator.airisdk.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.model.gmo.GetProductsEntity;
import com.taltator.airisdk.core.model.gmo.GmoCreateOthersResp;
import com.taltator.airisdk.core.model.gmo.GmoCreditCard;
import com.taltator.airisdk.core.model.gmo.GmoCreditCardAddReq;
import com.taltator.airisdk.core.model.gmo.GmoCreditCardListEntity;
import com.taltator.airisdk.core.model.gmo.GmoCreditCardPayReq;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.plugins.pay.gmo.PayGmoComponent;
import com.taltator.airisdk.core.plugins.pay.gmo.PayGmoService;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * GMO credit card payment: the account's saved cards (delete one, add one) and paying with the
 * chosen card. The order is created with PayType "gmo_cc" and the card's id; when GMO answers a
 * redirect (card authentication) the pay web view takes over, otherwise the charge is done and
 * the game gets OnPayNotify with ORDER_ID and EXTRA_DATA. Closing reports a cancel (200340).
 */
public class PayCreditCardFragment extends AbsFragment {
    /**
     * Each card is one radio button whose tag holds the card's id; selectedCardId reads the choice
     * back from here.
     */
    private RadioGroup rgCards;
    private TextView tvNoCard;
    private EditText etCardNo, etExpire, etHolder, etSecurityCode;
    private PayGmoService payGmoService;

    /**
     * These fields are filled from the arguments in initView and reused for the order, the
     * analytics events and the results sent to the game.
     */
    private String extraData;
    private String payNotifyUrl;
    private String type;
    private String productId;
    private String productName;
    private int productPrice;
    private String partner;
    private boolean backEnable;
    /**
     * Set by the first cancel, so that a second close or back press does not finish again or send
     * a second cancel result.
     */
    private boolean closed;

    @Override
    protected int getContentLayoutId() {
        return R.layout.pay_fragment_credit_card;
    }

    @Override
    protected void initView(View view) {
        // Without arguments the strings stay null, the price stays 0 and back stays hidden.
        if (getArguments() != null) {
            extraData = getArguments().getString(PayGmoComponent.PAY_GMO_EXTRA_DATA);
            payNotifyUrl = getArguments().getString(PayGmoComponent.PAY_GMO_NOTIFY_URL);
            type = getArguments().getString(PayGmoComponent.PAY_GMO_PAY_TYPE);
            productId = getArguments().getString(PayGmoComponent.PAY_GMO_PRODUCT_ID);
            productName = getArguments().getString(PayGmoComponent.PAY_GMO_PRODUCT_NAME);
            productPrice = getArguments().getInt(PayGmoComponent.PAY_GMO_PRODUCT_PRICE);
            // The partner falls back to PAY_GMO_TYPE_CC_POINT when the arguments do not name one.
            partner = getArguments().getString(PayGmoComponent.PAY_GMO_PARTNER, PayGmoComponent.PAY_GMO_TYPE_CC_POINT);
            backEnable = getArguments().getBoolean("BACK_ENABLE", false);
        }
        ivBack.setVisibility(backEnable ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.payment);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        TextView tvProduct = view.findViewById(R.id.pay_tv_product);
        // A missing product name is shown as an empty string rather than "null".
        tvProduct.setText(getString(R.string.pay_product_price, productName == null ? "" : productName, productPrice));
        rgCards = view.findViewById(R.id.pay_rg_cards);
        tvNoCard = view.findViewById(R.id.pay_tv_no_card);
        etCardNo = view.findViewById(R.id.pay_et_card_no);
        etExpire = view.findViewById(R.id.pay_et_expire);
        etHolder = view.findViewById(R.id.pay_et_holder);
        etSecurityCode = view.findViewById(R.id.pay_et_security_code);
        Button btnDelete = view.findViewById(R.id.pay_btn_delete_card);
        Button btnAdd = view.findViewById(R.id.pay_btn_add_card);
        Button btnPay = view.findViewById(R.id.pay_btn_pay);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCard();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });
        // Only the pay button is wrapped in FastDoubleClick.
        btnPay.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardId = selectedCardId();
                // With no card selected, a toast is shown and nothing is sent.
                if (cardId == null) {
                    TipUtil.getInstance().showToast(getString(R.string.pay_choose_card));
                    return;
                }
                payGetProduct(cardId);
            }
        }));

        // The service has to be created before loadCards, which uses it straight away.
        payGmoService = new PayGmoService();
        loadCards();
    }

    /**
     * Without BACK_ENABLE this is the first payment screen, so back cancels the payment; with it,
     * back returns to the payment selection.
     */
    @Override
    public void onBackPressed() {
        if (backEnable) {
            super.onBackPressed();
        } else {
            cancel();
        }
    }

    private void cancel() {
        if (closed) {
            return;
        }
        // The flag is set before anything else runs, so a repeated call returns at once.
        closed = true;
        finish();
        HashMap<String, Object> map = ToUnityResult.buildPayResult();
        map.put("R_CODE", 200340);
        map.put("R_MSG", "Payment canceled");
        map.put("EXTRA_DATA", extraData);
        // No order exists at this point, so ORDER_ID goes out empty.
        map.put("ORDER_ID", "");
        SdkCallBackManager.getCallBack().onCallBack(map);
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            // The cancel event carries the game's product id and an empty order number.
            analyticsComponent.ysdk_user_pay_canceled(commonPay(productId, ""));
        }
    }

    private void loadCards() {
        TipUtil.getInstance().showProgressView();
        payGmoService.creditCardList(new LoginCallBack<GmoCreditCardListEntity>() {
            @Override
            public void onSuccess(NetResponseMod<GmoCreditCardListEntity> response) {
                TipUtil.getInstance().dismissProgressView();
                // Missing data or a missing card list become an empty list, so the no-card text is
                // shown.
                List<GmoCreditCard> cards = response.data != null ? response.data.getCards() : null;
                showCards(cards != null ? cards : new ArrayList<GmoCreditCard>());
            }

            @Override
            public void onFail(NetResponseMod<GmoCreditCardListEntity> response) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showToast(response.msg);
            }
        });
    }

    private void showCards(List<GmoCreditCard> cards) {
        // The list can come back after the fragment has left, and then the views are not touched.
        if (!isAdded()) {
            return;
        }
        rgCards.removeAllViews();
        for (GmoCreditCard card : cards) {
            RadioButton button = new RadioButton(mActivity);
            // Each button gets a generated unique id so the RadioGroup can track it; the card id
            // rides in the tag.
            button.setId(View.generateViewId());
            button.setTag(card.getID());
            button.setText(getString(R.string.pay_card_item, card.getCardNo(), card.getExpire()));
            rgCards.addView(button);
        }
        // Only a single card is preselected; with two or more the player has to choose one before
        // paying or deleting.
        if (cards.size() == 1) {
            rgCards.check(rgCards.getChildAt(0).getId());
        }
        tvNoCard.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String selectedCardId() {
        // With nothing checked, the id is View.NO_ID, findViewById returns null, and so does this
        // method.
        View checked = rgCards.findViewById(rgCards.getCheckedRadioButtonId());
        return checked != null ? (String) checked.getTag() : null;
    }

    private void addCard() {
        String cardNo = etCardNo.getText().toString().trim();
        String expire = etExpire.getText().toString().trim();
        String holder = etHolder.getText().toString().trim();
        String securityCode = etSecurityCode.getText().toString().trim();
        // All four trimmed fields are needed; a blank in any of them stops the request with one
        // toast.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(expire) || TextUtils.isEmpty(holder) || TextUtils.isEmpty(securityCode)) {
            TipUtil.getInstance().showToast(getString(R.string.pay_card_input_empty));
            return;
        }
        TipUtil.getInstance().showProgressView();
        payGmoService.creditCardAdd(new GmoCreditCardAddReq(cardNo, expire, holder, securityCode), new LoginCallBack<GmoCreditCard>() {
            @Override
            public void onSuccess(NetResponseMod<GmoCreditCard> response) {
                TipUtil.getInstance().dismissProgressView();
                // The inputs are cleared only if the fragment is still added, but the list is
                // fetched again either way.
                if (isAdded()) {
                    etCardNo.setText("");
                    etExpire.setText("");
                    etHolder.setText("");
                    etSecurityCode.setText("");
                }
                loadCards();
            }

            @Override
            public void onFail(NetResponseMod<GmoCreditCard> response) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showToast(response.msg);
            }
        });
    }

    private void deleteCard() {
        String cardId = selectedCardId();
        if (cardId == null) {
            TipUtil.getInstance().showToast(getString(R.string.pay_choose_card));
            return;
        }
        TipUtil.getInstance().showProgressView();
        payGmoService.creditCardDelete(cardId, new LoginCallBack<Object>() {
            @Override
            public void onSuccess(NetResponseMod<Object> response) {
                TipUtil.getInstance().dismissProgressView();
                // The list is fetched again, so the deleted card disappears and the selection
                // resets.
                loadCards();
            }

            @Override
            public void onFail(NetResponseMod<Object> response) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showToast(response.msg);
            }
        });
    }

    /**
     * As on the other GMO screens, a product id is first turned into the backend's product id;
     * an empty one goes to the order as it is.
     */
    private void payGetProduct(final String cardId) {
        if (TextUtils.isEmpty(productId)) {
            payCreditCard(productId, cardId);
            return;
        }
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        payGmoService.querySdkProduct(false, mActivity, productIds, true, extraData, new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> response) {
                // The first product of the answer gives the backend's product id. No progress view
                // is shown until payCreditCard opens one, and a failure dismisses whatever is
                // showing.
                payCreditCard(response.data.get(0).getProductId(), cardId);
            }

            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> response) {
                TipUtil.getInstance().dismissProgressView();
                showPayError(response.code, response.msg);
            }
        });
    }

    private void payCreditCard(final String orderProductId, String cardId) {
        TipUtil.getInstance().showProgressView();
        // The card order carries the game's pay type, the fixed PAY_GMO_TYPE_CC, the price, the
        // name and the chosen card's id.
        GmoCreditCardPayReq.GmoDTO gmo = new GmoCreditCardPayReq.GmoDTO(type, PayGmoComponent.PAY_GMO_TYPE_CC, productPrice, productName, cardId);
        GmoCreditCardPayReq req = new GmoCreditCardPayReq(orderProductId, extraData, payNotifyUrl, gmo);
        payGmoService.gmoCreateCreditCard(req, new LoginCallBack<GmoCreateOthersResp>() {
            @Override
            public void onSuccess(NetResponseMod<GmoCreateOthersResp> response) {
                TipUtil.getInstance().dismissProgressView();
                // When the answer has no order, the order id is empty; that value then goes to
                // analytics and to the game.
                String orderId = response.data != null && response.data.getOrder() != null ? response.data.getOrder().getID() : "";
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    // The pay intention is logged once the order exists, with the backend product
                    // id and the new order id.
                    analyticsComponent.ysdk_user_pay_intention(commonPay(orderProductId, orderId));
                }
                GmoCreateOthersResp.GmoDTO gmoResp = response.data != null ? response.data.getGmo() : null;
                if (gmoResp != null && !TextUtils.isEmpty(gmoResp.getRedirectURL())) {
                    // When a redirect URL is present, the web view takes over with the same order
                    // details; this screen neither finishes nor notifies the game here.
                    CoreComponent.getInstance().replacePayWebView(mActivity, "", gmoResp.getRedirectURL(), true, extraData, orderProductId, productName, productPrice, orderId, partner);
                    return;
                }
                // Without a redirect the charge is complete: the screen closes, and the game gets
                // the default pay result with EXTRA_DATA and ORDER_ID.
                finish();
                HashMap<String, Object> map = ToUnityResult.buildPayResult();
                map.put("EXTRA_DATA", extraData);
                map.put("ORDER_ID", orderId);
                SdkCallBackManager.getCallBack().onCallBack(map);
            }

            @Override
            public void onFail(NetResponseMod<GmoCreateOthersResp> response) {
                TipUtil.getInstance().dismissProgressView();
                // 200100: the birth date must be asked again; the payment restarts from the
                // pre-pay step, as on the other GMO screens.
                if (response.code == 200100) {
                    UserConfig currentUser = UserConfig.getCurrentUser();
                    currentUser.birth = "";
                    // The cleared birth date is saved before the restart, so the pre-pay step
                    // finds it empty.
                    currentUser.save();
                    // The restart passes the game's own productId, not the backend id that was
                    // used for this order.
                    PayGmoComponent.getInstance().payRealCall(mActivity, type, productId, productName, productPrice, payNotifyUrl, extraData);
                    return;
                }
                // After the error screen is shown, a pay intention is still logged, with an empty
                // order number.
                showPayError(response.code, response.msg);
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    analyticsComponent.ysdk_user_pay_intention(commonPay(orderProductId, ""));
                }
            }
        });
    }

    /**
     * The error screen, which hands the failed pay result to the game when it closes.
     */
    private void showPayError(int code, String msg) {
        // The map goes to the error screen, which hands it to the game when it closes; ORDER_ID is
        // empty because no order was made.
        HashMap<String, Object> map = ToUnityResult.buildPayResult();
        map.put("R_CODE", code);
        map.put("R_MSG", msg);
        map.put("EXTRA_DATA", extraData);
        map.put("ORDER_ID", "");
        TipErrorFragment tipErrorFragment = new TipErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TipErrorFragment.CODE, code);
        // An empty message is replaced with the default network error text, while R_MSG in the map
        // keeps the original message.
        bundle.putString(TipErrorFragment.MSG, TextUtils.isEmpty(msg) ? mActivity.getString(R.string.net_error_default) : msg);
        bundle.putSerializable(TipErrorFragment.MAP, map);
        tipErrorFragment.setArguments(bundle);
        TipUtil.getInstance().showError(code, msg, map, tipErrorFragment);
    }

    /**
     * The amount is the integer price as text, so a productPrice of 480 is logged as "480".
     */
    private TaltatorLogEventCommonPay commonPay(String product, String orderId) {
        TaltatorLogEventCommonPay commonPay = new TaltatorLogEventCommonPay();
        commonPay.setProduct_id(product);
        commonPay.setOrder_no(orderId);
        commonPay.setProduct_name(productName);
        commonPay.setAmount(String.valueOf(productPrice));
        commonPay.setPartner(partner);
        return commonPay;
    }
}
