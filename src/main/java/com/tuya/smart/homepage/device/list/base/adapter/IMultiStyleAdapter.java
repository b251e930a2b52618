/*
 * Gives a GridLayoutManager the lookup it asks for each row's span, so a row can fill one column
 * or both.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A list adapter drawn on a two-column grid: tells how many columns each row takes.
 */
public interface IMultiStyleAdapter {
    GridLayoutManager.SpanSizeLookup getSpanSizeLookup();
}
