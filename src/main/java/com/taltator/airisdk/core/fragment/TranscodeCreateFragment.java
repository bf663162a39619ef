/*
 * initView sets up the header, finds the UID and code views and leaves Copy disabled.
 * onActivityCreated then shows a progress view and requests a migration code. On success the views
 * are filled and Copy is enabled; on failure an error is shown. Either way result.data goes to the
 * SDK callback. Copy builds its clipboard text from whatever the two views hold at the time of the
 * tap.
 */
package com.taltator.airisdk.core.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.utils.TipUtil;

import java.util.HashMap;

/**
 * Makes a migration code for the account (/user/gen-transcode) and shows it with the UID; Copy
 * puts both on the clipboard. The result also goes to the game.
 */
public class TranscodeCreateFragment extends AbsFragment {

    private TextView tvUid;
    private TextView tvCode;
    private View btnCopy;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_transcode_create;
    }

    @Override
    protected void initView(View root) {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.show_transcode);

        tvUid = root.findViewById(R.id.tv_uid);
        tvCode = root.findViewById(R.id.tv_code);
        btnCopy = root.findViewById(R.id.btn_copy);
        // Copy stays disabled until a successful answer fills the views, so the placeholders can't
        // reach the clipboard.
        btnCopy.setEnabled(false);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The format string takes two arguments, the UID first and then the code, both
                // read from the views at tap time.
                String text = getString(R.string.transcode_copy_format, tvUid.getText(), tvCode.getText());
                clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.transcode_code), text));
                TipUtil.getInstance().showToast(getString(R.string.copy_success));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress view is dismissed in both the success and failure branches.
        TipUtil.getInstance().showProgressView();
        new BaseUserService().transcodeRequest(new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                TipUtil.getInstance().dismissProgressView();
                // The answer may come after the fragment is removed. In that case the views are
                // left alone, but the callback below still fires. A missing key shows as the text
                // "null" through String.valueOf.
                if (isAdded()) {
                    tvUid.setText(String.valueOf(result.data.get("UID")));
                    tvCode.setText(String.valueOf(result.data.get("MIGRATION_CODE")));
                    btnCopy.setEnabled(true);
                }
                // Placed outside the isAdded check, so the game receives the result even when the
                // screen is already gone.
                SdkCallBackManager.getCallBack().onCallBack(result.data);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(result.code, result.msg);
                // On failure the game also receives result.data, as the callback supplied it,
                // after the error is shown.
                SdkCallBackManager.getCallBack().onCallBack(result.data);
            }
        });
    }
}
