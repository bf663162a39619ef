/*
 * Pulls the store code, slip numbers and order date from the arguments, fills four formatted text
 * lines, and sends the close icon, the Done button and the back key down one close path. That path
 * finishes the window and then sends the pending result map to the SDK callback. The closed flag
 * makes sure this happens once, however many of those triggers fire.
 */
package com.taltator.airisdk.core.fragment;

import android.view.View;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.HashMap;

/**
 * The convenience-store payment slip of a created GMO store order: the store, the confirmation
 * and receipt numbers and the order date to pay with. The payment happens later at the store, so
 * closing the slip reports OnPayNotify 200180 (in progress) with ORDER_ID and EXTRA_DATA.
 */
public class PayStoreOrderFragment extends AbsFragment {
    private String extraData;
    private String orderId;
    /**
     * Set on the first close, so a second tap or back press neither finishes again nor sends a
     * second result.
     */
    private boolean closed;

    @Override
    protected int getContentLayoutId() {
        return R.layout.pay_fragment_store_order;
    }

    @Override
    protected void initView(View view) {
        // With the "" defaults, a missing key still gives a string, so storeName's switch never
        // gets null. Bundle.getString with a default also returns it for a stored null.
        String convenience = "";
        String confNo = "";
        String receiptNo = "";
        String tranDate = "";
        if (getArguments() != null) {
            convenience = getArguments().getString(PayStoreFragment.PAY_STORE_CONVENIENCE, "");
            confNo = getArguments().getString(PayStoreFragment.PAY_STORE_CONF_NO, "");
            receiptNo = getArguments().getString(PayStoreFragment.PAY_STORE_RECEIPT_NO, "");
            tranDate = getArguments().getString(PayStoreFragment.PAY_STORE_TRAN_DATE, "");
            // These two have no default: when absent they stay null and go into the result map as
            // null.
            extraData = getArguments().getString("ExtraData");
            orderId = getArguments().getString("OrderId");
        }
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.payment);

        ((TextView) view.findViewById(R.id.pay_tv_convenience)).setText(getString(R.string.pay_store_convenience, storeName(convenience)));
        ((TextView) view.findViewById(R.id.pay_tv_conf_no)).setText(getString(R.string.pay_store_conf_no, confNo));
        ((TextView) view.findViewById(R.id.pay_tv_receipt_no)).setText(getString(R.string.pay_store_receipt_no, receiptNo));
        ((TextView) view.findViewById(R.id.pay_tv_tran_date)).setText(getString(R.string.pay_store_tran_date, tranDate));

        // The close icon and Done share one listener, so both take the same guarded close path.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        ivClose.setOnClickListener(close);
        view.findViewById(R.id.pay_btn_done).setOnClickListener(close);
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same path, so the game gets the pending result whichever way the
        // slip is dismissed.
        close();
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        // The window is finished before the callback fires, so the game hears of the pending
        // payment only after the slip is gone.
        finish();
        // The fixed code, message, order id and extra data are put into the map buildPayResult
        // returns; HashMap.put replaces any value already under those keys.
        HashMap<String, Object> map = ToUnityResult.buildPayResult();
        map.put("R_CODE", 200180);
        map.put("R_MSG", "convenience store payment pending");
        map.put("ORDER_ID", orderId);
        map.put("EXTRA_DATA", extraData);
        SdkCallBackManager.getCallBack().onCallBack(map);
    }

    /**
     * The store's name for the codes PayStoreFragment sends; another value is shown as it is.
     */
    private String storeName(String code) {
        // The codes are matched as strings, so "00007" must keep its leading zeros. For example,
        // "10002" gives the FamilyMart string, while an unlisted "10003" is shown as "10003".
        switch (code) {
            case "10001":
                return getString(R.string.pay_store_lawson);
            case "10002":
                return getString(R.string.pay_store_familymart);
            case "10005":
                return getString(R.string.pay_store_ministop);
            case "00007":
                return getString(R.string.pay_store_711);
            case "10008":
                return getString(R.string.pay_store_seicomart);
            default:
                return code;
        }
    }
}
