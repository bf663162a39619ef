/*
 * Runs a purchase as a chain of callbacks. pay shows the busy indicator and createOrder registers
 * the order with the backend and in the local store. initHelp connects to the store, then the pay
 * help runs the purchase, confirm sends the receipt to the backend and consumes it, and payResult
 * reports to the game. Two in-memory maps keyed by order id link later store events back to the
 * pay that created them. onResume sends unconsumed purchases through the same confirmation, so a
 * purchase stopped after the store step gets another try on each resume.
 */
package com.taltator.airisdk.plugins.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.config.PayChannel;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.fragment.AgreementViewFragment;
import com.taltator.airisdk.core.fragment.FragmentOperateManager;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.plugins.pay.IPayComponent;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.taltator.airisdk.plugins.pay.db.DbService;
import com.taltator.airisdk.plugins.pay.google.GooglePayHelp;
import com.taltator.airisdk.plugins.pay.model.OrderCreateEntity;
import com.taltator.airisdk.plugins.pay.model.OrderDetailEntity;
import com.taltator.airisdk.plugins.pay.onepay.OneStorePayHelp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Store purchases through the IPayHelp of the game's store (SdkConfig.getPayStoreId()). A pay
 * creates the order on the backend, buys it in the store, confirms the purchase on the backend,
 * consumes it and then tells the game. The store connection is made on first use.
 */
public class PayComponent implements IPayComponent {
    /**
     * The agreement types AgreementViewFragment can show.
     */
    private static final List<String> AGREEMENT_TYPES = Arrays.asList("user_agreement", "minors_shop_agreement",
            "privacy_agreement", "personal_information_handling_policy", "specific_commercial_transaction_act",
            "fund_settlement_algorithm", "refund_agreement", "credit_investigation");
    /**
     * R_CODE of a pay whose result comes later: a purchase the store holds as pending (confirmed
     * once it is paid), or a confirmed order the backend has not delivered yet.
     */
    private static final int CODE_PENDING = 200180;

    /**
     * Each constructor sets this, so it holds the help of the component created most recently;
     * getPayHelp reads it without needing an instance.
     */
    private static IPayHelp sPayHelp;
    /**
     * The game's extra data of the orders this component created, by order id, until the game has
     * their paid result.
     */
    private final HashMap<String, String> orderExtraData = new HashMap<>();
    /**
     * The analytics pay record of each of those orders, as the pay help filled it.
     */
    private final HashMap<String, TaltatorLogEventCommonPay> orderCommonPay = new HashMap<>();
    /**
     * Confirms and consumes the paid purchases of a store's list: the unconsumed ones at onResume,
     * and Google purchases that complete for no waiting pay's order (pending purchases paid
     * later). A purchase of an order created here ends that pay with its result to the game; any
     * other gets no game callback.
     */
    private final CallBack<List> confirmPurchases = new CallBack<List>() {
        @Override
        public void onSuccess(ResponseMod<List> result) {
            PayService payService = new PayService();
            for (Object item : result.data) {
                SdkPurchase purchase = (SdkPurchase) item;
                // The developer payload is taken as the backend order id the purchase was made
                // for.
                String orderId = purchase.getDeveloperPayload();
                // Only a paid purchase of an order still in orderExtraData ends a game pay.
                // Anything else, including an order from an earlier run (the maps live only in
                // memory), goes to confirmHistory, which reports nothing to the game.
                if (orderExtraData.containsKey(orderId) && purchase.getIsBoughtAndAcknowledge() == 1) {
                    // The current activity is used because this callback has no activity of its
                    // own.
                    confirm(MyActivityManager.getInstance().getCurrentActivity(), payService, purchase, orderId,
                            orderExtraData.get(orderId), orderCommonPay.get(orderId));
                } else {
                    confirmHistory(payService, purchase);
                }
            }
        }

        @Override
        public void onFail(ResponseMod<List> result) {
            LogUtil.e("pay: store purchase list failed " + result.code + " " + result.msg);
        }
    };
    private final IPayHelp payHelp;
    /**
     * Set on the first successful connect and never reset in this class. Until then, each initHelp
     * call starts its own connect.
     */
    private boolean helpReady;

