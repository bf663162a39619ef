package com.taltator.airisdk.core.fragment;

import com.taltator.airisdk.core.R;

/**
 * The network check screen in portrait: NetCheckFragment with the portrait layout.
 */
public class NetCheckPortraitFragment extends NetCheckFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.netcheck_fragment_portrait;
    }
}
