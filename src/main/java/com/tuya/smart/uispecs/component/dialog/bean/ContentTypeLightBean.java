/*
 * Holds a light's current values with their upper and lower device limits, for a dialog page to
 * read.
 */
package com.tuya.smart.uispecs.component.dialog.bean;

/**
 * A light's current values and their device ranges. For the colour type, current holds hue, saturation and
 * brightness, and max/min hold saturation and brightness; for the white types, index 0 is brightness and index 1
 * colour temperature.
 */
public class ContentTypeLightBean {
    private final float[] colorCurrent;
    private final int[] colorMax;
    private final int[] colorMin;

    public ContentTypeLightBean(float[] colorCurrent, int[] colorMax, int[] colorMin) {
        // The arrays are kept as passed, and the getters hand back those same arrays, so a change
        // made through either side shows in the other.
        this.colorCurrent = colorCurrent;
        this.colorMax = colorMax;
        this.colorMin = colorMin;
    }

    public float[] getColorCurrent() {
        return colorCurrent;
    }

    public int[] getColorMax() {
        return colorMax;
    }

    public int[] getColorMin() {
        return colorMin;
    }
}
