/*
 * Base for the home list adapter delegates. It keeps the inflater used to build rows and a
 * presenter that row actions report to. The shared long-press listener reads the row's
 * HomeItemUIBean from the pressed view's tag and forwards it to the presenter, so setPresenter
 * must run before any long press.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import unnamed.DeviceListFragmentPresenter;

public abstract class BaseDelegate extends AdapterDelegate<List<IHomeUIItem>> {

    protected LayoutInflater mLayoutInflater;
    public DeviceListFragmentPresenter mPresenter;

    /**
     * The pressed view's tag must hold a HomeItemUIBean, or the cast throws. Returning false
     * leaves the long press unconsumed.
     */
    protected View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {

            HomeItemUIBean homeBean = (HomeItemUIBean) view.getTag();
            mPresenter.onItemLongPressed(homeBean);
            ViewTrackerAgent.onLongClick(view);
            return false;
        }
    };

    public BaseDelegate(LayoutInflater inflater, Context context) {
        mLayoutInflater = inflater;
    }

    /**
     * The presenter must be a DeviceListFragmentPresenter or the cast throws. Call this before holders are created, since
     * holders capture mPresenter when they are built.
     */
    public void setPresenter(BasePresenter presenter){
        this.mPresenter = (DeviceListFragmentPresenter) presenter;
    }

    public void clear(){


    }
}
