package com.taltator.airisdk.core.fragment;

/**
 * Called when a screen or dialog has closed.
 */
public interface OnFragmentDismissCallBack {
    void onDismiss();
}
