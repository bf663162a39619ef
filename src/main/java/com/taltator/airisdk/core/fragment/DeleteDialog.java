/*
 * A dialog that one Builder call chain configures. The Builder copies its settings into the
 * private constructor, and show() then attaches the dialog to the Builder's activity. Once
 * AbsDialog has inflated the tip layout, initView binds the message, hint, consent box and button
 * views, and initData applies the stored settings to them. Each button's callback receives the
 * dialog itself, so the caller decides whether to cancel it or keep it open. A click never closes
 * the dialog on its own.
 */
package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.utils.AppUtils;

/**
 * A step of the account deletion: a message, an optional consent line that must be ticked before
 * the left (proceed) button works, an optional hint line, and the two buttons (left = proceed,
 * right = back out). setTitleLine shows or hides the line under the title.
 */
public class DeleteDialog extends AbsDialog {

    /**
     * Copied from the Builder. isClose defaults to false, which hides the close icon, and
     * isTitleLine defaults to true.
     */
    private boolean isClose, isTitleLine;
    private String text, agreementText, deleteText, textLeft, textRight;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;

    private TextView tvText, tvDeleteHint;
    private CheckBox cbAgreement;
    private Button btnLeft, btnRight;

    /**
     * Private, so only build() creates an instance. Setting mActivity here is what lets show()
     * find its activity later.
     */
    private DeleteDialog(Builder builder) {
        this.mActivity = builder.activity;
        this.isClose = builder.isClose;
        this.isTitleLine = builder.isTitleLine;
        this.text = builder.text;
        this.agreementText = builder.agreementText;
        this.deleteText = builder.deleteText;
        this.textLeft = builder.textLeft;
        this.textRight = builder.textRight;
        this.onLeftClickListener = builder.onLeftClickListener;
        this.onRightClickListener = builder.onRightClickListener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_tip;
    }

    @Override
    protected void initView(View root) {
        tvText = root.findViewById(R.id.tv_text);
        tvDeleteHint = root.findViewById(R.id.tv_delete_hint);
        cbAgreement = root.findViewById(R.id.cb_agreement);
        btnLeft = root.findViewById(R.id.btn_left);
        btnRight = root.findViewById(R.id.btn_right);
    }

    /**
     * This runs after initView, so every view field is already bound here. The close icon keeps
     * AbsDialog's listener, which cancels the dialog.
     */
    @Override
    protected void initData() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(isClose ? View.VISIBLE : View.INVISIBLE);
        lineTitle.setVisibility(isTitleLine ? View.VISIBLE : View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.account_delecte);

        tvText.setText(text);
        // The hint line appears only when deleteText is non-empty.
        if (!TextUtils.isEmpty(deleteText)) {
            tvDeleteHint.setVisibility(View.VISIBLE);
            tvDeleteHint.setText(deleteText);
        }
        // A button is made visible and given its text only when its callback was set. A button
        // without a callback is never shown or wired by this code.
        if (onLeftClickListener != null) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(textLeft);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftClickListener.onLeftClick(DeleteDialog.this);
                }
            });
        }
        // This runs after the left button has been wired, so the consent box can override that
        // button's enabled state. The button starts disabled and follows the box's checked state,
        // so unticking the box disables it again. Without agreementText, the left button stays
        // enabled.
        if (!TextUtils.isEmpty(agreementText)) {
            cbAgreement.setVisibility(View.VISIBLE);
            cbAgreement.setText(agreementText);
            btnLeft.setEnabled(false);
            cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    btnLeft.setEnabled(isChecked);
                }
            });
        }
        if (onRightClickListener != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(textRight);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClickListener.onRightClick(DeleteDialog.this);
                }
            });
        }
    }

    public static class Builder {
        private Activity activity;
        private boolean isClose;
        private boolean isTitleLine = true;
        private String text, agreementText, deleteText, textLeft, textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;

        /**
         * The app language is applied to the activity before anything else, so the strings the
         * dialog later resolves, such as the title, use it.
         */
        public Builder(Activity activity) {
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setClose(boolean isClose) {
            this.isClose = isClose;
            return this;
        }

        public Builder setTitleLine(boolean isTitleLine) {
            this.isTitleLine = isTitleLine;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAgreementText(String agreementText) {
            this.agreementText = agreementText;
            return this;
        }

        public Builder setDeleteText(String deleteText) {
            this.deleteText = deleteText;
            return this;
        }

        /**
         * The label and its callback are set together. A label passed with a null callback is
         * never shown.
         */
        public Builder setOnLeftClickListener(String textLeft, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public Builder setOnRightClickListener(String textRight, OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public DeleteDialog build() {
            return new DeleteDialog(this);
        }
    }

    public interface OnLeftClickCallBack {
        void onLeftClick(DeleteDialog dialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(DeleteDialog dialog);
    }
}
