/*
 * Builder gathers a title, message, close flag and up to two button setups, and build() copies
 * them into the private constructor. initView finds the message and button views, and initData
 * applies the values, so it depends on initView having run first. The header here shows the title
 * line and text title and hides the image, the reverse of TipDialog's title handling. It uses the
 * same layout, but no check box is looked up. Each button's callback receives the dialog, which
 * stays open unless the callback acts on it.
 */
package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.utils.AppUtils;

/**
 * A notice with a title, a message and up to two buttons; the left one may take its own text
 * colour and background. A button shows only when its listener is set; the close button only with
 * setClose(true).
 */
public class TipErrorDialog extends AbsDialog {

    private boolean isClose;
    private String title, text, textLeft, textRight;
    /**
     * These stay 0 unless setOnLeftClickListener sets them. They are read only when the left
     * listener is non-null, and that listener can only come from the same call that supplies them.
     */
    private int leftTextColor, leftBackgroundRes;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;

    private TextView tvText;
    private Button btnLeft, btnRight;

    private TipErrorDialog(Builder builder) {
        this.mActivity = builder.activity;
        this.isClose = builder.isClose;
        this.title = builder.title;
        this.text = builder.text;
        this.textLeft = builder.textLeft;
        this.leftTextColor = builder.leftTextColor;
        this.leftBackgroundRes = builder.leftBackgroundRes;
        this.textRight = builder.textRight;
        this.onLeftClickListener = builder.onLeftClickListener;
        this.onRightClickListener = builder.onRightClickListener;
    }

    @Override
    protected int getContentLayoutId() {
        // Shares TipDialog's dlg_tip layout; the agreement check box in it is never found here, so
        // it keeps the layout's own state.
        return R.layout.dlg_tip;
    }

    @Override
    protected void initView(View root) {
        tvText = root.findViewById(R.id.tv_text);
        btnLeft = root.findViewById(R.id.btn_left);
        btnRight = root.findViewById(R.id.btn_right);
    }

    @Override
    protected void initData() {
        ivBack.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the header spacing when the close icon is hidden.
        ivClose.setVisibility(isClose ? View.VISIBLE : View.INVISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        // A title never set is null, which the TextView shows as empty text.
        tvTitle.setText(title);

        tvText.setText(text);
        if (onLeftClickListener != null) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(textLeft);
            // setTextColor takes a colour value, not a resource id, while setBackgroundResource
            // takes a drawable resource id. A resource id passed as textColor would be read as a
            // colour.
            btnLeft.setTextColor(leftTextColor);
            btnLeft.setBackgroundResource(leftBackgroundRes);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is handed to the callback unchanged; any dismissing is up to the
                    // callback.
                    onLeftClickListener.onLeftClick(TipErrorDialog.this);
                }
            });
        }
        if (onRightClickListener != null) {
            btnRight.setVisibility(View.VISIBLE);
            // The right button gets only text and a listener, so it keeps the colour and
            // background the layout gives it.
            btnRight.setText(textRight);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClickListener.onRightClick(TipErrorDialog.this);
                }
            });
        }
    }

    public static class Builder {
        private Activity activity;
        private boolean isClose;
        private String title, text, textLeft, textRight;
        private int leftTextColor, leftBackgroundRes;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;

        public Builder(Activity activity) {
            // The app language is applied when the builder is created, before build() makes the
            // dialog.
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setClose(boolean isClose) {
            this.isClose = isClose;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * The colour is a colour int and the background is a drawable resource id, the two kinds
         * the left button's setters need.
         */
        public Builder setOnLeftClickListener(String textLeft, int textColor, int backgroundRes, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.leftTextColor = textColor;
            this.leftBackgroundRes = backgroundRes;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public Builder setOnRightClickListener(String textRight, OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public TipErrorDialog build() {
            return new TipErrorDialog(this);
        }
    }

    public interface OnLeftClickCallBack {
        void onLeftClick(TipErrorDialog dialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(TipErrorDialog dialog);
    }
}
