/*
 * Binds HomeItemUIBean rows of the home device list to a card layout and routes taps on the card,
 * its switch icon and its function icon to the presenter. onCreateViewHolder inflates the card and
 * attaches one shared click listener plus the base long-click listener. onBindViewHolder hands the
 * bean to ViewHolder.update, which first stores the bean as the tag of each clickable view so the
 * listener can read it back, then fills icon, name, room, sensor status and Bluetooth badges.
 * onlineUpdate and offlineUpdate set the card's alpha and its action icons. The name's width is
 * capped using a card width that ViewHolder computes once and shares across every holder.
 */
package com.tuya.smart.homepage.device.list.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.homepage.device.list.R;
import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;
import com.tuya.smart.homepage.device.list.base.delegate.ItemViewHolder;
import com.tuya.smart.homepage.device.list.business.DeviceBusiness;
import com.tuya.smart.homepage.device.list.widget.SensorStatusView;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

import unnamed.CardStyleUtils;
import unnamed.ColorUtils;
import unnamed.ScreenUtils;
import unnamed.SwitchUtils;
import unnamed.ViewUtils;

public class NaMultiStyleDevDelegate extends BaseDelegate {

    private DeviceBusiness deviceBusiness;

    private static final float ALPHA_FULL = 1.0f;
    private static final float ALPHA_HALF = 0.5f;
    private Context mContext;

    public NaMultiStyleDevDelegate(LayoutInflater layoutInflater, Context context) {
        super(layoutInflater, context);
        deviceBusiness = new DeviceBusiness(context);
        mContext = context;
    }

