/*
 * Draws the share tip row for HomeUIShareTip items and sends clicks on its share icon to the
 * presenter. It replaces the base holder so the icon listener can be attached. It keeps the
 * inherited empty bind, so the row shows the same layout every time.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.homepage.bean.HomeUIShareTip;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

import com.tuya.smart.homepage.device.list.R;

import unnamed.DeviceListFragmentPresenter;

/**
 * Share tip delegate; clicking the share icon opens the shared device management.
 */
public class NaShareTipDelegate extends NaTipDelegate {

    public NaShareTipDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }


    @Override
    protected boolean isForViewType(List<IHomeUIItem> items, int position) {
        return items.get(position) instanceof HomeUIShareTip;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(getLayoutResId(), parent, false);
        // The presenter is read here and held by the holder, so it must be set on the delegate
        // before the first row is created.
        return new ViewHolder(itemView, mPresenter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homepage_item_share;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView ivShare;

        public ViewHolder(View itemView, final DeviceListFragmentPresenter presenter) {
            super(itemView);

            ivShare = itemView.findViewById(R.id.iv_share);
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported to the tracker before the presenter acts on it.
                    ViewTrackerAgent.onClick(v);
                    presenter.onShareDevManagerClick();
                }
            });
        }
    }
}
