/*
 * Pages a ViewPager by room, each page being a RecyclerView of the devices the subclass filter
 * assigns to that room. updateRoomUIData sets the rooms and so the page count, while
 * updateHomeUIBeanData stores one device list shared by all rooms and filtered per room id. List
 * adapters are cached by room id and page views by pager position; destroyItem drops both for a
 * page. A style change empties the adapter cache and rebuilds every live page's adapter and layout
 * manager.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tuya.smart.homepage.view.bean.IDevUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.homepage.view.bean.Style;
import com.syteno.stencil.adapter.CatchLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.PagerAdapter;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.tuya.smart.homepage.device.list.R;

import unnamed.DeviceListFragmentPresenter;
import unnamed.GridSpacingDecoration;

/**
 * 管理各房间的设备列表页，包括setData，展示room+cell
 */
public abstract class BaseRoomDevAdapter<T extends IDevUIBean> extends PagerAdapter {
    /**
     * Keyed by room id; entries are created lazily in updateRoomAdapter, removed in destroyItem
     * through the view's tag, and emptied on a style change.
     */
    protected LongSparseArray<RecyclerView.Adapter> mAdapterMap;
    private final WeakReference<Activity> mWeakActivity;
    /**
     * One entry per instantiated page, found by a linear scan on pager position.
     */
    private List<BaseRoomDevAdapter<T>.DataCache> mDataCacheList;
    private List<RoomUIBean> mRoomList;
    private List<T> mUIBeanList;
    private final LayoutInflater mLayoutInflater;
    protected Style mType = Style.TYPE_FEW;
    /**
     * Spacing values are read from application resources once per adapter instance; the decoration
     * takes the vertical value first.
     */
    int horizontal = ThingSmartSdk.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_7);
    int vertical = ThingSmartSdk.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_6);
    private GridSpacingDecoration mDecoration = new GridSpacingDecoration(vertical, horizontal);
    private RecyclerView.OnScrollListener mOnScrollListener;
    protected Context mContext;
    /**
     * Side padding for the two-column grid layout; fewPadding is used for the single-column
     * layout.
     */
    int multPadding = ThingSmartSdk.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_10);
    int fewPadding = ThingSmartSdk.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_6);

    public BaseRoomDevAdapter(Activity activity) {
        mWeakActivity = new WeakReference<>(activity);
        mContext = mWeakActivity.get();
        mLayoutInflater = LayoutInflater.from(mWeakActivity.get());
        mDataCacheList = new ArrayList<>();
        mAdapterMap = new LongSparseArray();
        mRoomList = new ArrayList<>();
        mUIBeanList = new ArrayList<>();
    }

    /**
     * 通知所有list刷新列表数据
     */
    public void notifyContentDataChanged() {
        // Only adapters still cached are refreshed; a page whose adapter was dropped is not
        // touched.
        for (int i = 0; i < mAdapterMap.size(); i++) {
            mAdapterMap.valueAt(i).notifyDataSetChanged();
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        // The listener is stored for pages inflated later and added to the lists that already
        // exist; an earlier listener is not removed from those lists.
        this.mOnScrollListener = onScrollListener;
        for (DataCache dataCache : mDataCacheList) {
            if (dataCache.getRecyclerView() != null) {
                dataCache.getRecyclerView().addOnScrollListener(onScrollListener);
            }
        }
    }

    private RecyclerView getRecycleViewByIndex(int index) {
        DataCache dataCache = getDataCacheByIndex(index);
        return dataCache == null ? null : dataCache.getRecyclerView();
    }

    private DataCache getDataCacheByIndex(int index) {
        DataCache findDataCache = null;
        // The scan does not stop at the first hit, so if two entries share an index the last one
        // added is returned; null when none matches.
        for (DataCache dataCache : mDataCacheList) {
            if (dataCache.getIndex() == index) {
                findDataCache = dataCache;
            }
        }
        return findDataCache;
    }

    public boolean hasCurrentListOnTop(int pagerCurrentIndex) {
        RecyclerView recyclerView = getRecycleViewByIndex(pagerCurrentIndex);
        if (recyclerView == null) {
            return false;
        }
        // A list with no view for that index reports false; otherwise an offset of zero or less
        // means it is scrolled to the top.
        int offset = recyclerView.computeVerticalScrollOffset();
        return offset <= 0;
    }

    public boolean isSlideToBottom(int pagerCurrentIndex) {
        RecyclerView recyclerView = getRecycleViewByIndex(pagerCurrentIndex);
        if (recyclerView == null) {
            return false;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollExtent();
        int range = recyclerView.computeVerticalScrollRange();
        // Example: offset 900, extent 600, range 1500 gives 1500 >= 1500, so true; a list shorter
        // than its view (offset 0, extent 600, range 600) also counts as at the bottom.
        return offset + extent >= range;
    }

    public void clear() {
        // Page caches are kept, and getCount drops to zero; the pager is not notified here.
        mAdapterMap.clear();
        mRoomList.clear();
        mUIBeanList.clear();
    }

    @Override
    public int getCount() {
        return mRoomList.size();
    }

    public void onDestroy() {
        if (mAdapterMap.size() != 0) {
            for (int i = 0; i < mAdapterMap.size(); i++) {
                // Each cached adapter is cast to IHomeAdapter, so every adapter from
                // generateListAdapter must implement it or this throws ClassCastException.
                IHomeAdapter homeAdapter = (IHomeAdapter) mAdapterMap.valueAt(i);
                homeAdapter.onDestroy();
            }
        }
        mDataCacheList.clear();
        mAdapterMap.clear();
        mUIBeanList.clear();
        mWeakActivity.clear();
    }

    /**
     * 设置当前展示的类型，并且清理所有的adpter
     */
    private boolean adapterTypePrepare(Style curType) {
        // Returns true only when the style really changes; clearing the cache makes the next
        // updateRoomAdapter call build fresh adapters through generateListAdapter.
        if (mType != curType) {
            mType = curType;
            mAdapterMap.clear(); // 切换类型时，所有的cell都需要更新
            return true;
        }
        return false;
    }

    /**
     * 更新房间相关数据，返回是否有变化
     */
    public boolean updateRoomUIData(List<RoomUIBean> data) {
        boolean isChange = false;
        // Example: old rooms [A, B] and new [A, C] have equal sizes, so elements are compared with
        // equals and the mismatch at index 1 reports a change.
        if (mRoomList.size() != data.size()) {
            isChange = true;
        } else {
            for (int i = 0; i < mRoomList.size(); i++) {
                RoomUIBean bean = data.get(i);
                RoomUIBean oldBean = mRoomList.get(i);
                if (!bean.equals(oldBean)) {
                    isChange = true;
                    break;
                }
            }
        }
        // The stored list is replaced only on a change; the pager is not notified, so the caller
        // decides whether to refresh.
        if (isChange) {
            mRoomList.clear();
            mRoomList.addAll(data);
        }
        return isChange;
    }

    /**
     * 获取指定房间的列表adapter
     *
     * @param filterData 待按房间过滤的设备数据
     * @param roomId     房间id
     */
    private RecyclerView.Adapter updateRoomAdapter(List<T> filterData, long roomId) {
        adapterTypePrepare(mType);
        RecyclerView.Adapter adapter = mAdapterMap.get(roomId);
        if (adapter == null) {
            // The size passed is that of the whole unfiltered list, not the room's share.
            adapter = generateListAdapter(filterData.size(), roomId);
            mAdapterMap.put(roomId, adapter);
        }
        // Only IHomeAdapter adapters receive the room's filtered devices; any other adapter is
        // returned as it was created.
        if (adapter instanceof IHomeAdapter) {
            IHomeAdapter<T> listAdapter = (IHomeAdapter<T>) adapter;
            // 过滤成符合该房间显示的设备列表
            List<T> retData = filter(filterData, roomId);
            listAdapter.setData(retData);
        }

        return adapter;
    }

    /**
     * 根据类型，设定mType，且更新列表数据，并且获取每个房间对应的adpter
     */
    public void updateHomeUIBeanData(List<T> data, Style type) {
        // The copy is kept so pages instantiated later can filter the same data.
        mUIBeanList.clear();
        mUIBeanList.addAll(data);
        if (adapterTypePrepare(type)) { // 如果类型变化，则直接更新列表
            // On a style change each live page gets a new adapter and a new layout manager, since
            // the cached adapters were just discarded.
            for (BaseRoomDevAdapter.DataCache dataCache : mDataCacheList) {
                RecyclerView.Adapter adapter = updateRoomAdapter(mUIBeanList, dataCache.roomId);
                RecyclerView recyclerView = dataCache.recyclerView;
                updateLayoutManagerAndAdapter(recyclerView, adapter);
            }
        } else { // 否则只需要更新已有列表的数据
            // Without a style change the cached adapters are reused and only refilled; each map
            // key is the room id used for filtering.
            for (int i = 0; i < mAdapterMap.size(); i++) {
                IHomeAdapter<T> adapter = (IHomeAdapter<T>) mAdapterMap.valueAt(i);
                // 过滤成符合该房间显示的设备列表
                List<T> retData = filter(data, mAdapterMap.keyAt(i));
                adapter.setData(retData);
            }
        }
    }

    /**
     * 更新列表UI
     */
    private void updateLayoutManagerAndAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (adapter instanceof IMultiStyleAdapter) {
            // Grid pages use two columns, with span sizes supplied by the adapter.
            recyclerView.setPadding(multPadding, 0, multPadding, 0);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            layoutManager.setSpanSizeLookup(((IMultiStyleAdapter) adapter).getSpanSizeLookup());
            recyclerView.setLayoutManager(layoutManager);
            // Removing before adding keeps the decoration from being added twice when the same
            // list is set up again.
            recyclerView.removeItemDecoration(mDecoration);
            recyclerView.addItemDecoration(mDecoration);
        } else {
            recyclerView.setPadding(fewPadding, 0, fewPadding, 0);
            CatchLinearLayoutManager layoutManager = new CatchLinearLayoutManager(mWeakActivity.get());
            // The linear layout drops the grid spacing decoration.
            recyclerView.removeItemDecoration(mDecoration);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
        // A new layout manager is created on every call, and the adapter is redrawn in full.
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化每个房间，存储数据
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 更新adapter
        long roomId = mRoomList.get(position).getId();
        // The room's adapter is fetched or created and filled before its view is prepared.
        RecyclerView.Adapter adapter = updateRoomAdapter(mUIBeanList, roomId);

        // A cached view at this position is reused even if the room there changed; only its room
        // id (and the tag that destroyItem reads) is switched.
        DataCache cache = getDataCacheByIndex(position);
        RecyclerView recyclerView = null;
        if (cache != null) {
            // transfer recycleView to new room
            recyclerView = cache.getRecyclerView();
            if (cache.getRoomId() != roomId) {
                cache.setRoomId(roomId);
                recyclerView.setTag(roomId);
            }
        }
        if (recyclerView == null) {
            recyclerView = (RecyclerView) mLayoutInflater.inflate(R.layout.layout_family_home_dev_list, null);
            recyclerView.setContentDescription(mContext.getString(R.string.auto_test_homepage_devicelist));
            if (mOnScrollListener != null) {
                recyclerView.addOnScrollListener(mOnScrollListener);
            }
            recyclerView.setHasFixedSize(false);
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator != null) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            // destroyItem reads this tag to find which room's adapter to drop.
            recyclerView.setTag(roomId);
            mDataCacheList.add(new DataCache(position, roomId, recyclerView));
        }
        updateLayoutManagerAndAdapter(recyclerView, adapter);
        ViewParent parent = recyclerView.getParent();
        // A reused view may still be attached; adding a view that already has a parent would throw
        // IllegalStateException.
        if (parent == null) {
            container.addView(recyclerView);
        }
        return recyclerView;
    }

    /**
     * Links a pager position to the room it shows and the RecyclerView that shows it.
     */
    class DataCache {
        int index;
        long roomId;
        RecyclerView recyclerView;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public long getRoomId() {
            return roomId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public void setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public DataCache(int index, long roomId, RecyclerView recyclerView) {
            this.index = index;
            this.roomId = roomId;
            this.recyclerView = recyclerView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        DataCache dataCache = getDataCacheByIndex(position);
        if (dataCache != null) {
            // The room's cached adapter is removed as well, so the next instantiateItem for that
            // room builds a fresh one.
            mDataCacheList.remove(dataCache);
        }

        RecyclerView recyclerView = dataCache == null ? null : dataCache.getRecyclerView();
        if (recyclerView != null) {
            container.removeView(recyclerView);
            Object tag = recyclerView.getTag();
            if (tag != null && tag instanceof Long) {
                mAdapterMap.remove((Long) tag);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-instantiate every page when the
        // adapter is notified, so room reorders and removals show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the RecyclerView itself as the page key.
        return object == view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The room name at this position is used as the page title.
        return mRoomList.get(position).getName();
    }

    /**
     * The returned adapter must implement IHomeAdapter to receive data and be destroyed;
     * implementing IMultiStyleAdapter selects the grid layout.
     */
    public abstract RecyclerView.Adapter generateListAdapter(int size, long roomId);

    public abstract void setPresenter(DeviceListFragmentPresenter devPresenter);

    /**
     * Returns the subset of the shared device list shown in the given room.
     */
    public abstract List<T> filter(List<T> filterData, long roomId);
}
