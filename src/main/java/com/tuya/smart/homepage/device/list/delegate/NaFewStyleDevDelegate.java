/*
 * Renders every HomeItemUIBean, device or group, as a card row in the classic list.
 * onCreateViewHolder builds the holder and attaches the shared click, shortcut and long-press
 * listeners, which all look up mPresenter when they fire. onBindViewHolder then hands the bean to
 * the holder and sets the row's top margin. The holder's update sets view tags, room and device
 * info, and picks the online or offline look. Only then does it anchor the text column, because
 * that anchor depends on which controls the earlier steps left visible.
 */
package com.tuya.smart.homepage.device.list.delegate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.homepage.device.list.R;
import com.tuya.smart.homepage.device.list.base.adapter.BaseFuncFlowAdapter;
import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;
import com.tuya.smart.homepage.device.list.base.delegate.ItemViewHolder;
import com.tuya.smart.homepage.device.list.business.DeviceBusiness;
import com.tuya.smart.homepage.device.list.widget.SensorStatusView;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;
import com.tuya.smart.uispecs.component.FlowLayout;

import java.util.List;

import unnamed.CardStyleUtils;
import unnamed.ColorUtils;
import unnamed.ScreenUtils;
import unnamed.SwitchUtils;
import unnamed.ViewUtils;

/**
 * classic few style home item delegate
 */
public class NaFewStyleDevDelegate extends BaseDelegate {

    /**
     * Card alpha used by onlineUpdate; ALPHA_HALF fades the card in offlineUpdate.
     */
    private static final float ALPHA_FULL = 1f;
    private static final float ALPHA_HALF = 0.5f;

    private DeviceBusiness deviceBusiness;
    private Context mContext;

