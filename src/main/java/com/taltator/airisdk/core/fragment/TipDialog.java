/*
 * Builder collects the message, close flag, agreement text and button texts with their listeners,
 * and build() copies them into the private constructor. initView looks up the text, check box and
 * button views, and initData then applies the copied values to them, so initView must run before
 * initData. Only the agreement box and the two buttons change visibility with the builder values;
 * the header always hides the back icon and title line and shows the title image. Button callbacks
 * receive the dialog itself and decide what to do with it.
 */
package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.utils.AppUtils;

/**
 * A message with up to two buttons and, when {@link Builder#setAgreement(String)} is given, a
 * check box line the caller reads with {@link #isCheckAgreement()}. A button shows only when its
 * listener is set; the close button only with setClose(true).
 */
public class TipDialog extends AbsDialog {

    private boolean isClose;
    private String text, agreement, textLeft, textRight;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;

    private TextView tvText;
    private CheckBox cbAgreement;
    private Button btnLeft, btnRight;

    /**
     * Private, so an instance comes only from Builder.build(); mActivity is the base class field
     * the builder's activity goes into.
     */
    private TipDialog(Builder builder) {
        this.mActivity = builder.activity;
        this.isClose = builder.isClose;
        this.text = builder.text;
        this.agreement = builder.agreement;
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
        cbAgreement = root.findViewById(R.id.cb_agreement);
        btnLeft = root.findViewById(R.id.btn_left);
        btnRight = root.findViewById(R.id.btn_right);
    }

    @Override
    protected void initData() {
        ivBack.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE, so a hidden close icon still keeps its space in the header.
        ivClose.setVisibility(isClose ? View.VISIBLE : View.INVISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);

        tvText.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so without setAgreement the box keeps the
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(agreement)) {
            cbAgreement.setVisibility(View.VISIBLE);
            cbAgreement.setText(agreement);
        }
        // The listener, not the text, decides the button: a text given with a null listener leaves
        // the button unshown.
        if (onLeftClickListener != null) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(textLeft);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing here closes the dialog. The callback gets the instance, for example
                    // to read isCheckAgreement() before acting on the choice.
                    onLeftClickListener.onLeftClick(TipDialog.this);
                }
            });
        }
        if (onRightClickListener != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(textRight);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClickListener.onRightClick(TipDialog.this);
                }
            });
        }
    }

    /** Whether the agreement line is ticked. */
    public boolean isCheckAgreement() {
        // Before initView has found the box, cbAgreement is null and the answer is false rather
        // than an exception.
        return cbAgreement != null && cbAgreement.isChecked();
    }

    public static class Builder {
        private Activity activity;
        private boolean isClose;
        private String text, agreement, textLeft, textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;

        public Builder(Activity activity) {
            // The app language is set as soon as a builder is made, before build() creates the
            // dialog.
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setClose(boolean isClose) {
            this.isClose = isClose;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAgreement(String agreement) {
            this.agreement = agreement;
            return this;
        }

        /**
         * Calling this again replaces both the text and the listener. Passing a null listener
         * takes the left button away again.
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

        public TipDialog build() {
            return new TipDialog(this);
        }
    }

    public interface OnLeftClickCallBack {
        void onLeftClick(TipDialog dialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(TipDialog dialog);
    }
}
