/*
 * Builds the function popup once per instance: the constructor inflates its content and wires a
 * vertical list backed by FuncAdapter, whose item clicks go to the listener passed in. show
 * creates the PopupWindow on first use and reuses it after that, placing it under an anchor view
 * and refreshing the adapter's style. hide dismisses it if it was ever created.
 */
package com.tuya.smart.homepage.device.list.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.device.list.R;
import com.tuya.smart.homepage.device.list.adapter.FuncAdapter;
import com.tuya.smart.homepage.device.list.widget.DividerItemDecoration;
import com.tuya.smart.homepage.view.bean.Style;

public final class FuncPopWindowManager {

    private FuncAdapter mFuncAdapter;
    private View mRootView;
    private PopupWindow popupWindow;

    public FuncPopWindowManager(Context context, View.OnClickListener listener) {
        mFuncAdapter = new FuncAdapter(context, listener);
        // Inflated with no parent because a PopupWindow hosts this view; its size comes from the
        // WRAP_CONTENT values given to PopupWindow.
        mRootView = LayoutInflater.from(context).inflate(R.layout.homepage_pop_window_func, null);
        RecyclerView recyclerFunc = mRootView.findViewById(R.id.recycler_func);
        recyclerFunc.addItemDecoration(new DividerItemDecoration());
        recyclerFunc.setAdapter(mFuncAdapter);
        recyclerFunc.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void updateHomeRole(int homeRole) {
        if (mFuncAdapter != null) {
            mFuncAdapter.updateHomeRole(homeRole);
        }
    }

    public void show(View anchor, Style style) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // A background drawable lets the focusable popup be dismissed by a touch outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The negative y offset of dp_12 pulls the popup up so it overlaps the anchor's bottom
        // edge.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getResources().getDimensionPixelOffset(R.dimen.dp_12));
        // The style is applied after showing, and notifyDataSetChanged rebinds every row with it.
        mFuncAdapter.updateStyle(style);
        mFuncAdapter.notifyDataSetChanged();
    }

    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
