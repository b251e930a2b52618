/*
 * Base for static tip rows. Each subclass supplies a layout through getLayoutResId and a type
 * test, and this class inflates that layout into a holder that keeps no views. Binding does
 * nothing, so a subclass that shows data in its row must override onBindViewHolder.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

/**
 * Base delegate for the home page tip items
 */
public abstract class NaTipDelegate extends BaseDelegate {

    public NaTipDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(getLayoutResId(), parent, false);
        return new ViewHolder(itemView);
    }

    protected abstract int getLayoutResId();

    @Override
    protected void onBindViewHolder(List<IHomeUIItem> items, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
