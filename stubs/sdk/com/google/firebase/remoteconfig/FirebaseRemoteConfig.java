/*
 * Plain stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig),
 * which no package registry serves here. Own code, written from this project's calls. There is no
 * console to fetch from: a test puts the values a fetch would bring with setRemoteValue, and
 * fetchAndActivate makes them the active ones, which the getters read.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Activates the fetched values; the task's result is whether that changed the active ones.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    /**
     * The active value, "" for an unknown key.
     */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    /**
     * True when the active value is "true" (any case) or "1"; false otherwise and for an unknown
     * key.
     */
    public synchronized boolean getBoolean(String key) {
        String value = getString(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * For tests: a value the next fetchAndActivate makes active.
     */
    public synchronized void setRemoteValue(String key, String value) {
        fetched.put(key, value);
    }
}
