/*
 * Builds its children from a BaseAdapter and places them in wrapped rows. On setAdapter and on
 * every data change, a data set observer removes all views and asks the adapter for each one
 * again, with no recycled view. onMeasure and onLayout apply the same wrapping rule, so the
 * measured height matches the rows that are laid out.
 */
package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out left to right, wrapping onto a new row when one is full.
 */
public class FlowLayout extends ViewGroup {
    private BaseAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            removeAllViews();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addView(mAdapter.getView(i, null, FlowLayout.this));
            }
        }
    };

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters from the old adapter so its changes no longer rebuild this layout. The new
        // adapter must not be null, since it is registered and read straight away.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        // Fills the layout at once instead of waiting for the adapter's first change.
        mObserver.onChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row width available inside the padding. An UNSPECIFIED width sets no limit, so every
        // child goes on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int w = child.getMeasuredWidth() + margins(child)[0];
            // Wraps only when the row already holds a child, so a child wider than the row sits
            // alone on its own row. With 300 px of room and three 120 px children, the third child
            // wraps and the width is 240.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + margins(child)[1]);
        }
        // The width is the widest row. The height is the sum of the row heights, each row as tall
        // as its tallest child, plus padding, then resolved against the specs.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxX = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + margins(child)[0];
            // The same wrap test as onMeasure, shifted by the left padding and bounded by the
            // right padding.
            if (x > getPaddingLeft() && x + w > maxX) {
                y += rowHeight;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + margins(child)[1]);
        }
    }

    private static int[] margins(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Returns the horizontal then the vertical margin sums. The cast holds because the
        // overrides below make every child carry MarginLayoutParams.
        return new int[]{lp.leftMargin + lp.rightMargin, lp.topMargin + lp.bottomMargin};
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of another type fail this check, so the view group converts them through
        // generateLayoutParams(LayoutParams). The converted params keep width and height but start
        // with zero margins.
        return p instanceof MarginLayoutParams;
    }
}
