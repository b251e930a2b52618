/*
 * Turns the current home from HomeCloud into the device list's room tabs and cards, and turns taps
 * on those cards into device commands or router pages. loadHome is the single refresh path: it
 * builds fresh card beans through buildItems and newItem, refills the shared device cache and
 * pushes rooms and cards to RoomDevAdapter. Commands go through publish to DeviceBusiness, and
 * each success calls loadHome again so the cards show the new state. The card style and the set of
 * expanded cards live here and outlast every reload.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.calverex.sdk.matterlib.MatterDeviceSync;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.HomeCloud;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DeviceNodeBean;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.homepage.device.list.adapter.RoomDevAdapter;
import com.tuya.smart.homepage.device.list.api.IClientListPresenter;
import com.tuya.smart.homepage.device.list.base.adapter.BaseFuncFlowAdapter;
import com.tuya.smart.homepage.device.list.business.DeviceBusiness;
import com.tuya.smart.homepage.device.list.manager.HomeFamilyDeviceListManager;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.homepage.view.bean.Style;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.DevListCacheManager;
import com.tuya.smart.uispecs.component.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home screen's device list presenter: loads the current home's rooms, groups and devices from the cloud,
 * turns them into the list's pages and cards, and carries out what the cards, tips and header popup ask.
 * Pages outside the program are asked for by url through the router.
 */
public class DeviceListFragmentPresenter extends BasePresenter implements IClientListPresenter {
    /**
     * Router urls for the pages opened by open(); the device-bound ones carry the card's id in the
     * bundle.
     */
    public static final String URL_DEVICE_PANEL = "device_panel";
    public static final String URL_ADD_DEVICE = "add_device";
    public static final String URL_SHARED_DEVICES = "shared_devices";
    public static final String URL_DEVICE_ORDER = "device_order";
    public static final String URL_ROOM_MANAGER = "room_manager";
    /** The id of a device's main switch among its functions. */
    public static final String SWITCH_DP = "switch";
    private static final String TAG = "DeviceListPresenter";

    private final Activity mActivity;
    private final HomeFamilyDeviceListManager mManager;
    private final RoomDevAdapter mAdapter;
    private final DeviceBusiness mDeviceBusiness;
    /** Ids of the cards whose shortcuts row is shown. */
    private final Set<String> mShownTools = new HashSet<>();
    /**
     * Card layout sent to the adapter on every load; onShiftStyle flips it between TYPE_FEW and
     * TYPE_MULTI.
     */
    private Style mStyle = Style.TYPE_FEW;

    public DeviceListFragmentPresenter(Activity activity, HomeFamilyDeviceListManager manager, RoomDevAdapter adapter) {
        mActivity = activity;
        mManager = manager;
        mAdapter = adapter;
        // Built once and reused by publish for every command.
        mDeviceBusiness = new DeviceBusiness(activity);
    }

