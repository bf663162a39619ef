/*
 * Keeps one process-wide reference to the front activity, held weakly so it does not keep a
 * destroyed activity alive. setCurrentActivity stores the activity given to it. When that
 * activity's Application differs from the one watched, it also registers lifecycle callbacks,
 * which then update the reference on resume and clear it on destroy.
 */
package com.taltator.airisdk.core.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activity in front: the one set last, then each activity of the same application
 * that resumes; an activity that is destroyed while current is forgotten.
 */
public class MyActivityManager {

    private static final MyActivityManager INSTANCE = new MyActivityManager();

    private WeakReference<Activity> current = new WeakReference<>(null);
    /**
     * Compared by identity, so setting further activities of the same Application adds no further
     * callbacks.
     */
    private Application watched;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
        // Passing null clears the current activity without touching the callbacks.
        if (activity != null && activity.getApplication() != watched) {
            watched = activity.getApplication();
            watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                    // Any activity that resumes replaces one that was set by hand.
                    current = new WeakReference<>(a);
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    // Only the current activity is cleared, so destroying an activity in the
                    // background leaves the front one in place.
                    if (current.get() == a) current = new WeakReference<>(null);
                }
            });
        }
    }
}
