package com.tuya.smart.uispecs.component.dialog.bean;

/**
 * What a dialog page edits. The light types tell the colour dialog which rings and bars to show.
 */
public enum ContentTypeEnum {
    /** White light with brightness only. */
    TYPE_LIGHT_WHITE_B,
    /** White light with brightness and colour temperature. */
    TYPE_LIGHT_WHITE_BAT,
    /** Colour light with hue, saturation and brightness. */
    TYPE_LIGHT_COLOR_NEW
}
