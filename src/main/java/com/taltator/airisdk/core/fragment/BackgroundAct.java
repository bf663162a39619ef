package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.utils.AppUtils;

/**
 * The SDK's host activity: it shows the SDK screens (AbsFragment) over the game and carries the
 * SDK dialogs. It becomes MyActivityManager's current activity from its creation and whenever it
 * resumes, passes activity results and permission results on to its screen, and leaves
 * FragmentOperateManager when destroyed.
 */
public class BackgroundAct extends Activity {

    /**
     * Opens a host with the screen as its first one. When the caller already is a host, that host
     * shows the screen as its first one instead.
     */
    public static void showFragment(Activity activity, AbsFragment fragment) {
        if (activity instanceof BackgroundAct && !activity.isFinishing()) {
            ((BackgroundAct) activity).showFirst(fragment);
        } else {
            FragmentOperateManager.getInstance().launch(activity, BackgroundAct.class, fragment, null);
        }
    }

    /**
     * Opens a host with an empty screen and hands it to the callback to show a dialog on.
     */
    public static void showDialogFragment(Activity activity, NullFragment.DialogFragmentCallback callback) {
        FragmentOperateManager.getInstance().launch(activity, BackgroundAct.class, new NullFragment(), callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A host is not rebuilt from saved state: its screens hold callbacks that do not survive,
        // so a host the system recreates finds no launch below and closes.
        super.onCreate(null);
        AppUtils.setAppLanguage(this);
        setContentView(R.layout.activity_background);
        MyActivityManager.getInstance().setCurrentActivity(this);
        FragmentOperateManager manager = FragmentOperateManager.getInstance();
        manager.addHost(this);

        FragmentOperateManager.Launch launch = manager.take(getIntent().getIntExtra(FragmentOperateManager.EXTRA_LAUNCH_ID, 0));
        if (launch == null) {
            finish();
            return;
        }
        showFirst(launch.first);
        for (FragmentOperateManager.Op op : launch.ops) {
            operate(op.fragment, op.mode);
        }
        if (launch.callback != null) {
            launch.callback.onShowDialogFragment(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyActivityManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentOperateManager.getInstance().removeHost(this);
    }

    /** Shows the screen as the first one, dropping the screens before it. */
    void showFirst(AbsFragment fragment) {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fm.beginTransaction().replace(R.id.fl_fragment, fragment).commitAllowingStateLoss();
    }

    void operate(AbsFragment fragment, int mode) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (mode == FragmentOperateManager.ADD) {
            ft.add(R.id.fl_fragment, fragment).addToBackStack(null);
        } else {
            ft.replace(R.id.fl_fragment, fragment);
            if (mode == FragmentOperateManager.REPLACE) {
                ft.addToBackStack(null);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** The screen on top. */
    private Fragment topFragment() {
        return getFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    @Override
    public void onBackPressed() {
        Fragment top = topFragment();
        if (top instanceof AbsFragment) {
            ((AbsFragment) top).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment top = topFragment();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment top = topFragment();
        if (top != null) {
            top.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
