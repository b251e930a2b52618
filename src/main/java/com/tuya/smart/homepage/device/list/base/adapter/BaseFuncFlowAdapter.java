/*
 * A list adapter for a device's function chips. updateData replaces the whole list and redraws it.
 * getView inflates one chip per function, shows its id and selects it while the function is on. A
 * tap is logged through ViewTrackerAgent and then reported to the current listener.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.homepage.device.list.R;
import com.tuya.smart.homepage.view.bean.ClientDpUiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcuts of a device: one chip per function, marked while the function is on. A tap reports the
 * function to the listener.
 */
public class BaseFuncFlowAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<ClientDpUiBean> mData = new ArrayList<>();
    private OnDpClickViewListener mListener;

    public BaseFuncFlowAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public void setOnDpClickViewListener(OnDpClickViewListener listener) {
        mListener = listener;
    }

    public void updateData(List<ClientDpUiBean> data) {
        // The adapter keeps its own copy, so later changes to the caller's list are not shown
        // until updateData is called again. A null list throws.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ClientDpUiBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids are not stable across updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClientDpUiBean dp = mData.get(position);
        TextView chip = (TextView) mInflater.inflate(R.layout.homepage_item_func_dp, parent, false);
        chip.setText(dp.getDpId());
        chip.setSelected(dp.isOn());
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                // The listener is read when the tap happens, so one set after the chips were built
                // still receives it. With no listener, the tap is logged and otherwise ignored.
                if (mListener != null) {
                    mListener.onDpClick(dp);
                }
            }
        });
        return chip;
    }

    public interface OnDpClickViewListener {
        void onDpClick(ClientDpUiBean clientDpUiBean);
    }
}
