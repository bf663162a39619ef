/*
 * Mirrors the Android Activity methods of the same names and parameters, so the host activity can
 * forward each event to the current receiver unchanged.
 */
package com.ys.sdk.baseinterface;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Receives the host activity's lifecycle events (see YSMixSDK.setActivityCallback).
 */
public interface YSMixIActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onRestart();

    void onStart();

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * As in Android, grantResults holds one result per entry of permissions, at the same index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
