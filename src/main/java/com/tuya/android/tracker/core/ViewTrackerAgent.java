/*
 * Static hooks that the views call on user actions. Each one writes a debug log line built from
 * the view's toString.
 */
package com.tuya.android.tracker.core;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

/**
 * Analytics hooks that the views call on user actions; they only log.
 */
public final class ViewTrackerAgent {
    private static final String TAG = "ViewTracker";

    private ViewTrackerAgent() {
    }

    public static void onClick(View view) {
        Log.d(TAG, "click " + view);
    }

    public static void onLongClick(View view) {
        Log.d(TAG, "long click " + view);
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.d(TAG, "checked " + isChecked + " " + button);
    }

    public static void onStopTrackingTouch(SeekBar seekBar) {
        // The progress is read at the moment the touch is released.
        Log.d(TAG, "seek " + seekBar.getProgress() + " " + seekBar);
    }
}
