/*
 * The two drawing styles the device list can use for its cards.
 */
package com.tuya.smart.homepage.view.bean;

/**
 * How the device list draws its cards: a list of wide cards, or a two-column grid.
 */
public enum Style {
    TYPE_FEW, TYPE_MULTI
}
