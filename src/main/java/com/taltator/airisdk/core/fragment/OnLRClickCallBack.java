package com.taltator.airisdk.core.fragment;

/**
 * Left (reject / back out) and right (accept / go on) answers of a screen that asks the player to
 * choose, such as the agreement screens.
 */
public interface OnLRClickCallBack {
    void onLeftClick(AbsFragment fragment);

    void onRightClick(AbsFragment fragment);
}