    /**
     * Resolved once when the class is loaded, so the SDK application must already exist by then.
     */
    private static final int MAX_COMPOSE_MARGIN = ThingSmartSdk.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_20);
    private static final int MIN_COMPOSE_MARGIN = ThingSmartSdk.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_10);

    /**
     * Shared across binds and overwritten on each one, so it only holds the params of the row
     * being bound.
     */
    private ViewGroup.MarginLayoutParams itemViewParams;

    /**
     * One listener serves the card, the function label and the switch. It tells them apart by view
     * id and reads the bean that tagUpdate stored on that view. A view with any other id is still
     * tracked but triggers no presenter call.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ViewTrackerAgent.onClick(v);
            HomeItemUIBean deviceBean = (HomeItemUIBean) v.getTag();
            if (v.getId() == R.id.cv_dev_item) {
                mPresenter.onItemClick(deviceBean);

            } else if (v.getId() == R.id.tv_dev_func) {
                mPresenter.onShowUsefulTools(deviceBean);
            } else if (v.getId() == R.id.iv_dev_switch) {
                mPresenter.onSwitchClick(deviceBean);
            }
        }
    };

    public NaFewStyleDevDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
        deviceBusiness = new DeviceBusiness(context);
        mContext = context;
    }

    @Override
    protected boolean isForViewType(List<IHomeUIItem> items, int position) {
        // Accepts any HomeItemUIBean, so groups and devices share this row type.
        return items.get(position) instanceof HomeItemUIBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View itemView = mLayoutInflater.inflate(R.layout.homepage_classic_item_dev_few_na, parent, false);
        ViewHolder holder = new ViewHolder(itemView, mLayoutInflater);

        // The listeners attached here call mPresenter when they fire rather than holding it, so a
        // presenter set after creation is still used.
        ViewUtils.show(holder.mAnimDevItem, mClickListener);
        ViewUtils.show(holder.mIvSwitch, mClickListener);
        ViewUtils.show(holder.mTvFunc, mClickListener);

        // Shortcut taps inside the function list go straight to the presenter with the tapped data
        // point bean.
        holder.mBaseFuncFlowAdapter.setOnDpClickViewListener(new BaseFuncFlowAdapter.OnDpClickViewListener() {
            @Override
            public void onDpClick(ClientDpUiBean clientDpUiBean) {
                mPresenter.onDeviceShortcutsClick(clientDpUiBean);
            }
        });
        itemView.setOnLongClickListener(mLongClickListener);
        return holder;
    }

    @Override
    protected void onBindViewHolder(List<IHomeUIItem> items, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {

        ViewHolder holder = (ViewHolder) viewHolder;
        HomeItemUIBean deviceBean = (HomeItemUIBean) items.get(position);
        holder.update(deviceBean);

        itemViewParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The first row gets the larger dp_10 top gap and every later row gets dp_5. Setting the
        // margin in both branches on each bind keeps a recycled row from keeping the gap of its
        // old position.
        if (position == 0) {
            itemViewParams.topMargin = ThingSmartSdk.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_10);
        } else {
            itemViewParams.topMargin = ThingSmartSdk.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_5);
        }
    }

    @Override
    public void clear() {
    }

    /**
     * Holder for one card. Its views are looked up once here and reused across binds.
     */
    final static class ViewHolder extends ItemViewHolder {
        private static final String TAG = "NaFewStyleDevDelegate";
        private TextView mTvName;
        private TextView mTvRoom;
        private TextView mTvFunc;
        private SimpleDraweeView mIvIcon;
        private SimpleDraweeView mIvIconDZ;
        private ImageView mIvSwitch;
        private SensorStatusView mSensorStatus;
        private LinearLayout mComposeLayout;

        private CardView mAnimDevItem;
        private ConstraintLayout mClItem;
        private ImageView mIvBleOnlineStatus;

        private FlowLayout mFlFuncList;
        private BaseFuncFlowAdapter mBaseFuncFlowAdapter;

        private ViewHolder(View itemView, LayoutInflater layoutInflater) {
            super(itemView);
            this.mTvName = itemView.findViewById(R.id.tv_dev_name);
            this.mTvRoom = itemView.findViewById(R.id.tv_dev_room);
            this.mTvFunc = itemView.findViewById(R.id.tv_dev_func);
            this.mIvIcon = itemView.findViewById(R.id.iv_dev_icon);
            this.mIvIconDZ = itemView.findViewById(R.id.iv_dev_dz);
            this.mIvSwitch = itemView.findViewById(R.id.iv_dev_switch);
            this.mSensorStatus = itemView.findViewById(R.id.sensor_dev_status);
            this.mComposeLayout = itemView.findViewById(R.id.ll_dev_compose);
            mAnimDevItem = itemView.findViewById(R.id.cv_dev_item);
            mClItem = itemView.findViewById(R.id.cl_item);
            mFlFuncList = itemView.findViewById(R.id.fl_dev_func);
            mIvBleOnlineStatus = itemView.findViewById(R.id.iv_ble_online_status);
            // Each holder owns its own flow adapter, which onlineUpdate feeds with the bean's
            // sub-item list.
            mBaseFuncFlowAdapter = new BaseFuncFlowAdapter(layoutInflater);
            mFlFuncList.setAdapter(mBaseFuncFlowAdapter);
        }

        /**
         * Hides the room label for a null or empty room name instead of showing blank text.
         */
        private void roomInfoUpdate(HomeItemUIBean deviceBean) {
            if (TextUtils.isEmpty(deviceBean.getRoomBelong())) {
                ViewUtils.hide(mTvRoom);
            } else {
                ViewUtils.show(mTvRoom);
                mTvRoom.setText(deviceBean.getRoomBelong());
            }
        }

        private void normalInfoUpdate(HomeItemUIBean deviceBean) {

            // A null icon URL falls back to the default drawable.
            if(deviceBean.getIconUrl()!=null){
                mIvIcon.setImageURI(deviceBean.getIconUrl());
            }else{
                mIvIcon.setImageResource(R.drawable.homepage_dev_default_icon);
            }
            mTvName.setText(deviceBean.getTitle());
            // Groups get a trailing marker drawable after the name; 0 clears it when a recycled
            // row now shows a device.
            mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, deviceBean.isGroup() ? R.drawable.homepage_white_item_group : 0, 0);

            // Online state handed to the sensor view. A device reported online is still drawn
            // offline when its BLE status is BLE_OFFLINE.
            boolean dpOnline = deviceBean.isOnline();
            if (deviceBean.getBleOnlineStatus() == BleOnlineStatus.BLE_OFFLINE) {
                dpOnline = false;
            }
            mSensorStatus.setSensorData(deviceBean.getMonitorUIBean(), deviceBean.getSensorUIBeanList(),deviceBean.getSwitchStatus(), dpOnline,deviceBean.isUpdating());

            // The sensor view gets a quarter of the screen width after dp_20 is taken off. With a
            // 1080 px screen and dp_20 at 60 px, that is (1080 - 60) / 4 = 255 px, and integer
            // division drops any remainder.
            if (mSensorStatus.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) mSensorStatus.getLayoutParams();
                int screenWidth = ScreenUtils.getScreenWidth(mSensorStatus.getContext());
                layoutParams.width =
                        (screenWidth - mSensorStatus.getResources().getDimensionPixelOffset(R.dimen.dp_20))/4;
                mSensorStatus.setLayoutParams(layoutParams);
            }

            // INVISIBLE hides the BLE indicator and mIvIconDZ. BLE_ONLINE shows the online icon,
            // and shows mIvIconDZ only when getDzImg is non-empty. Any other status shows the
            // offline icon and hides mIvIconDZ.
            if (deviceBean.getBleOnlineStatus() == BleOnlineStatus.INVISIBLE) {
                mIvBleOnlineStatus.setVisibility(View.GONE);
                ViewUtils.hide(mIvIconDZ);
            } else {
                mIvBleOnlineStatus.setVisibility(View.VISIBLE);
                if (deviceBean.getBleOnlineStatus() == BleOnlineStatus.BLE_ONLINE) {
                    mIvBleOnlineStatus.setImageResource(R.drawable.homepage_base_ble_online);
                    if (!TextUtils.isEmpty(deviceBean.getDzImg())) {
                        mIvIconDZ.setImageURI(Uri.parse(deviceBean.getDzImg()));
                        ViewUtils.show(mIvIconDZ);
                    } else {
                        ViewUtils.hide(mIvIconDZ);
                    }
                } else {
                    mIvBleOnlineStatus.setImageResource(R.drawable.homepage_base_ble_offline);
                    ViewUtils.hide(mIvIconDZ);
                }
            }

            // The card style is reapplied with the same fixed colors and dimensions on every bind.
            Context context = mAnimDevItem.getContext();
            CardStyleUtils.apply(mAnimDevItem,
                    ColorUtils.getColor(context, R.color.white),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_8),
                    ColorUtils.getColor(context, R.color.dev_card_shadow),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_4),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_0),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_1));
        }

        @Override
        public void onlineUpdate(HomeItemUIBean deviceBean) {

            mAnimDevItem.setAlpha(ALPHA_FULL);
            mClItem.setBackgroundResource(0);

            // The function label and list need sub-items and a BLE status other than BLE_OFFLINE.
            // When both hold, the label is shown, but the list is visible only when
            // isShowAllSubItems is true, and the label's end icon shows which of the two states
            // the list is in.
            if (deviceBean.hasSubItems() && deviceBean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE) {
                ViewUtils.show(mTvFunc);
                ViewUtils.show(mFlFuncList);
                mTvFunc.setText(R.string.device_functions_off);
                // The adapter gets the new sub-item list before visibility is set, so the list
                // shows this bean's items once expanded.
                mBaseFuncFlowAdapter.updateData(deviceBean.getDeviceUiBeanList());
                mFlFuncList.setVisibility(deviceBean.isShowAllSubItems() ? View.VISIBLE : View.GONE);
                mTvFunc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        deviceBean.isShowAllSubItems() ? R.drawable.homepage_classic_flew_item_quick_expand
                                : R.drawable.homepage_classic_flew_item_quick_collapse , 0);
            } else {
                ViewUtils.hide(mFlFuncList);
                ViewUtils.hide(mTvFunc);
            }

            // The switch shows only when SwitchUtils.canShowSwitch accepts the bean and BLE is not offline. A status
            // of 1 draws "on"; any other value draws "off".
            if (SwitchUtils.canShowSwitch(deviceBean) && deviceBean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE) {

                ViewUtils.show(mIvSwitch);
                mIvSwitch.setImageResource(deviceBean.getSwitchStatus() == 1 ? R.drawable.homepage_classic_flew_item_on : R.drawable.homepage_classic_flew_item_off);
            } else {
                ViewUtils.hide(mIvSwitch);
            }

        }

        /**
         * The card is faded to half alpha, and the function list, its label, the switch and
         * mIvIconDZ are hidden. Because this runs after normalInfoUpdate, it overrides the
         * mIvIconDZ choice made there.
         */
        @Override
        public void offlineUpdate() {

            mAnimDevItem.setAlpha(ALPHA_HALF);
            mClItem.setBackgroundResource(0);
            ViewUtils.hide(mFlFuncList);
            ViewUtils.hide(mTvFunc);
            ViewUtils.hide(mIvSwitch);
            ViewUtils.hide(mIvIconDZ);
        }


        /**
         * Puts the bean on each view that mClickListener handles, so every click can read which
         * row it came from.
         */
        private void tagUpdate(HomeItemUIBean deviceBean) {
            mAnimDevItem.setTag(deviceBean);
            mTvFunc.setTag(deviceBean);
            mIvSwitch.setTag(deviceBean);
        }

        /**
         * Tags are set first. The text column is anchored last because it reads the switch and
         * sensor visibility that normalInfoUpdate and setItemBackgroundStyle leave behind.
         */
        @Override
        public void update(HomeItemUIBean deviceBean) {

            tagUpdate(deviceBean);
            roomInfoUpdate(deviceBean);
            normalInfoUpdate(deviceBean);
            setItemBackgroundStyle(deviceBean);

            // The text column anchors to the left of the switch when the switch shows, else to the
            // left of the sensor view, else to the parent's right edge, and every case uses
            // MIN_COMPOSE_MARGIN. For example, a row whose switch was hidden by offlineUpdate but
            // whose sensor view is visible anchors to the sensor.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mComposeLayout.getLayoutParams();
            if (mIvSwitch.getVisibility() == View.VISIBLE) {
                layoutParams.rightToLeft = R.id.iv_dev_switch;
                layoutParams.rightMargin = MIN_COMPOSE_MARGIN;
            } else if (mSensorStatus.getVisibility() == View.VISIBLE) {
                layoutParams.rightToLeft = R.id.sensor_dev_status;
                layoutParams.rightMargin = MIN_COMPOSE_MARGIN;
            } else {
                // A recycled holder may still be anchored to a view that is hidden now.
                layoutParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightMargin = MIN_COMPOSE_MARGIN;
            }
            mComposeLayout.setLayoutParams(layoutParams);
        }


    }
}
