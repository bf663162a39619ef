package com.ys.sdk.callback;

/**
 * Exit request; onNo3rdExiterProvide tells the game that the plug-in has no exit screen of its own,
 * so the game runs its own exit.
 */
public interface YSMixExitCallback {
    void onNo3rdExiterProvide();
}
