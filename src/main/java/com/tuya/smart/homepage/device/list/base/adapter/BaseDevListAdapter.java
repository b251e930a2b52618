/*
 * Renders home items in a RecyclerView through adapter delegates: setData converts HomeItemUIBean
 * input with UIItemConverter, and each converted item is drawn by one of the delegates the
 * subclass creates. The constructor registers those delegates, setPresenter hands them a
 * presenter, calcDiffResult diffs converted lists, and onDestroy clears them.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

import androidx.recyclerview.widget.DiffUtil;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import unnamed.DeviceListFragmentPresenter;
import unnamed.ItemDiffCallback;
import unnamed.UIItemConverter;

public abstract class BaseDevListAdapter extends ListDelegationAdapter<List<IHomeUIItem>> implements IHomeAdapter<HomeItemUIBean> {

    private List<BaseDelegate> mDelegateList;

    public BaseDevListAdapter(Context context) {
        // Called during construction, before subclass fields are set; each delegate is registered
        // with the delegate manager in list order.
        mDelegateList = generateDelegateList(context, LayoutInflater.from(context));
        for (BaseDelegate baseDelegate : mDelegateList) {
            delegatesManager.addDelegate(baseDelegate);
        }
    }

    protected abstract List<BaseDelegate> generateDelegateList(Context context, LayoutInflater inflater);

    @Override
    public void setData(List<HomeItemUIBean> data) {
        // Replaces the item list only; no change notification is sent from here.
        setItems(UIItemConverter.convert(data));
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter must be a DeviceListFragmentPresenter, or this cast throws ClassCastException.
        DeviceListFragmentPresenter devPresenter = (DeviceListFragmentPresenter) presenter;
        for (BaseDelegate baseDelegate : mDelegateList) {
            baseDelegate.setPresenter(devPresenter);
        }
    }

    @Override
    public DiffUtil.DiffResult calcDiffResult(List<HomeItemUIBean> before, List<HomeItemUIBean> after) {
        List<IHomeUIItem> beforeItems = UIItemConverter.convert(before);
        List<IHomeUIItem> afterItems = UIItemConverter.convert(after);
        // Both lists pass through the same converter, so the diff compares the item form the
        // adapter shows; the result is returned, not applied.
        return DiffUtil.calculateDiff(new ItemDiffCallback(beforeItems, afterItems));
    }

    @Override
    public void onDestroy() {
        for (BaseDelegate baseDelegate : mDelegateList) {
            baseDelegate.clear();
        }
        // Emptying the list makes later setPresenter or onDestroy calls loop over nothing.
        mDelegateList.clear();
    }
}
