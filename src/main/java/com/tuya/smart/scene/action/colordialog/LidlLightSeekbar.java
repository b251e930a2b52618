/*
 * A SeekBar with no behaviour of its own; its only constructor takes attributes, so it is created
 * from layout XML.
 */
package com.tuya.smart.scene.action.colordialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The straight bars of the light colour dialog (brightness and saturation).
 */
public class LidlLightSeekbar extends SeekBar {
    public LidlLightSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
