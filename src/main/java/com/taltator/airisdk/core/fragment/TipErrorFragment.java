package com.taltator.airisdk.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.model.SdkCallBackManager;

import java.util.HashMap;

/**
 * The error screen of a flow that ends in an error (pay). Arguments: {@link #CODE} (int),
 * {@link #MSG}, {@link #MAP} (the result map). It shows the message with its code; closing it (close,
 * OK or the back key) closes the SDK window and hands the map to the game.
 */
public class TipErrorFragment extends AbsFragment {
    public static final String CODE = "TipErrorFragmentCode";
    public static final String MSG = "TipErrorFragmentMsg";
    public static final String MAP = "TipErrorFragmentMap";

    private HashMap<String, Object> resultMap;
    private boolean closed;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tip_error;
    }

    /**
     * Gives the screen its arguments from TipUtil.showError when the caller has set none.
     */
    public void putErrorArguments(int code, String msg, HashMap<String, Object> map) {
        if (getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(CODE, code);
            bundle.putString(MSG, msg);
            bundle.putSerializable(MAP, map);
            setArguments(bundle);
        }
    }

    @Override
    protected void initView(View root) {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.error_title);

        int code = 0;
        String msg = "";
        if (bundleArguments != null) {
            code = bundleArguments.getInt(CODE, 0);
            msg = bundleArguments.getString(MSG, "");
            resultMap = (HashMap<String, Object>) bundleArguments.getSerializable(MAP);
        }
        TextView tvMsg = root.findViewById(R.id.tv_error_msg);
        TextView tvCode = root.findViewById(R.id.tv_error_code);
        tvMsg.setText(msg);
        tvCode.setText(getString(R.string.error_code, code));

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        ivClose.setOnClickListener(close);
        Button btnOk = root.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(close);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        finish();
        if (resultMap != null) {
            SdkCallBackManager.getCallBack().onCallBack(resultMap);
        }
    }
}