    /**
     * Loads the current home, puts its devices in the program's device cache in place of the last load's, has the
     * Matter module fetch its Matter gateways' node ids, and shows it: one page per room besides all devices (and,
     * when something is shared with the user, the rooms-and-shared page), and the cards in the current style.
     * Without a home the empty view shows instead of the tabs.
     */
    public void loadHome() {
        HomeCloud.Home home = HomeCloud.getCurrentHome();
        List<RoomUIBean> rooms = new ArrayList<>();
        // Items are built before the cache is refilled; group cards read their member devices
        // through HomeCloud.getDevice, not through the cache.
        List<HomeItemUIBean> items = home == null ? new ArrayList<>() : buildItems(home);
        DevListCacheManager cache = PluginManager.service(ITuyaDevicePlugin.class).getDevListCacheManager();
        // Cleared first so that devices gone from the home since the last load do not linger in
        // the cache.
        cache.clear();
        if (home != null) {
            Set<String> gatewayIds = new HashSet<>();
            for (DeviceBean device : home.devices) {
                cache.putDev(device.getDevId(), device);
                // Only Matter devices that have a gateway bean count as gateways to sync.
                if (device.isMatter() && device.getHgwBean() != null) {
                    gatewayIds.add(device.getDevId());
                }
            }
            if (!gatewayIds.isEmpty()) {
                // The sync runs on its own; its result is only logged, and loadHome does not wait
                // for it.
                MatterDeviceSync.getInstance().fetchGatewayNodes(gatewayIds, new IThingDataCallback<ArrayList<DeviceNodeBean>>() {
                    @Override
                    public void onSuccess(ArrayList<DeviceNodeBean> result) {
                        L.i(TAG, "Matter gateways of the home: " + result.size());
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, errorCode + ": " + errorMessage);
                    }
                });
            }
            // The all-devices page always comes first, under the id -1.
            rooms.add(new RoomUIBean(-1, mActivity.getString(R.string.homepage_all_devices)));
            for (HomeCloud.Room room : home.rooms) {
                rooms.add(new RoomUIBean(room.id, room.name));
            }
            // Adds the rooms-and-shared page, id -2, when any card is shared; the break keeps it
            // from being added more than once.
            for (HomeItemUIBean item : items) {
                if (item.isShared()) {
                    rooms.add(new RoomUIBean(-2, mActivity.getString(R.string.homepage_rooms_and_shared)));
                    break;
                }
            }
        }
        // With no home, both rooms and items are empty, so only the empty view shows.
        mManager.setEmptyViewVisiable(home == null);
        mManager.setTabContainerVisible(home != null);
        mAdapter.updateHomeUIBeanData(items, mStyle);
        // Tabs are rebuilt only when the adapter reports that the room list changed; cards refresh
        // on every load.
        if (mAdapter.updateRoomUIData(rooms)) {
            mAdapter.notifyDataSetChanged();
            mManager.notifyRoomDataChanged();
        }
        mAdapter.notifyContentDataChanged();
    }

    private List<HomeItemUIBean> buildItems(HomeCloud.Home home) {
        // Maps each member id, device or group, to its room and to its index in that room's member
        // list; e.g. memberIds [a, b, c] gives b the order 1. An id listed in two rooms ends up in
        // the later one.
        Map<String, HomeCloud.Room> roomOf = new HashMap<>();
        Map<String, Integer> roomOrder = new HashMap<>();
        for (HomeCloud.Room room : home.rooms) {
            for (int i = 0; i < room.memberIds.size(); i++) {
                roomOf.put(room.memberIds.get(i), room);
                roomOrder.put(room.memberIds.get(i), i);
            }
        }
        List<HomeItemUIBean> items = new ArrayList<>();
        for (DeviceBean device : home.devices) {
            // Every device becomes a new bean; beans from earlier loads are not reused.
            HomeItemUIBean bean = newItem(device.getDevId(), device.getName(), device.getDisplayOrder(), roomOf, roomOrder);
            bean.setIconUrl(device.getIconUrl());
            bean.setOnline(device.getIsOnline());
            bean.setShared(device.getIsShare());
            bean.setUpdating(device.isUpgrading());
            // Non-BLE devices hide the BLE mark; BLE devices show online when they are reachable
            // locally and offline otherwise.
            bean.setBleOnlineStatus(!device.getIsBle() ? BleOnlineStatus.INVISIBLE
                    : device.getIsLocalOnline() ? BleOnlineStatus.BLE_ONLINE : BleOnlineStatus.BLE_OFFLINE);
            // Sorts the functions by value type. A Boolean named switch sets the card's switch
            // (true 1, false 0), other Booleans become shortcuts, and numbers become sensor text
            // such as "temp 23". Any other non-null value becomes the monitor text, with the last
            // one read winning, and null values are skipped.
            for (Map.Entry<String, Object> dp : device.getDps().entrySet()) {
                Object value = dp.getValue();
                if (value instanceof Boolean && SWITCH_DP.equals(dp.getKey())) {
                    bean.setSwitchStatus((Boolean) value ? 1 : 0);
                } else if (value instanceof Boolean) {
                    bean.getDeviceUiBeanList().add(new ClientDpUiBean(device.getDevId(), dp.getKey(), (Boolean) value));
                } else if (value instanceof Number) {
                    bean.getSensorUIBeanList().add(dp.getKey() + " " + value);
                } else if (value != null) {
                    bean.setMonitorUIBean(String.valueOf(value));
                }
            }
            items.add(bean);
        }
        for (HomeCloud.Group group : home.groups) {
            HomeItemUIBean bean = newItem(group.id, group.name, group.displayOrder, roomOf, roomOrder);
            bean.setGroup(true);
            // A group is online when any member found is online, and it is on when any member's
            // switch is true, since the max of 0 and 1 is 1.
            for (String devId : group.devIds) {
                DeviceBean device = HomeCloud.getDevice(devId);
                // Members HomeCloud does not know are skipped, as are members whose switch is not
                // a Boolean; if none is left, the group keeps the switch status newItem gave it.
                Object on = device == null ? null : device.getDps().get(SWITCH_DP);
                bean.setOnline(bean.isOnline() || device != null && device.getIsOnline());
                if (on instanceof Boolean) {
                    bean.setSwitchStatus(Math.max(bean.getSwitchStatus(), (Boolean) on ? 1 : 0));
                }
            }
            items.add(bean);
        }
        return items;
    }

    private HomeItemUIBean newItem(String id, String name, long clientSortId, Map<String, HomeCloud.Room> roomOf,
                                   Map<String, Integer> roomOrder) {
        HomeItemUIBean bean = new HomeItemUIBean();
        bean.setId(id);
        bean.setTitle(name);
        bean.setClientSortId(clientSortId);
        // The expanded state comes from mShownTools, so an opened card stays open across reloads.
        bean.setShowAllSubItems(mShownTools.contains(id));
        HomeCloud.Room room = roomOf.get(id);
        // Cards that are in no room get no room name, room list or room order.
        if (room != null) {
            bean.setRoomBelong(room.name);
            bean.getRoomBelongList().add(room.id);
            // roomOrder was filled together with roomOf, so this unboxing has a value whenever a
            // room is found.
            bean.setRoomSortId(roomOrder.get(id));
        }
        return bean;
    }

    @Override
    public int getCurrentHomeRole() {
        HomeCloud.Home home = HomeCloud.getCurrentHome();
        // -1 stands for no current home.
        return home == null ? -1 : home.role;
    }

    @Override
    public Style getCurStyle() {
        return mStyle;
    }

    @Override
    public void onShiftStyle() {
        // Rebuilds all cards so the new style applies at once.
        mStyle = mStyle == Style.TYPE_FEW ? Style.TYPE_MULTI : Style.TYPE_FEW;
        loadHome();
    }

    @Override
    public void onClientOrderClick() {
        open(URL_DEVICE_ORDER, null);
    }

    @Override
    public void onRoomManagerClick() {
        open(URL_ROOM_MANAGER, null);
    }

    public void onAddDeviceClick() {
        open(URL_ADD_DEVICE, null);
    }

    public void onShareDevManagerClick() {
        open(URL_SHARED_DEVICES, null);
    }

    public void onItemClick(HomeItemUIBean bean) {
        open(URL_DEVICE_PANEL, bean);
    }

    /**
     * A long press starts ordering the devices from the pressed card.
     */
    public void onItemLongPressed(HomeItemUIBean bean) {
        if (bean != null) {
            open(URL_DEVICE_ORDER, bean);
        }
    }

    public void onSwitchClick(HomeItemUIBean bean) {
        // Asks for off only when the status is exactly 1; 0 or any other value asks for on.
        publish(bean.getId(), bean.isGroup(), SWITCH_DP, bean.getSwitchStatus() != 1);
    }

    public void onShowUsefulTools(HomeItemUIBean bean) {
        // Toggles membership: remove returns false when the id was absent, and then the id is
        // added.
        if (!mShownTools.remove(bean.getId())) {
            mShownTools.add(bean.getId());
        }
        // Sets the flag on the shown bean as well, so the card changes now without waiting for a
        // reload.
        bean.setShowAllSubItems(mShownTools.contains(bean.getId()));
        mAdapter.notifyContentDataChanged();
    }

    public void onDeviceShortcutsClick(ClientDpUiBean dp) {
        // Shortcuts always address a single device, never a group, and ask for the opposite of the
        // current state.
        publish(dp.getDevId(), false, dp.getDpId(), !dp.isOn());
    }

    /**
     * Shows the shortcuts in a bottom dialog; a tap on one closes it and switches that function.
     */
    public void onDeviceShortcutsBottomDialog(List<ClientDpUiBean> dps) {
        BottomSheetDialog dialog = new BottomSheetDialog(mActivity);
        FlowLayout flow = new FlowLayout(mActivity, null);
        int padding = mActivity.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        flow.setPadding(padding, padding, padding, padding);
        BaseFuncFlowAdapter adapter = new BaseFuncFlowAdapter(LayoutInflater.from(mActivity));
        adapter.setOnDpClickViewListener(new BaseFuncFlowAdapter.OnDpClickViewListener() {
            @Override
            public void onDpClick(ClientDpUiBean clientDpUiBean) {
                // Closes the sheet before sending, so it does not stay open while the command
                // runs.
                dialog.dismiss();
                onDeviceShortcutsClick(clientDpUiBean);
            }
        });
        adapter.updateData(dps);
        flow.setAdapter(adapter);
        dialog.setContentView(flow);
        dialog.show();
    }

    private void open(String url, HomeItemUIBean bean) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            // Groups and devices are told apart by the key, groupId or devId; without a bean the
            // bundle is sent empty but never null.
            bundle.putString(bean.isGroup() ? "groupId" : "devId", bean.getId());
        }
        UrlRouter.open(mActivity, url, bundle);
    }

    private void publish(String id, boolean group, String dpId, boolean value) {
        mDeviceBusiness.publishDp(id, group, dpId, value, new IThingDataCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // A reload after success redraws the cards from HomeCloud's current home.
                loadHome();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // A failure is only logged, and the cards keep showing the state from before the
                // tap.
                L.e(TAG, errorCode + ": " + errorMessage);
            }
        });
    }
}
