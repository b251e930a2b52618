/*
 * A mutable card bean filled through setters. Its three lists are created with the bean and
 * changed in place through their getters. The class counts both as a home list row and as a
 * room-page item.
 */
package com.tuya.smart.homepage.view.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A device or group card of the home page. switchStatus is 1 (on), 0 (off) or -1 (no main switch);
 * roomBelongList holds the ids of the rooms the item is in.
 */
public class HomeItemUIBean implements IHomeUIItem, IDevUIBean {
    private String id;
    private CharSequence title;
    private String roomBelong;
    private String iconUrl;
    private boolean group;
    private boolean online;
    /**
     * Defaults to INVISIBLE, so an item that is never given a status reports no Bluetooth.
     */
    private BleOnlineStatus bleOnlineStatus = BleOnlineStatus.INVISIBLE;
    private String monitorUIBean;
    /**
     * Created with the bean and never replaced, since there is no setter. The getter hands out
     * this same list, so it is never null and callers add to it in place.
     */
    private List<String> sensorUIBeanList = new ArrayList<>();
    /**
     * Starts at -1, so an item whose switch is never set shows no main switch.
     */
    private int switchStatus = -1;
    private boolean updating;
    private String dzImg;
    /**
     * The card's shortcuts. Like the sensor list, this list is shared through its getter, and
     * hasSubItems reads it.
     */
    private List<ClientDpUiBean> deviceUiBeanList = new ArrayList<>();
    private boolean showAllSubItems;
    /**
     * Filled in place through its getter; an item in no room leaves it empty rather than null.
     */
    private List<Long> roomBelongList = new ArrayList<>();
    private boolean shared;
    private long clientSortId;
    private long roomSortId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public String getRoomBelong() {
        return roomBelong;
    }

    public void setRoomBelong(String roomBelong) {
        this.roomBelong = roomBelong;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public BleOnlineStatus getBleOnlineStatus() {
        return bleOnlineStatus;
    }

    public void setBleOnlineStatus(BleOnlineStatus bleOnlineStatus) {
        this.bleOnlineStatus = bleOnlineStatus;
    }

    public String getMonitorUIBean() {
        return monitorUIBean;
    }

    public void setMonitorUIBean(String monitorUIBean) {
        this.monitorUIBean = monitorUIBean;
    }

    /**
     * Returns the live list, not a copy: changes made through it change the bean.
     */
    public List<String> getSensorUIBeanList() {
        return sensorUIBeanList;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public String getDzImg() {
        return dzImg;
    }

    public List<ClientDpUiBean> getDeviceUiBeanList() {
        return deviceUiBeanList;
    }

    public boolean isShowAllSubItems() {
        return showAllSubItems;
    }

    public void setShowAllSubItems(boolean showAllSubItems) {
        this.showAllSubItems = showAllSubItems;
    }

    public List<Long> getRoomBelongList() {
        return roomBelongList;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public long getClientSortId() {
        return clientSortId;
    }

    public void setClientSortId(long clientSortId) {
        this.clientSortId = clientSortId;
    }

    public long getRoomSortId() {
        return roomSortId;
    }

    public void setRoomSortId(long roomSortId) {
        this.roomSortId = roomSortId;
    }

    /**
     * True as soon as the card has one shortcut; the showAllSubItems flag is separate and does not
     * affect this.
     */
    public boolean hasSubItems() {
        return !deviceUiBeanList.isEmpty();
    }
}
