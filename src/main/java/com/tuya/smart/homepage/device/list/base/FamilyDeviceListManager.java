/*
 * Builds a room pager screen: the constructor inflates a subclass-supplied layout, finds its
 * ViewPager and PagerTab, and records a tracking event on each page selection. Callers then hand
 * in a PagerAdapter, which is bound to both views with the pager reset to the first page. Refresh,
 * visibility and teardown are then driven through the remaining methods.
 */
package com.tuya.smart.homepage.device.list.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.uispecs.component.ScrollViewPager;
import com.tuya.smart.uispecs.component.tab.PagerTab;

import java.lang.ref.WeakReference;

import unnamed.Tracker;
import unnamed.ViewUtils;

/**
 * 提供最虚幻的roomlist/sliderbar管理
 */
public abstract class FamilyDeviceListManager {
    protected View mContentView;
    private PagerTab mSlidingTab;
    private ScrollViewPager mViewPager;
    private WeakReference<Activity> activityWeakReference;

    /**
     * The three abstract id getters run here, inside the superclass constructor, before any
     * subclass field is assigned, so they must return values that do not depend on subclass state.
     */
    public FamilyDeviceListManager(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        mContentView = LayoutInflater.from(activityWeakReference.get()).inflate(getLayoutResId(), null);
        mViewPager = mContentView.findViewById(getViewPagerResId());
        mSlidingTab = mContentView.findViewById(getPagerSlidingTabResId());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the first page records two events: the position-0 one and the one sent
                // for every page.
                if (position == 0) {
                    Tracker.track("4NO8ufDvZKwToTYY2AogA");
                }
                Tracker.track("4u8FFj1aelqnwLIfBsDts");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected abstract int getLayoutResId();
    protected abstract int getViewPagerResId();
    protected abstract int getPagerSlidingTabResId();

    public void onDestroy() {
        // The null check makes repeated calls harmless; the inflated views are kept.
        if (activityWeakReference != null) {
            activityWeakReference.clear();
            activityWeakReference = null;
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public void setRoomViewPagerAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // The adapter is set first so the tab is bound to a pager that already has its adapter;
        // the pager then goes back to page 0.
        mSlidingTab.setViewPager(mViewPager);
        setCurrentItemFirst();
    }

    public void cleanViewCache() {
        mViewPager.removeAllViews();
    }

    public void notifyRoomDataChanged() {
        // Only the tab is refreshed here; the pager's adapter is not notified.
        mSlidingTab.notifyDataSetChanged();
    }

    public int getCurItemIndex() {
        return mViewPager.getCurrentItem();
    }
    public void setCurrentItemFirst(){
        mViewPager.setCurrentItem(0);
    }

    public void setVisible(int visible) {
        // Any value other than VISIBLE, including INVISIBLE and GONE, hides the view.
        if (visible == View.VISIBLE) {
            ViewUtils.show(mContentView);
        } else {
            ViewUtils.hide(mContentView);
        }
    }

    public void setPagerTabVisible(boolean state){
        if (mSlidingTab != null) {
            if (state) {
                ViewUtils.show(mSlidingTab);
            } else {
                ViewUtils.hide(mSlidingTab);
            }
        }
    }
}
