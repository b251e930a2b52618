/*
 * Abstract row holder whose subclasses fill the row in update and supply the two visual states
 * that setItemBackgroundStyle chooses between.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {


    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void update(HomeItemUIBean itemUIBean);

    /**
     * 更新在线状态
     */
    public abstract void onlineUpdate(HomeItemUIBean itemUIBean);

    /**
     * 更新离线状态，置灰
     */
    public abstract void offlineUpdate() ;

    /**
     * Groups always take the online path. A device that is offline or updating takes the offline
     * one; for example, a device with isOnline false and isGroup false calls offlineUpdate.
     */
    public void setItemBackgroundStyle(final HomeItemUIBean itemUIBean){
        boolean isOffline = !itemUIBean.isOnline() && !itemUIBean.isGroup();
        boolean isUpgrading = itemUIBean.isUpdating() && !itemUIBean.isGroup();
        if (isOffline || isUpgrading) {
            offlineUpdate();
        } else {
            onlineUpdate(itemUIBean);
        }
    }
}
