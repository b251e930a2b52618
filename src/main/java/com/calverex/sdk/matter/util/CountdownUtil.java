/*
 * A single shared countdown. startCountdown posts one Runnable on the main looper and
 * stopCountdown removes it. When the Runnable runs, it sets timeout and calls whichever listener
 * is set at that moment.
 */
package com.calverex.sdk.matter.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The pairing's time limit: a countdown on the main thread that tells its listener when the time has run out.
 * isTimeout() stays true after that until the next countdown starts.
 */
public enum CountdownUtil {
    INSTANCE;

    public interface CountdownListener {
        void onCountdownEnd();
    }

    private Handler handler;
    private volatile boolean timeout;
    private volatile CountdownListener listener;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            // Set before the listener runs, so isTimeout is already true inside onCountdownEnd.
            timeout = true;
            // Read once into a local, so a listener cleared in the meantime is never called as
            // null.
            CountdownListener current = listener;
            if (current != null) {
                current.onCountdownEnd();
            }
        }
    };

    /** Starts counting down timeoutSeconds, ending a countdown that runs. */
    public synchronized void startCountdown(long timeoutSeconds) {
        // Cancels any pending end, so two countdowns never overlap.
        stopCountdown();
        timeout = false;
        handler = new Handler(Looper.getMainLooper());
        // For example, 120 seconds posts the end 120000 ms later.
        handler.postDelayed(end, timeoutSeconds * 1000);
    }

    /**
     * Stopping before the end leaves timeout false, since startCountdown cleared it.
     */
    public synchronized void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(end);
        }
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public boolean isTimeout() {
        return timeout;
    }
}
