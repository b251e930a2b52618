/*
 * Device list adapter for the multi-style grid. Its delegates come from AdapterDelegateFactory,
 * and it supplies a span lookup that sets the width of each row in a GridLayoutManager.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.device.list.base.adapter.IMultiStyleAdapter;
import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.List;

public final class DeviceListMultiStyleAdapter extends BaseDevListAdapter implements IMultiStyleAdapter {

    /**
     * HomeItemUIBean rows take one span and everything else takes two. A null list or an
     * out-of-range position also gets two. In a two-column grid, devices therefore sit in pairs
     * while other rows span the full width.
     */
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if ((items != null) &&(position >= 0 && position < items.size())
                    && items.get(position) instanceof HomeItemUIBean) {
                return 1;
            } else {
                return 2;
            }

        }
    };

    /**
     * Package-private; RoomDevAdapter creates it when its style is TYPE_MULTI.
     */
    DeviceListMultiStyleAdapter(Context context) {
        super(context);
    }

    @Override
    public List<BaseDelegate> generateDelegateList(Context context, LayoutInflater inflater) {
        return AdapterDelegateFactory.generateNaMultiStyleDelegateList(context, inflater);
    }

    @Override
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }
}
