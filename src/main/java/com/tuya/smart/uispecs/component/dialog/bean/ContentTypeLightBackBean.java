/*
 * A mutable holder filled by setters. The two HSV arrays are stored and returned by reference, so
 * a change made through either side shows in the bean. Ints left unset read 0, and arrays left
 * unset read null.
 */
package com.tuya.smart.uispecs.component.dialog.bean;

import java.util.Arrays;

/**
 * What the light colour dialog hands back on save: hue with saturation and brightness as ratios (point HSV), the
 * same mapped into the device ranges (value HSV), the device brightness and the colour temperature.
 */
public class ContentTypeLightBackBean {
    private float[] pointHSV;
    private int[] valueHSV;
    private int brightness;
    private int temp;

    public float[] getPointHSV() {
        return pointHSV;
    }

    public void setPointHSV(float[] pointHSV) {
        this.pointHSV = pointHSV;
    }

    public int[] getValueHSV() {
        return valueHSV;
    }

    public void setValueHSV(int[] valueHSV) {
        this.valueHSV = valueHSV;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each element, and an array that was never set prints as null
        // instead of throwing.
        return "pointHSV=" + Arrays.toString(pointHSV) + " valueHSV=" + Arrays.toString(valueHSV)
                + " brightness=" + brightness + " temp=" + temp;
    }
}
