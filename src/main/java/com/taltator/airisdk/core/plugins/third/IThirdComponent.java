package com.taltator.airisdk.core.plugins.third;

import android.app.Activity;

import com.taltator.airisdk.core.net.CallBack;

import java.util.HashMap;

/**
 * A login plug-in that runs its own sign-in (CoreComponent.thirdLogin): init registers the
 * callback that receives the login result, then login starts it.
 */
public interface IThirdComponent {

    void init(Activity activity, CallBack<HashMap<String, Object>> callBack);

    void login();
}
