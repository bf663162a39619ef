package com.taltator.airisdk.core.fragment;

import android.os.SystemClock;
import android.view.View;

/**
 * Wraps a click listener and drops a click that comes less than {@link #MIN_INTERVAL} ms after the
 * last one it passed on, so a double tap does not open a screen or send a request twice.
 */
public class FastDoubleClick implements View.OnClickListener {
    private static final long MIN_INTERVAL = 800;

    private final View.OnClickListener listener;
    private long lastClick;

    public FastDoubleClick(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        listener.onClick(v);
    }
}
