/*
 * Declares how a room page drives its list adapter: new items, the rows' presenter, a DiffUtil
 * comparison of two item lists, and release when the page is destroyed.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.tuya.smart.android.mvp.presenter.BasePresenter;

import java.util.List;

/**
 * A room page's list adapter: takes the page's items and the presenter its rows report to.
 */
public interface IHomeAdapter<T> {
    void setData(List<T> data);

    void setPresenter(BasePresenter presenter);

    /**
     * Returns the DiffUtil comparison of the two lists, which a caller can dispatch so that only
     * changed rows are rebound.
     */
    DiffUtil.DiffResult calcDiffResult(List<T> before, List<T> after);

    void onDestroy();
}