    private PayComponent(boolean googlePlay) {
        // Only the Google help gets confirmPurchases, for purchases that complete outside a
        // waiting pay.
        payHelp = googlePlay ? new GooglePayHelp(confirmPurchases) : new OneStorePayHelp();
        sPayHelp = payHelp;
    }

    /**
     * The pay component of the game's store, or null when the SDK has no purchase code for it.
     */
    public static PayComponent newInstance() {
        String storeId = SdkConfig.getPayStoreId();
        boolean googlePlay = TextUtils.equals(storeId, PayChannel.GOOGLEPLAY.getPayStore());
        // Any store id other than these two gets no component.
        if (!googlePlay && !TextUtils.equals(storeId, PayChannel.ONESTORE.getPayStore())) {
            LogUtil.d("no pay component for store " + storeId);
            return null;
        }
        return new PayComponent(googlePlay);
    }

    /**
     * The help whose store screen PayContentAct hosts.
     */
    static IPayHelp getPayHelp() {
        return sPayHelp;
    }

    private void initHelp(Activity activity, final CallBack<Object> ready) {
        // Once connected, ready is answered at once, on the calling thread, with code 0 and null
        // data.
        if (helpReady) {
            ready.onSuccess(new ResponseMod<Object>(0, "", null));
            return;
        }
        payHelp.init(activity, new CallBack<Object>() {
            @Override
            public void onSuccess(ResponseMod<Object> result) {
                helpReady = true;
                ready.onSuccess(result);
            }

            @Override
            public void onFail(ResponseMod<Object> result) {
                // A failed connect leaves helpReady false, so the next call tries again.
                ready.onFail(result);
            }
        });
    }

    @Override
    public void pay(final Activity activity, final String productId, final String notifyUrl, final String extraData) {
        // The indicator stays up through order creation and the store connect. It comes down just
        // before the store purchase, or in payResult.
        TipUtil.getInstance().showProgressView();
        createOrder(activity, productId, notifyUrl, extraData);
    }

    /**
     * Currency and amount are left to the pay help, which gets this record in pay; confirm reads
     * them back for the purchase event.
     */
    private static TaltatorLogEventCommonPay commonPay(String productId, String orderId) {
        TaltatorLogEventCommonPay commonPay = new TaltatorLogEventCommonPay();
        commonPay.setProduct_id(productId);
        commonPay.setOrder_no(orderId);
        commonPay.setPartner(SdkConfig.getPayStoreId());
        return commonPay;
    }

