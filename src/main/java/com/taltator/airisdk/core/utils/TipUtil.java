package com.taltator.airisdk.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.fragment.FragmentOperateManager;
import com.taltator.airisdk.core.fragment.TipErrorFragment;

import java.util.HashMap;

/**
 * The SDK's busy indicator, toasts and error display. Every call may come from any thread; the
 * work runs on the main thread.
 */
public class TipUtil {

    private static TipUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog progressDialog;

    public static synchronized TipUtil getInstance() {
        if (instance == null) {
            instance = new TipUtil();
        }
        return instance;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Shows the busy indicator over the activity in front. */
    public void showProgressView() {
        showProgressView(null);
    }

    /** Shows the busy indicator over the given dialog (over the activity in front when null). */
    public void showProgressView(final Dialog dialog) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = dialog != null && dialog.getOwnerActivity() != null
                        ? dialog.getOwnerActivity() : MyActivityManager.getInstance().getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    if (progressDialog.getOwnerActivity() == activity && dialog == null) {
                        return;
                    }
                    closeProgress();
                }
                progressDialog = new Dialog(activity, R.style.SdkProgressDialog);
                progressDialog.setOwnerActivity(activity);
                progressDialog.setContentView(R.layout.dlg_progress);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /** Hides the busy indicator. */
    public void dismissProgressView() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                closeProgress();
            }
        });
    }

    private void closeProgress() {
        if (progressDialog == null) {
            return;
        }
        Activity owner = progressDialog.getOwnerActivity();
        // A dialog whose activity is gone has left the screen with it.
        if (progressDialog.isShowing() && owner != null && !owner.isDestroyed()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void showToast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GameApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tells the player of an error: its message (the default network error text when empty) with
     * its code.
     */
    public void showError(final int code, final String msg) {
        String text = TextUtils.isEmpty(msg) ? GameApplication.getApplication().getString(R.string.net_error_default) : msg;
        showToast(GameApplication.getApplication().getString(R.string.tip_error_format, text, code));
    }

    /**
     * Shows the error screen in place of the current SDK screen (in a new host when none is in
     * front). The screen hands the result map to the game when it closes; the map is put into its
     * arguments when the caller has not.
     */
    public void showError(final int code, final String msg, final HashMap<String, Object> result, final TipErrorFragment fragment) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                fragment.putErrorArguments(code, msg, result);
                FragmentOperateManager.getInstance().replaceFragmentNotBack(fragment);
            }
        });
    }
}
