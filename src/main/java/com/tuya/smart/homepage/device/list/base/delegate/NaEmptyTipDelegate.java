/*
 * Shows the empty-home row for HomeUIEmpty items, with a prompt and an add-device button wired to
 * the presenter. On each bind the presenter's current home role decides the content. Roles -1 and
 * 0 get the plain empty tip and no button; every other role gets the add-device tip and the
 * button.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.homepage.bean.HomeUIEmpty;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

import com.tuya.smart.homepage.device.list.R;

import unnamed.DeviceListFragmentPresenter;

/**
 * Empty tip delegate, delegate prompting with adding a device.
 */
public class NaEmptyTipDelegate extends NaTipDelegate {


    public NaEmptyTipDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    @Override
    protected boolean isForViewType(List<IHomeUIItem> items, int position) {
        return items.get(position) instanceof HomeUIEmpty;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homepage_item_empty;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(getLayoutResId(), parent, false);
        // The holder keeps the presenter passed here, so setPresenter has to be called before this
        // row is first created.
        return new ViewHolder(itemView, mPresenter);
    }

    @Override
    protected void onBindViewHolder(List<IHomeUIItem> items, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        super.onBindViewHolder(items, position, viewHolder, payloads);
        ViewHolder holder = (ViewHolder) viewHolder;

        // Both views are reset to the add-device state first, because a recycled holder may still
        // carry the hidden button and the other text from an earlier bind.
        holder.tvAddDevice.setVisibility(View.VISIBLE);
        holder.tvNoDevices.setText(R.string.ty_home_tip_add_device);
        int role = mPresenter.getCurrentHomeRole();
        // members without admin rights cannot add devices
        if (role == -1 || role == 0) {
            holder.tvNoDevices.setText(R.string.ty_home_empty_tip);
            holder.tvAddDevice.setVisibility(View.GONE);
        }
    }

    /**
     * The button click reports to the presenter this holder was built with, not to one set on the
     * delegate later.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNoDevices;
        public TextView tvAddDevice;
        public ViewHolder(View itemView, final DeviceListFragmentPresenter presenter) {
            super(itemView);
            this.tvAddDevice = itemView.findViewById(R.id.tv_add_device);
            this.tvNoDevices = itemView.findViewById(R.id.tv_no_devices);
            tvAddDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewTrackerAgent.onClick(v);
                    presenter.onAddDeviceClick();
                }
            });
        }
    }
}
