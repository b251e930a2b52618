/*
 * Device list adapter for the few-style layout; its row delegates come from
 * AdapterDelegateFactory. The constructor is package-private, so RoomDevAdapter builds it in this
 * package whenever the style is not multi.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;

import java.util.List;

public final class DeviceListFewStyleAdapter extends BaseDevListAdapter {

    DeviceListFewStyleAdapter(Context context) {
        super(context);
    }

    @Override
    public List<BaseDelegate> generateDelegateList(Context context, LayoutInflater inflater) {
        return AdapterDelegateFactory.generateNaFewStyleDelegateList(context, inflater);
    }
}
