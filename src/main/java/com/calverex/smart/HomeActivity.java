/*
 * Builds the home screen from three collaborators. The manager supplies the layout, the adapter
 * holds the room pages, and the presenter is given both and is then handed back to each of them.
 * The activity also acts as the IPullView the manager asks about pulls. The presenter's loadHome
 * call comes only after all of this wiring is done, and onDestroy releases all three before the
 * activity itself is torn down.
 */
package com.calverex.smart;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.device.list.adapter.RoomDevAdapter;
import com.tuya.smart.homepage.device.list.base.IPullView;
import com.tuya.smart.homepage.device.list.manager.HomeFamilyDeviceListManager;

import unnamed.DeviceListFragmentPresenter;

/**
 * The program's home screen: the current home's devices, room by room, under the room tabs and header.
 */
public class HomeActivity extends AppCompatActivity implements IPullView {
    private HomeFamilyDeviceListManager mManager;
    private RoomDevAdapter mAdapter;
    private DeviceListFragmentPresenter mPresenter;
    private boolean mPullDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mManager = new HomeFamilyDeviceListManager(this, this);
        setContentView(mManager.getContentView());
        mAdapter = new RoomDevAdapter(this);
        mPresenter = new DeviceListFragmentPresenter(this, mManager, mAdapter);
        mAdapter.setPresenter(mPresenter);
        mManager.setPresenter(mPresenter);
        mAdapter.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // This holds true only while the user is dragging and the current room's list is
                // at its top. Idle or settling states reset it to false.
                mPullDown = newState == RecyclerView.SCROLL_STATE_DRAGGING && mAdapter.hasCurrentListOnTop(mManager.getCurItemIndex());
            }
        });
        mManager.setRoomViewPagerAdapter(mAdapter);
        mPresenter.loadHome();
    }

    /**
     * The list is pulled down while a page is dragged from its top.
     */
    @Override
    public boolean isPullDown() {
        return mPullDown;
    }

    @Override
    protected void onDestroy() {
        // Releases the manager, then the adapter, then the presenter, before super.onDestroy.
        mManager.onDestroy();
        mAdapter.onDestroy();
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