    @Override
    protected boolean isForViewType(List<IHomeUIItem> items, int position) {
        // Claims every position whose item is a HomeItemUIBean; onBindViewHolder relies on this to
        // cast without checking.
        return items.get(position) instanceof HomeItemUIBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the item view itself.
        View view = mLayoutInflater.inflate(R.layout.homepage_classic_item_dev_mult, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // One listener serves all three views and tells them apart by view id in onClick.
        ViewUtils.show(holder.mIvSwitch, mOnCLickListener);
        ViewUtils.show(holder.mIvFuncShow, mOnCLickListener);
        ViewUtils.show(holder.mCVItem, mOnCLickListener);
        view.setOnLongClickListener(mLongClickListener);
        return holder;
    }

    @Override
    protected void onBindViewHolder(List<IHomeUIItem> items, int position, RecyclerView.ViewHolder holder,
                                    List<Object> payloads) {
        ((ViewHolder) holder).update((HomeItemUIBean) items.get(position));
    }

    private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewTrackerAgent.onClick(v);
            // The tag is the bean stored by tagUpdate during the latest bind, so a recycled holder
            // reports the item it currently shows.
            HomeItemUIBean bean = (HomeItemUIBean) v.getTag();
            if (v.getId() == R.id.cv_multi_item) {
                // Each presenter call is skipped while no presenter is attached to the delegate.
                if (mPresenter != null) {
                    mPresenter.onItemClick(bean);
                }
            } else if (v.getId() == R.id.iv_func_icon) {
                if (mPresenter != null) {
                    // The function icon opens a bottom dialog with the bean's device UI bean list
                    // instead of acting on the item itself.
                    mPresenter.onDeviceShortcutsBottomDialog(bean.getDeviceUiBeanList());
                }
            } else if (v.getId() == R.id.iv_dev_switch) {
                if (mPresenter != null) {
                    mPresenter.onSwitchClick(bean);
                }
            }
        }

    };

    static final class ViewHolder extends ItemViewHolder {

        /**
         * Shared by all holders and computed once, when the class loads, from the application
         * rather than from a holder's context.
         */
        private static int itemWidth;
        private static int itemPadding;

        private TextView mTvDevName;
        private TextView mTvDevRoom;
        private ImageView mIvDevIcon;
        private ImageView mIvSwitch;
        private ImageView mIvFuncShow;
        private final View mClRootView;
        private SensorStatusView mSensorStatus;
        private CardView mCVItem;
        private ImageView mIvBleOnlineStatus;
        private SimpleDraweeView mIvIconDZ;

        static {
            final Resources resources = ThingSmartSdk.getApplication().getResources();
            // Two cards share a row, so the fixed offsets are subtracted from the screen width and
            // the rest is halved with integer division: a 1080 px screen with offsets of 90 and 12
            // px gives (1080 - 90 - 12) / 2 = 489.
            itemWidth = (ScreenUtils.getScreenWidth(ThingSmartSdk.getApplication())
                    - resources.getDimensionPixelOffset(R.dimen.dp_30)
                    - resources.getDimensionPixelOffset(R.dimen.dp_4)) / 2;
            itemPadding = resources.getDimensionPixelOffset(R.dimen.dp_28);
        }

        private ViewHolder(View view) {
            super(view);
            mClRootView = view.findViewById(R.id.cl_item);
            mTvDevName = view.findViewById(R.id.tv_dev_name);
            mTvDevRoom = view.findViewById(R.id.tv_dev_room);
            mIvIconDZ = view.findViewById(R.id.iv_dev_dz);
            mIvDevIcon = view.findViewById(R.id.iv_dev_icon);
            mIvFuncShow = view.findViewById(R.id.iv_func_icon);
            mIvSwitch = view.findViewById(R.id.iv_dev_switch);
            mSensorStatus = view.findViewById(R.id.sensor_dev_status);
            mCVItem = view.findViewById(R.id.cv_multi_item);
            mIvBleOnlineStatus = view.findViewById(R.id.iv_ble_online_status);

        }


        private void normalInfoUpdate(HomeItemUIBean bean) {

            // Colors and dimensions for the card style are resolved through the card's own
            // context.
            final Context context = mCVItem.getContext();

            // Only a null URL falls back to the default drawable; an empty string is still parsed
            // and passed to setImageURI.
            if (bean.getIconUrl() == null) {
                mIvDevIcon.setImageResource(R.drawable.homepage_dev_default_icon);
            } else {
                Uri uri = Uri.parse(bean.getIconUrl());
                mIvDevIcon.setImageURI(uri);
            }

            mTvDevName.setText(bean.getTitle());
            // A null or empty room hides the room label, and update later reads that visibility to
            // choose the name's top padding.
            if (TextUtils.isEmpty(bean.getRoomBelong())) {
                ViewUtils.hide(mTvDevRoom);
            } else {
                ViewUtils.show(mTvDevRoom);
                mTvDevRoom.setText(bean.getRoomBelong());
            }
            // The name may use the card width minus the padding: with itemWidth 489 and
            // itemPadding 84, at most 405 px.
            mTvDevName.setMaxWidth(itemWidth - itemPadding);
            // The group drawable is cleared in the else branch so a recycled holder does not keep
            // it for a non-group item.
            if (bean.isGroup()) {
                mTvDevName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.homepage_white_item_group, 0);
            } else {
                mTvDevName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }


            // BLE_OFFLINE overrides the bean's own online flag, so the sensor view shows the
            // device offline even when isOnline() is true; every other status defers to
            // isOnline().
            boolean isDeviceOnline = bean.getBleOnlineStatus() == BleOnlineStatus.BLE_OFFLINE ? false : bean.isOnline();
            mSensorStatus.setSensorData(bean.getMonitorUIBean(), bean.getSensorUIBeanList(), bean.getSwitchStatus(),
                    isDeviceOnline, bean.isUpdating());

            // INVISIBLE hides both the Bluetooth badge and mIvIconDZ; BLE_ONLINE shows the online
            // badge and shows mIvIconDZ only when getDzImg is non-empty; any other status shows
            // the offline badge and hides mIvIconDZ. Every branch sets visibility explicitly
            // because holders are recycled.
            if (bean.getBleOnlineStatus() == BleOnlineStatus.INVISIBLE) {
                mIvBleOnlineStatus.setVisibility(View.GONE);
                ViewUtils.hide(mIvIconDZ);
            } else {
                mIvBleOnlineStatus.setVisibility(View.VISIBLE);
                if (bean.getBleOnlineStatus() == BleOnlineStatus.BLE_ONLINE) {
                    mIvBleOnlineStatus.setImageResource(R.drawable.homepage_base_ble_online);
                    if (!TextUtils.isEmpty(bean.getDzImg())) {
                        mIvIconDZ.setImageURI(Uri.parse(bean.getDzImg()));
                        ViewUtils.show(mIvIconDZ);
                    } else {
                        ViewUtils.hide(mIvIconDZ);
                    }
                } else {
                    mIvBleOnlineStatus.setImageResource(R.drawable.homepage_base_ble_offline);
                    ViewUtils.hide(mIvIconDZ);
                }
            }

            //背景设置
            CardStyleUtils.apply(mCVItem, ColorUtils.getColor(context, R.color.white),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_8),
                    ColorUtils.getColor(context, R.color.dev_card_shadow),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_4),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_0),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_1)
            );

        }

        @Override
        public void onlineUpdate(HomeItemUIBean bean) {
            // Full opacity undoes the half alpha that offlineUpdate may have left on a recycled
            // card.
            mCVItem.setAlpha(ALPHA_FULL);
            // The function icon needs sub-items and a Bluetooth status other than BLE_OFFLINE;
            // either missing hides it.
            if (bean.hasSubItems() && bean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE) {
                ViewUtils.show(mIvFuncShow);
            } else {
                ViewUtils.hide(mIvFuncShow);
            }
            if (SwitchUtils.canShowSwitch(bean) && bean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE) {
                ViewUtils.show(mIvSwitch);
                // Only a switch status of exactly 1 shows the on image; 0 or any other value shows
                // off.
                mIvSwitch.setImageResource(bean.getSwitchStatus() == 1 ? R.drawable.homepage_classic_multi_item_on :
                        R.drawable.homepage_classic_multi_item_off);
            } else {
                ViewUtils.hide(mIvSwitch);
            }
        }

        @Override
        public void offlineUpdate() {
            // Only the alpha and the action views change here; the Bluetooth badge and sensor view
            // keep what normalInfoUpdate set.
            mCVItem.setAlpha(ALPHA_HALF);
            ViewUtils.hide(mIvSwitch);
            ViewUtils.hide(mIvFuncShow);
            ViewUtils.hide(mIvIconDZ);
        }

        private void tagUpdate(HomeItemUIBean bean) {
            // Every view the click listeners read gets the same bean, so a click always acts on
            // the item now bound.
            mCVItem.setTag(bean);
            mIvSwitch.setTag(bean);
            mIvFuncShow.setTag(bean);
            mClRootView.setTag(bean);

        }

        @Override
        public void update(HomeItemUIBean bean) {
            // Tags go first so clicks see the new bean, and normalInfoUpdate must run before the
            // padding check because it sets the room label's visibility.
            tagUpdate(bean);
            normalInfoUpdate(bean);
            setItemBackgroundStyle(bean);
            // A visible function icon or room label gives the name a dp_8 top padding, otherwise
            // dp_18. mIvFuncShow is read as it stands at this moment, so changing its visibility
            // after update leaves the padding stale until the next bind.
            if (mIvFuncShow.getVisibility() == View.VISIBLE || mTvDevRoom.getVisibility() == View.VISIBLE) {
                mTvDevName.setPadding(0, mTvDevName.getResources().getDimensionPixelOffset(R.dimen.dp_8), 0, 0);
            } else {
                mTvDevName.setPadding(0, mTvDevName.getResources().getDimensionPixelOffset(R.dimen.dp_18), 0, 0);
            }
        }
    }


}
