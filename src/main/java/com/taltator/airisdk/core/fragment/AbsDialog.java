package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.airisdk.core.R;

/**
 * Base of every SDK dialog. A subclass sets {@link #mActivity} (its Builder's activity), then
 * {@link #show()} puts it on that activity. The root view is the base dialog layout (top bar
 * {@code rl_top}) with the dialog's own layout inside; onCreateView calls {@link #initView(View)}
 * and then {@link #initData()}. Close cancels the dialog unless the subclass sets another
 * listener. The dialog cannot be dismissed by the back key or a touch outside: the player answers
 * with its buttons.
 */
public abstract class AbsDialog extends DialogFragment {

    protected Activity mActivity;

    protected RelativeLayout rlTop;
    protected ImageView ivBack;
    protected ImageView ivClose;
    protected View lineTitle;
    protected ImageView ivTitle;
    /** Its parent is the RelativeLayout {@link #rlTop}. */
    protected TextView tvTitle;

    protected abstract int getContentLayoutId();

    protected abstract void initView(View root);

    /**
     * Fills the views once {@link #initView(View)} has bound them.
     */
    protected void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SdkDialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.abs_dialog, container, false);
        rlTop = root.findViewById(R.id.rl_top);
        ivBack = root.findViewById(R.id.iv_back);
        ivClose = root.findViewById(R.id.iv_close);
        lineTitle = root.findViewById(R.id.line_title);
        ivTitle = root.findViewById(R.id.iv_title);
        tvTitle = root.findViewById(R.id.tv_title);
        FrameLayout content = root.findViewById(R.id.fl_content);
        inflater.inflate(getContentLayoutId(), content, true);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        initView(root);
        initData();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout's width is lost when the dialog inflates it without a parent.
        getDialog().getWindow().setLayout((int) getResources().getDimension(R.dimen.dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the dialog on {@link #mActivity}.
     */
    public void show() {
        mActivity.getFragmentManager().beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Closes the dialog.
     */
    public void cancel() {
        dismissAllowingStateLoss();
    }
}
