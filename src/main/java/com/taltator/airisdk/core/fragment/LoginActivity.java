package com.taltator.airisdk.core.fragment;

import android.app.Activity;

import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.HashMap;

/**
 * The host of the login UI. While {@link #isDestroyCallBack} is true (the login UI is open and no
 * login has finished), closing it means the player left the login: the game gets a login result
 * with the SDK's "cancelled by the user" code, 200340.
 */
public class LoginActivity extends BackgroundAct {

    /**
     * True while the login UI is open; CoreComponent sets it, and a login success or the cancel
     * reported here clears it.
     */
    public static boolean isDestroyCallBack = false;

    /**
     * Opens the login UI with the screen as its first one; when the caller already is the login
     * UI, it shows the screen as its first one instead.
     */
    public static void showFragment(Activity activity, LoginFragment fragment) {
        if (activity instanceof LoginActivity && !activity.isFinishing()) {
            ((LoginActivity) activity).showFirst(fragment);
        } else {
            FragmentOperateManager.getInstance().launch(activity, LoginActivity.class, fragment, null);
        }
    }

    /**
     * Opens a login host with an empty screen and hands it to the callback to show a dialog on.
     */
    public static void showDialogFragment(Activity activity, NullFragment.DialogFragmentCallback callback) {
        FragmentOperateManager.getInstance().launch(activity, LoginActivity.class, new NullFragment(), callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isDestroyCallBack) {
            HashMap<String, Object> result = ToUnityResult.buildLoginResult(SdkConst.LOGINPLATFORM_UNKNOW);
            result.put("R_CODE", 200340);
            result.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 200340));
            SdkCallBackManager.getCallBack().onCallBack(result);
            isDestroyCallBack = false;
        }
    }
}
