/*
 * Shows a sensor card's readings as one block of text, and sets the view's visibility and enabled
 * state from those readings.
 */
package com.tuya.smart.homepage.device.list.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The readings on a sensor's card: its monitor text and sensor values, one per line, dimmed while the
 * device is offline or updating. Hidden when the device has none.
 */
public class SensorStatusView extends TextView {
    public SensorStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSensorData(String monitor, List<String> sensors, int switchStatus, boolean online, boolean updating) {
        // Builds the lines with the monitor text first, skipped when it is null or empty, then
        // each sensor value in list order; a null sensor list adds nothing. For monitor A and
        // sensors [B, C] the text is A, B and C on three lines.
        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(monitor)) {
            lines.add(monitor);
        }
        if (sensors != null) {
            lines.addAll(sensors);
        }
        // With no lines the view is GONE, so it takes no space in the card.
        setVisibility(lines.isEmpty() ? GONE : VISIBLE);
        setText(TextUtils.join("\n", lines));
        // The view is disabled whenever the device is offline or updating, and the dimmed look
        // follows from that enabled state.
        setEnabled(online && !updating);
    }
}
