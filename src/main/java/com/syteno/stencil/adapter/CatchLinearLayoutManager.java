/*
 * A vertical LinearLayoutManager whose layout pass is wrapped in a try block.
 */
package com.syteno.stencil.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list layout that logs, instead of crashing, when the data changed under a layout pass without
 * the adapter being told.
 */
public class CatchLinearLayoutManager extends LinearLayoutManager {
    public CatchLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught, and other exceptions still propagate. When
            // it is caught, this pass ends without finishing the layout.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("CatchLinearLayoutManager", "layout skipped", e);
        }
    }
}
