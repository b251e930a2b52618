/*
 * Sets up the per-room child adapters and the item lists they show. generateListAdapter picks the
 * multi or few style adapter from the base class's mType and gives it the presenter if one is set.
 * setPresenter stores the presenter and pushes it to every adapter already in mAdapterMap, so
 * adapters get it whether they were built before or after. filter selects and orders the items for
 * a given room id.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.device.list.base.adapter.BaseRoomDevAdapter;
import com.tuya.smart.homepage.device.list.base.adapter.IHomeAdapter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.DeviceListFragmentPresenter;

/**
 * Builds one child device-list adapter per filter value "roomId" and filters and sorts the items for
 * each.
 */
public class RoomDevAdapter extends BaseRoomDevAdapter<HomeItemUIBean> {

    /**
     * Lists with fewer than two items are returned unsorted, since ordering them would change
     * nothing.
     */
    private final static int MIN_SIZE_TO_SORT = 2;

    private DeviceListFragmentPresenter mDeviceListFragmentPresenter;


    public RoomDevAdapter(Activity context) {
        super(context);
    }


    /**
     * The stored presenter covers adapters created later; the loop covers those already created.
     */
    @Override
    public void setPresenter(DeviceListFragmentPresenter deviceListFragmentPresenter) {
        mDeviceListFragmentPresenter = deviceListFragmentPresenter;
        if(mAdapterMap.size() != 0) {
            for(int i = 0; i < mAdapterMap.size(); i++) {
                ((IHomeAdapter) mAdapterMap.valueAt(i)).setPresenter(deviceListFragmentPresenter);
            }
        }
    }

    /**
     * The style is read from mType when the adapter is created, so adapters already built keep
     * their class if the style changes later.
     */
    @Override
    public RecyclerView.Adapter generateListAdapter(int size, long roomId) {
        BaseDevListAdapter adapter;
        if(mType == Style.TYPE_MULTI) {
            adapter = new DeviceListMultiStyleAdapter(mContext);
        }else {
            adapter = new DeviceListFewStyleAdapter(mContext);
        }
        if(mDeviceListFragmentPresenter != null) {
            ((IHomeAdapter) adapter).setPresenter(mDeviceListFragmentPresenter);
        }
        return adapter;
    }

    /**
     * Room id -1 copies every item. Room id -2 keeps items that belong to at least one room, or
     * that are shared. Any other id keeps items whose room list contains that id. For example, an
     * item in rooms [5, 7] appears under 5, 7, -2 and -1. The result is always a new list, so
     * sorting never reorders the caller's list.
     */
    @Override
    public List<HomeItemUIBean> filter(List<HomeItemUIBean> items, long roomId) {
        List<HomeItemUIBean> homeItemUIBeans = new ArrayList<>();
        //全部
        if (-1L == roomId) {
            Iterator ite = items.iterator();
            while(ite.hasNext()) {
                HomeItemUIBean itemUIBean = (HomeItemUIBean) ite.next();
                homeItemUIBeans.add(itemUIBean);
            }
            if(homeItemUIBeans.size() >= MIN_SIZE_TO_SORT) {
                Collections.sort(homeItemUIBeans, mAllClientSortComparator);
            }
            return homeItemUIBeans;
        } else if (-2L == roomId) {
            Iterator ite = items.iterator();
            while(ite.hasNext()) {
                HomeItemUIBean itemUIBean = (HomeItemUIBean) ite.next();
                if (itemUIBean.getRoomBelongList() != null && !itemUIBean.getRoomBelongList().isEmpty()) {
                    homeItemUIBeans.add(itemUIBean);
                } else if (itemUIBean.isShared()) {
                    //属于我共用的设备
                    homeItemUIBeans.add(itemUIBean);
                }
            }
            if(homeItemUIBeans.size() >= MIN_SIZE_TO_SORT) {
                Collections.sort(homeItemUIBeans, mAllClientSortComparator);
            }
        } else {
            //分所选分组
            Iterator ite = items.iterator();
            while(ite.hasNext()) {
                HomeItemUIBean itemUIBean = (HomeItemUIBean) ite.next();
                if (itemUIBean.getRoomBelongList() != null && itemUIBean.getRoomBelongList().contains(roomId)) {
                    homeItemUIBeans.add(itemUIBean);
                }
            }
            if(homeItemUIBeans.size() >= MIN_SIZE_TO_SORT) {
                Collections.sort(homeItemUIBeans, mRoomComparator);
            }
        }
        return homeItemUIBeans;
    }

    /**
     * Orders by clientSortId from highest to lowest; ids 3, 9, 5 sort to 9, 5, 3. It compares with
     * > and == rather than subtraction, so large ids cannot overflow.
     */
    private Comparator mAllClientSortComparator = new Comparator<HomeItemUIBean>() {
        public int compare(HomeItemUIBean left, HomeItemUIBean right) {
            if (right.getClientSortId() > left.getClientSortId())
                return 1;
            else if (right.getClientSortId() == left.getClientSortId())
                return 0;
            else
                return -1;
        }
    };

    /**
     * Orders by roomSortId from lowest to highest; ids 3, 9, 5 sort to 3, 5, 9. Only lists for a
     * specific room use this comparator.
     */
    private Comparator mRoomComparator = new Comparator<HomeItemUIBean>() {
        public int compare(HomeItemUIBean left, HomeItemUIBean right) {
            if (right.getRoomSortId() > left.getRoomSortId())
                return -1;
            else if (right.getRoomSortId() == left.getRoomSortId())
                return 0;
            else
                return 1;
        }
    };


}