    private void createOrder(final Activity activity, final String productId, String notifyUrl, final String extraData) {
        final PayService payService = new PayService();
        payService.createOrder(productId, notifyUrl, extraData, new LoginCallBack<OrderCreateEntity>() {
            @Override
            public void onSuccess(NetResponseMod<OrderCreateEntity> response) {
                // The backend's order id keys everything that follows: the local row, both maps,
                // the analytics record and the store purchase. confirmPurchases later matches a
                // purchase's developer payload against this id.
                final String orderId = response.data.getOrder().getID();
                // This local row is removed when the purchase fails or when its consume succeeds.
                DbService.addOrder(activity, orderId, productId);
                orderExtraData.put(orderId, extraData);
                final TaltatorLogEventCommonPay commonPay = commonPay(productId, orderId);
                orderCommonPay.put(orderId, commonPay);
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    analyticsComponent.ysdk_user_pay_intention(commonPay);
                }
                // bought is built before the connect so that a failed connect can end the order
                // through the same failure path.
                final LoginCallBack<List<SdkPurchase>> bought = new LoginCallBack<List<SdkPurchase>>() {
                    @Override
                    public void onSuccess(NetResponseMod<List<SdkPurchase>> purchases) {
                        PayContentAct.close();
                        // Only the first purchase in the list is used.
                        SdkPurchase purchase = purchases.data.get(0);
                        // An unpaid purchase ends the game's pay with CODE_PENDING but keeps the
                        // order in both maps. When the store later reports it paid,
                        // confirmPurchases confirms it and the game gets a second result.
                        if (purchase.getIsBoughtAndAcknowledge() != 1) {
                            payResult(activity, CODE_PENDING, "purchase pending in the store", orderId, extraData);
                            return;
                        }
                        // The indicator comes back for the backend confirmation after the store
                        // screen has closed.
                        TipUtil.getInstance().showProgressView();
                        confirm(activity, payService, purchase, orderId, extraData, commonPay);
                    }

                    @Override
                    public void onFail(NetResponseMod<List<SdkPurchase>> result) {
                        PayContentAct.close();
                        DbService.removeOrder(activity, orderId);
                        // A failed purchase drops the local row and reports the error code and
                        // message to the backend before the game is told.
                        payService.setOrderError(orderId, result.code, result.msg);
                        payResult(activity, result.code, result.msg, orderId, extraData);
                    }
                };
                // The store connection is made on the first pay; failing, it ends this order.
                initHelp(activity, new CallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseMod<Object> result) {
                        // The indicator comes down before the store's purchase flow runs.
                        TipUtil.getInstance().dismissProgressView();
                        payHelp.pay(activity, productId, orderId, extraData, commonPay, bought);
                    }

                    @Override
                    public void onFail(ResponseMod<Object> result) {
                        // The connect's code and message are wrapped as a failed purchase. The
                        // order is then removed locally, marked failed on the backend and reported
                        // to the game.
                        bought.onFail(new NetResponseMod<List<SdkPurchase>>(result.code, result.msg, null, null));
                    }
                });
            }

