/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager's adapter and keeps the marked
 * tab in step with the pager. setViewPager stores the pager, hooks its page changes to select,
 * then builds the tabs. notifyDataSetChanged rebuilds them whenever the adapter's pages change. A
 * tab tap only moves the pager, and the pager's page-change callback does the marking, so both
 * paths meet in select.
 */
package com.tuya.smart.uispecs.component.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tuya.android.tracker.core.ViewTrackerAgent;

import unnamed.R;

/**
 * A scrolling strip with one tab per page of a ViewPager, titled from the pager's adapter. Tapping a tab
 * shows its page; the tab of the page shown is marked.
 */
public class PagerTab extends HorizontalScrollView {
    private final LinearLayout mStrip;
    private ViewPager mViewPager;

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip is the scroll view's single child; its wrap-content width lets it grow past
        // the view so the row can scroll.
        mStrip = new LinearLayout(context);
        mStrip.setGravity(Gravity.CENTER_VERTICAL);
        addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // mViewPager must be set before this call, because the rebuild reads it.
        notifyDataSetChanged();
    }

    /**
     * Reads the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are removed first so a rebuild never leaves stale titles; with no adapter the
        // count is 0 and the strip stays empty.
        mStrip.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp_12);
        for (int i = 0; i < count; i++) {
            // A final copy of the index that the tap listener captures, so each tab moves the
            // pager to its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewTrackerAgent.onClick(v);
                    mViewPager.setCurrentItem(position);
                }
            });
            mStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the tab of the page already shown, since no page-change event fires for it.
        select(mViewPager.getCurrentItem());
    }

    /**
     * Marks only the tab at position and colours the rest as normal; a position outside the tabs,
     * e.g. 5 with 3 tabs, leaves every tab unmarked.
     */
    private void select(int position) {
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            TextView tab = (TextView) mStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.homepage_tab_selected : R.color.homepage_tab_normal));
        }
    }
}
