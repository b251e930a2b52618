/*
 * Tip delegate that claims HomeUILastTip items and draws them from a fixed layout. It inherits the
 * empty bind, so the row has no data-driven content.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;

import com.tuya.smart.homepage.bean.HomeUILastTip;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

import com.tuya.smart.homepage.device.list.R;

/**
 * Last tip delegate, for {@link HomeUILastTip} items.
 */
public class NaLastDelegate extends NaTipDelegate {
    public NaLastDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    /**
     * Matches by the item's runtime type, so subclasses of HomeUILastTip also land here.
     */
    @Override
    protected boolean isForViewType(List<IHomeUIItem> items, int position) {
        return items.get(position) instanceof HomeUILastTip;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homepage_item_last;
    }
}