            @Override
            public void onFail(NetResponseMod<OrderCreateEntity> response) {
                // No order exists yet, so the game gets an empty order id.
                payResult(activity, response.code, response.msg, "", extraData);
            }
        });
    }

    private void confirm(final Activity activity, PayService payService, final SdkPurchase purchase, final String orderId, final String extraData, final TaltatorLogEventCommonPay commonPay) {
        // Only an order the backend confirms is consumed; the store's purchase data and signature
        // go with the request.
        payService.confirmOrder(orderId, purchase.getPurchaseData(), purchase.getSignature(), new LoginCallBack<OrderDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<OrderDetailEntity> response) {
                final OrderDetailEntity detail = response.data;
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    // The backend's first-purchase flag is sent together with the price the pay
                    // help recorded.
                    analyticsComponent.purchase(orderId, commonPay.getOriginal_currency(), commonPay.getOriginal_amount(), extraData, detail.isFirstPurchase(), commonPay);
                }
                payHelp.consumeAsync(purchase, new CallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseMod<Object> result) {
                        DbService.removeOrder(activity, orderId);
                        delivered();
                    }

                    @Override
                    public void onFail(ResponseMod<Object> result) {
                        // The order is delivered; the purchase stays in the store's list and
                        // onResume consumes it.
                        LogUtil.e("consume failed for order " + orderId + ": " + result.code + " " + result.msg);
                        // A failed consume does not change the code the game gets; the game is
                        // told in either case.
                        delivered();
                    }

                    private void delivered() {
                        // Delivery decides the code: delivered gives 0, otherwise CODE_PENDING,
                        // which keeps the order in both maps.
                        if (detail.isDelivered()) {
                            payResult(activity, 0, "", orderId, extraData);
                        } else {
                            payResult(activity, CODE_PENDING, "order confirmed, delivery pending", orderId, extraData);
                        }
                    }
                });
            }

            @Override
            public void onFail(NetResponseMod<OrderDetailEntity> response) {
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    analyticsComponent.ysdk_confirm_order_failed(extraData, orderId, response.code + " " + response.msg);
                }
                // The purchase is not consumed, so it stays in the store's list. On the next
                // resume, while the order is still in orderExtraData, confirm runs again and the
                // game gets a new result.
                payResult(activity, response.code, response.msg, orderId, extraData);
            }
        });
    }

    /**
     * Ends a pay: OnPayNotify with the code, the order id and the game's extra data.
     */
    private void payResult(Activity activity, int code, String msg, String orderId, String extraData) {
        TipUtil.getInstance().dismissProgressView();
        // Only a final success forgets the order. Failures and CODE_PENDING keep its entries, so a
        // later paid purchase for it can still end the pay.
        if (code == 0) {
            orderExtraData.remove(orderId);
            orderCommonPay.remove(orderId);
        }
        // The player gets an error toast for every code except 0, CODE_PENDING and 200340. The
        // toast text comes from TaltaTorSDK.queryErrorMsg for the code, not from msg.
        if (code != 0 && code != CODE_PENDING && code != 200340) {
            TipUtil.getInstance().showError(code, TaltaTorSDK.queryErrorMsg(activity, code));
        }
        HashMap<String, Object> result = ToUnityResult.buildPayResult();
        result.put("R_CODE", code);
        result.put("R_MSG", msg);
        result.put("ORDER_ID", orderId);
        result.put("EXTRA_DATA", extraData);
        SdkCallBackManager.getCallBack().onCallBack(result);
    }

    @Override
    public void querySkuDetails(Activity activity, String productIdsJson) {
        final HashMap<String, Object> result = ToUnityResult.buildQuerySkuDetailsResult();
        // When parsing yields null, the query ends with code 100600 and the raw input in the
        // message, before the store is contacted.
        String[] ids = GsonUtils.gsonToBean(productIdsJson, String[].class);
        if (ids == null) {
            result.put("R_CODE", 100600);
            result.put("R_MSG", "product ids are not a JSON array: " + productIdsJson);
            SdkCallBackManager.getCallBack().onCallBack(result);
            return;
        }
        // Copied into an ArrayList because the pay help's query takes one.
        final ArrayList<String> productIds = new ArrayList<>(Arrays.asList(ids));
        initHelp(activity, new CallBack<Object>() {
            @Override
            public void onSuccess(ResponseMod<Object> ready) {
                // false asks for one-time products, not subscriptions.
                payHelp.querySkuDetailsAsync(false, SdkConfig.getPayStoreId(), productIds, new LoginCallBack<List<SdkSduDetail>>() {
                    @Override
                    public void onSuccess(NetResponseMod<List<SdkSduDetail>> response) {
                        // Each product becomes an insertion-ordered map, so its JSON keys come out
                        // as ID, CURRENCY, PRICE; for example
                        // [{"ID":"gem_1","CURRENCY":"USD","PRICE":"0.99"}].
                        List<LinkedHashMap<String, String>> skus = new ArrayList<>();
                        for (SdkSduDetail detail : response.data) {
                            LinkedHashMap<String, String> sku = new LinkedHashMap<>();
                            sku.put("ID", detail.getProductId());
                            sku.put("CURRENCY", detail.getCurrency());
                            sku.put("PRICE", detail.getPrice());
                            skus.add(sku);
                        }
                        // The list is sent as one JSON string, and R_CODE stays at the builder's
                        // 0.
                        result.put("R_SKUS", GsonUtils.gsonToString(skus));
                        SdkCallBackManager.getCallBack().onCallBack(result);
                    }

                    @Override
                    public void onFail(NetResponseMod<List<SdkSduDetail>> response) {
                        result.put("R_CODE", response.code);
                        result.put("R_MSG", response.msg);
                        SdkCallBackManager.getCallBack().onCallBack(result);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<Object> ready) {
                result.put("R_CODE", ready.code);
                result.put("R_MSG", ready.msg);
                SdkCallBackManager.getCallBack().onCallBack(result);
            }
        });
    }

    @Override
    public void showAgreement(Activity activity, String[] agreements) {
        // Each entry is handled on its own, so several entries open several screens. An entry that
        // is neither a URL nor a known type is only logged.
        for (String agreement : agreements) {
            // isNetworkUrl accepts http and https URLs; the agreement type names do not start with
            // either.
            if (URLUtil.isNetworkUrl(agreement)) {
                CoreComponent.getInstance().showWebView(activity, "", agreement, true);
            } else if (AGREEMENT_TYPES.contains(agreement)) {
                AgreementViewFragment fragment = new AgreementViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("agreement_type", agreement);
                fragment.setArguments(bundle);
                FragmentOperateManager.getInstance().addFragment(fragment);
            } else {
                LogUtil.e("showAgreement: neither an agreement type nor a URL: " + agreement);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Each resume connects only if no connect has succeeded yet, then asks the store for its
        // unconsumed purchases.
        initHelp(activity, new CallBack<Object>() {
            @Override
            public void onSuccess(ResponseMod<Object> ready) {
                payHelp.checkHistoryOrderNeedConfirm(confirmPurchases);
            }

            @Override
            public void onFail(ResponseMod<Object> ready) {
                LogUtil.e("pay onResume: store not ready " + ready.code + " " + ready.msg);
            }
        });
    }

    /**
     * Confirms a paid purchase left unconsumed; when the backend refuses the confirmation because
     * the order was already confirmed (it shows as delivered), the purchase is consumed as well.
     */
    private void confirmHistory(final PayService payService, final SdkPurchase purchase) {
        // Pending purchases are skipped; the store lists them again on a later resume.
        if (purchase.getIsBoughtAndAcknowledge() != 1) {
            return;
        }
        // The local record is asked for the order id by the payload; when it has none, the payload
        // itself is used.
        String recorded = DbService.findOrderId(GameApplication.getApplication(), purchase.getDeveloperPayload());
        final String orderId = recorded != null ? recorded : purchase.getDeveloperPayload();
        payService.confirmOrder(orderId, purchase.getPurchaseData(), purchase.getSignature(), new LoginCallBack<OrderDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<OrderDetailEntity> response) {
                consumeHistory(purchase, orderId);
            }

            @Override
            public void onFail(NetResponseMod<OrderDetailEntity> response) {
                // After a refused confirmation, the order's detail decides. Delivered means the
                // purchase is consumed; otherwise it is kept and tried again on the next resume.
                payService.orderDetail(orderId, new LoginCallBack<OrderDetailEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<OrderDetailEntity> detail) {
                        if (detail.data != null && detail.data.isDelivered()) {
                            consumeHistory(purchase, orderId);
                        } else {
                            LogUtil.e("pay onResume: order " + orderId + " not delivered, purchase kept");
                        }
                    }

                    @Override
                    public void onFail(NetResponseMod<OrderDetailEntity> detail) {
                        LogUtil.e("pay onResume: order " + orderId + " unknown: " + detail.code + " " + detail.msg);
                    }
                });
            }
        });
    }

    private void consumeHistory(SdkPurchase purchase, final String orderId) {
        payHelp.consumeAsync(purchase, new CallBack<Object>() {
            @Override
            public void onSuccess(ResponseMod<Object> result) {
                // The local row is removed only after the store consumed the purchase. A failed
                // consume keeps both, and the purchase returns on the next resume.
                DbService.removeOrder(GameApplication.getApplication(), orderId);
            }

            @Override
            public void onFail(ResponseMod<Object> result) {
                LogUtil.e("pay onResume: consume failed for order " + orderId + ": " + result.code + " " + result.msg);
            }
        });
    }
}
