/*
 * Sets up the classic family device list screen on top of FamilyDeviceListManager, finding its
 * header, tool row, tab container, shadow line and empty-state views in the base class's
 * mContentView. Tapping the room-set view opens a FuncPopWindowManager popup. Picking an entry in
 * it becomes a presenter call and closes the popup. setPresenter must run before the room-set view
 * is tapped, because that handler reads the presenter without a null check. The remaining public
 * methods show or hide parts of the header and the empty-state view.
 */
package com.tuya.smart.homepage.device.list.manager;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.homepage.device.list.R;
import com.tuya.smart.homepage.device.list.adapter.FuncAdapter;
import com.tuya.smart.homepage.device.list.api.IClientListPresenter;
import com.tuya.smart.homepage.device.list.base.FamilyDeviceListManager;
import com.tuya.smart.homepage.device.list.base.IPullView;

import unnamed.Tracker;
import unnamed.ViewUtils;

public class HomeFamilyDeviceListManager extends FamilyDeviceListManager {

    private LinearLayout mEmptyRoomView;
    private AppBarLayout mAppBarLayout;
    private LinearLayout mLinearLayoutTools;
    private IClientListPresenter mPresenter;
    private View mVRoomSet;
    private View mLineShadow;
    private RelativeLayout mRlTabContainer;
    private FuncPopWindowManager mFuncPopWindowManager;
    private IPullView mParentPullView;



    public HomeFamilyDeviceListManager(Activity activity, IPullView pullView) {
        super(activity);
        mParentPullView = pullView;
        // mContentView must already be set by the base constructor, since these lookups run right
        // after super(activity).
        mAppBarLayout = mContentView.findViewById(R.id.abl_header);
        mLinearLayoutTools = mContentView.findViewById(R.id.ll_tools);
        mVRoomSet = mContentView.findViewById(R.id.iv_room_set);
        mRlTabContainer = mContentView.findViewById(R.id.rl_tab_container);
        mLineShadow = mContentView.findViewById(R.id.line_shadow);
        // The popup's entries report clicks to mOnCLickListener below, which reads each entry's
        // type from its tag.
        mFuncPopWindowManager = new FuncPopWindowManager(activity, mOnCLickListener);
        mVRoomSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                Tracker.track("3cfa25e20fc51de6a614d2dca99441b6");
                if (mParentPullView.isPullDown()) {
                    //如果是下拉状态，则不处理事件
                    return;
                }
                // The home role and current style are pushed in on every tap, so the popup matches
                // the presenter's state at that moment rather than at construction.
                mFuncPopWindowManager.updateHomeRole(mPresenter.getCurrentHomeRole());
                mFuncPopWindowManager.show(mVRoomSet, mPresenter.getCurStyle());
            }
        });
        mEmptyRoomView = mContentView.findViewById(R.id.ll_empty_view);

    }

    /**
     * The layout, view pager and tab strip ids reach the base class through these overrides.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.homepage_classic_layout_family_dev_list;
    }

    @Override
    public int getViewPagerResId() {
        return R.id.viewpager;
    }

    @Override
    public int getPagerSlidingTabResId() {
        return R.id.pager_sliding_tab;
    }


    public void setPresenter(IClientListPresenter presenter) {
        mPresenter = presenter;
    }


    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }


    public void addToHeadViewGroup(View view) {
        // The first added view makes the tool row visible; later calls append more views and never
        // hide it again.
        mLinearLayoutTools.setVisibility(View.VISIBLE);
        mLinearLayoutTools.addView(view);
    }

    public LinearLayout getHeadViewGroup() {
        return mLinearLayoutTools;
    }


    public void setRoomSetVisible(boolean isVisible) {
        if (mVRoomSet != null) {
            if (isVisible) {
                ViewUtils.show(mVRoomSet);
            } else {
                ViewUtils.hide(mVRoomSet);
            }
        }
    }

    public void setTabContainerVisible(boolean isVisible) {
        if (mRlTabContainer != null) {
            if (isVisible) {
                ViewUtils.show(mRlTabContainer);
            } else {
                ViewUtils.hide(mRlTabContainer);
            }
        }
    }

    public void setEmptyViewVisiable(boolean isVisiable) {
        if (mEmptyRoomView != null) {
            // The shadow line always takes the opposite visibility of the empty view.
            setLineShadowVisiable(!isVisiable);
            if (isVisiable) {
                // Showing the empty view also hides the tab container, but hiding it does not
                // bring the tabs back; callers must call setTabContainerVisible(true) themselves.
                setTabContainerVisible(false);
                ViewUtils.show(mEmptyRoomView);
            } else {
                ViewUtils.hide(mEmptyRoomView);
            }
        }

    }

    private void setAppBarLayoutVisiable(boolean isShow) {
        if (mAppBarLayout != null) {
            if (isShow) {
                ViewUtils.show(mAppBarLayout);
            } else {
                ViewUtils.hide(mAppBarLayout);
            }
        }
    }

    private void setLineShadowVisiable(boolean isShow) {
        if (mLineShadow != null) {
            if (isShow) {
                ViewUtils.show(mLineShadow);
            } else {
                ViewUtils.hide(mLineShadow);
            }
        }
    }

    private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewTrackerAgent.onClick(v);
            // The tag holds the function type of the clicked popup entry
            int type = (int) v.getTag();
            // Unknown types reach the default branch and call nothing, but the popup is still
            // hidden below.
            switch (type) {
                case FuncAdapter.INDEX_ORDER:
                    if (mPresenter != null) {
                        mPresenter.onClientOrderClick();
                    }
                    break;
                case FuncAdapter.INDEX_ROOM_MANAGER:
                    if (mPresenter != null) {
                        mPresenter.onRoomManagerClick();
                    }
                    break;
                case FuncAdapter.INDEX_STYLE_SHIFT:
                    if (mPresenter != null) {
                        mPresenter.onShiftStyle();
                    }
                    break;
                default:
                    break;
            }
            // The popup closes after every entry click, whatever its type.
            if (null != mFuncPopWindowManager) {
                mFuncPopWindowManager.hide();
            }


        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A popup still showing would keep its window and this activity.
        if (null != mFuncPopWindowManager) {
            mFuncPopWindowManager.hide();
        }

    }

}
