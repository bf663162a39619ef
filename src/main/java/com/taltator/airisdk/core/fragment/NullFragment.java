package com.taltator.airisdk.core.fragment;

import android.view.View;

import com.taltator.airisdk.core.R;

/**
 * An empty screen: it keeps a host open while only a dialog is shown over it.
 */
public class NullFragment extends AbsFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_null;
    }

    @Override
    protected void initView(View root) {
        // The dialogs shown on this host dim the game themselves.
        root.setBackground(null);
        root.findViewById(R.id.rl_panel).setVisibility(View.GONE);
    }

    /**
     * Called with the host once it is open, to show a dialog on it.
     */
    public interface DialogFragmentCallback {
        void onShowDialogFragment(BackgroundAct act);
    }
}
