/*
 * Shows a start-failure dialog whose content comes from a Builder. Builder collects the activity,
 * message, button texts, callbacks and close flag, and build() copies them into a new InitDialog
 * through the private constructor. getContentLayoutId names the layout, initView looks up its
 * views, and initData fills them. initView must run before initData, because initData reads the
 * views that initView stores. A button's callback receives the dialog itself, so that callback
 * decides whether the dialog closes.
 */
package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.utils.AppUtils;

/**
 * The dialog shown when the SDK could not start: a message, up to two buttons and, when
 * {@link Builder#setOnBottomClickListener} is given, a help link at the bottom. A button shows only
 * when its listener is set; the close button only with setClose(true).
 */
public class InitDialog extends AbsDialog {

    /**
     * Read only in initData, where it sets the close icon to VISIBLE or INVISIBLE.
     */
    private boolean isClose;
    private String text, textLeft, textRight;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;
    private OnBottomClickCallBack onBottomClickListener;

    private TextView tvText, tvBottom;
    private Button btnLeft, btnRight;

    /**
     * Each builder field is copied once here, so a setter called on the builder after build() does
     * not change a dialog already built.
     */
    private InitDialog(Builder builder) {
        this.mActivity = builder.activity;
        this.isClose = builder.isClose;
        this.text = builder.text;
        this.textLeft = builder.textLeft;
        this.textRight = builder.textRight;
        this.onLeftClickListener = builder.onLeftClickListener;
        this.onRightClickListener = builder.onRightClickListener;
        this.onBottomClickListener = builder.onBottomClickListener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_tip;
    }

    @Override
    protected void initView(View root) {
        tvText = root.findViewById(R.id.tv_text);
        tvBottom = root.findViewById(R.id.tv_bottom);
        btnLeft = root.findViewById(R.id.btn_left);
        btnRight = root.findViewById(R.id.btn_right);
    }

    @Override
    protected void initData() {
        // INVISIBLE keeps the back and close icons' space in the title bar, while GONE removes the
        // title line and text title; the image title is shown in their place.
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(isClose ? View.VISIBLE : View.INVISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);

        // text stays null when setText was never called on the builder.
        tvText.setText(text);
        // The left button's text comes from the same setter as its listener, so it is null when
        // the caller passed null text.
        if (onLeftClickListener != null) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(textLeft);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only forwards the dialog to the callback; nothing here dismisses
                    // it.
                    onLeftClickListener.onLeftClick(InitDialog.this);
                }
            });
        }
        if (onRightClickListener != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(textRight);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClickListener.onRightClick(InitDialog.this);
                }
            });
        }
        // No text is set on the bottom link here, so it keeps whatever the layout gives it.
        if (onBottomClickListener != null) {
            tvBottom.setVisibility(View.VISIBLE);
            tvBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBottomClickListener.onBottomClick(InitDialog.this);
                }
            });
        }
    }

    public static class Builder {
        private Activity activity;
        private boolean isClose;
        private String text, textLeft, textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;
        private OnBottomClickCallBack onBottomClickListener;

        /**
         * The language is applied as soon as the builder is made, before build() and before any
         * strings of the dialog are shown.
         */
        public Builder(Activity activity) {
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

        /**
         * Calling this again replaces both the text and the listener.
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

        public Builder setOnBottomClickListener(OnBottomClickCallBack onBottomClickListener) {
            this.onBottomClickListener = onBottomClickListener;
            return this;
        }

        /**
         * Each call gives a new dialog that shares the builder's listener objects.
         */
        public InitDialog build() {
            return new InitDialog(this);
        }
    }

    public interface OnLeftClickCallBack {
        void onLeftClick(InitDialog dialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(InitDialog dialog);
    }

    public interface OnBottomClickCallBack {
        void onBottomClick(InitDialog dialog);
    }
}
