package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.MyActivityManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Moves between the SDK screens. Each call acts on the SDK host in front (the activity
 * MyActivityManager holds, when it is a BackgroundAct); when none is in front it opens a
 * BackgroundAct (a LoginActivity for {@link #replaceFragmentLogin}) from that activity with the
 * screen as its first one. Calls made while a host is still opening (the activity that opened it
 * still in front) go to that host once it is created.
 */
public class FragmentOperateManager {
    static final String EXTRA_LAUNCH_ID = "SDK_LAUNCH_ID";
    static final int ADD = 0;
    static final int REPLACE = 1;
    static final int REPLACE_NOT_BACK = 2;

    private static FragmentOperateManager instance;

    private final ArrayList<BackgroundAct> hosts = new ArrayList<>();
    private final HashMap<Integer, Launch> launches = new HashMap<>();
    /** The host last asked for and not created yet. */
    private Launch pending;
    private int launchId;

    public static synchronized FragmentOperateManager getInstance() {
        if (instance == null) {
            instance = new FragmentOperateManager();
        }
        return instance;
    }

    /** Puts the screen over the current one; back returns to it. */
    public void addFragment(AbsFragment fragment) {
        operate(fragment, ADD, false);
    }

    /** Swaps the current screen for this one; back returns to it. */
    public void replaceFragment(AbsFragment fragment) {
        operate(fragment, REPLACE, false);
    }

    /** Swaps the current screen for this one with no way back to it. */
    public void replaceFragmentNotBack(AbsFragment fragment) {
        operate(fragment, REPLACE_NOT_BACK, false);
    }

    /** Swaps the screen of the login UI (a LoginActivity) for this one, with no way back. */
    public void replaceFragmentLogin(AbsFragment fragment) {
        operate(fragment, REPLACE_NOT_BACK, true);
    }

    /** Closes every SDK host, and any host still opening. */
    public void closeAllFragment() {
        pending = null;
        launches.clear();
        for (BackgroundAct host : new ArrayList<>(hosts)) {
            host.finish();
        }
    }

    private void operate(AbsFragment fragment, int mode, boolean login) {
        Activity front = MyActivityManager.getInstance().getCurrentActivity();
        if (pending != null && pending.from == front && (pending.login || !login)) {
            pending.ops.add(new Op(fragment, mode));
        } else if (front instanceof BackgroundAct && !front.isFinishing() && (!login || front instanceof LoginActivity)) {
            ((BackgroundAct) front).operate(fragment, mode);
        } else {
            launch(front, login ? LoginActivity.class : BackgroundAct.class, fragment, null);
        }
    }

    /**
     * Opens a host from the given activity (the application when there is none) with the screen as
     * its first one; the callback, when given, gets the host once it is created.
     */
    void launch(Activity from, Class<? extends BackgroundAct> hostClass, AbsFragment first, NullFragment.DialogFragmentCallback callback) {
        Launch launch = new Launch(from, hostClass == LoginActivity.class, first, callback);
        int id = ++launchId;
        launches.put(id, launch);
        pending = launch;
        Context context = from != null ? from : GameApplication.getApplication();
        Intent intent = new Intent(context, hostClass);
        intent.putExtra(EXTRA_LAUNCH_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The launch a new host was opened for, or null when it was closed before. */
    Launch take(int id) {
        Launch launch = launches.remove(id);
        if (launch != null && launch == pending) {
            pending = null;
        }
        return launch;
    }

    void addHost(BackgroundAct host) {
        hosts.add(host);
    }

    void removeHost(BackgroundAct host) {
        hosts.remove(host);
    }

    static class Launch {
        final Activity from;
        final boolean login;
        final AbsFragment first;
        final NullFragment.DialogFragmentCallback callback;
        final ArrayList<Op> ops = new ArrayList<>();

        Launch(Activity from, boolean login, AbsFragment first, NullFragment.DialogFragmentCallback callback) {
            this.from = from;
            this.login = login;
            this.first = first;
            this.callback = callback;
        }
    }

    static class Op {
        final AbsFragment fragment;
        final int mode;

        Op(AbsFragment fragment, int mode) {
            this.fragment = fragment;
            this.mode = mode;
        }
    }
}
