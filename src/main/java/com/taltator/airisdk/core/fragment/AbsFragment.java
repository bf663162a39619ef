package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.R;

/**
 * Base of every SDK screen. The root view is the base layout (top bar {@code rl_top} and a panel)
 * with the screen's own layout inflated into {@link #contentParent}. Order: onAttach sets
 * {@link #mActivity}; onCreate sets {@link #bundleArguments}; onCreateView binds the top bar, sets
 * the default listeners (close finishes the SDK window, back goes back one screen) and then calls
 * {@link #initView(View)}, so a screen may replace those listeners there.
 */
public abstract class AbsFragment extends Fragment {

    protected Activity mActivity;
    protected Bundle bundleArguments;

    protected ImageView ivBack;
    protected ImageView ivClose;
    protected View lineTitle;
    protected ImageView ivTitle;
    protected TextView tvTitle;
    /** Holds the screen's layout; its parent is a RelativeLayout (the panel). */
    protected FrameLayout contentParent;
    private boolean backClosing;

    protected abstract int getContentLayoutId();

    protected abstract void initView(View root);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundleArguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.abs_fragment, container, false);
        ivBack = root.findViewById(R.id.iv_back);
        ivClose = root.findViewById(R.id.iv_close);
        lineTitle = root.findViewById(R.id.line_title);
        ivTitle = root.findViewById(R.id.iv_title);
        tvTitle = root.findViewById(R.id.tv_title);
        contentParent = root.findViewById(R.id.fl_content);
        inflater.inflate(getContentLayoutId(), contentParent, true);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView(root);
        return root;
    }

    /**
     * Closes the SDK window: the host activity finishes with all its screens.
     */
    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Back one screen: pops the host's back stack; at the first screen it does what the screen's
     * close control does, once (a close control that calls back here, or a second back, closes
     * the SDK window). The host sends the device's back key here too.
     */
    public void onBackPressed() {
        if (mActivity == null) {
            return;
        }
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (!backClosing) {
            backClosing = true;
            ivClose.performClick();
        } else {
            mActivity.finish();
        }
    }
}
