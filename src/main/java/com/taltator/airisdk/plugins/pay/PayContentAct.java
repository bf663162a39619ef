package com.taltator.airisdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.airisdk.core.utils.LogUtil;

/**
 * Transparent activity that hosts a store's purchase screen: the store starts its screen from the
 * activity handed to onCreated, and the result comes back to onActivityResult, which passes it to
 * the current IPayHelp and closes this activity.
 */
public class PayContentAct extends Activity {

    public interface onCreatedListener {
        void onCreated(Activity act);
    }

    private static onCreatedListener sListener;
    private static PayContentAct sCurrent;

    public static void startContentAct(Activity activity, onCreatedListener listener) {
        sListener = listener;
        activity.startActivity(new Intent(activity, PayContentAct.class));
    }

    /**
     * Closes the host when the purchase has ended without a result passing through it.
     */
    static void close() {
        if (sCurrent != null) {
            sCurrent.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = this;
        onCreatedListener listener = sListener;
        sListener = null;
        if (listener != null) {
            listener.onCreated(this);
        } else {
            // Recreated with no purchase waiting for it (e.g. after the process was restarted).
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IPayHelp payHelp = PayComponent.getPayHelp();
        if (payHelp != null) {
            payHelp.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtil.e("PayContentAct: no pay help for the result " + requestCode);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sCurrent == this) {
            sCurrent = null;
        }
    }
}
