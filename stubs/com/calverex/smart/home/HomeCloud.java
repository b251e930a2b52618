package com.calverex.smart.home;

import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's home service (outside the program): the signed-in user's current home with its
 * rooms, groups and devices, and device control. It serves the home it was given and applies control
 * commands to that home's devices, answering as the cloud does once a device has reported the new values.
 */
public final class HomeCloud {
    private static Home currentHome;

    private HomeCloud() {
    }

    /**
     * A home; role -1 and 0 are members without admin rights, 1 an admin, 2 the owner.
     */
    public static final class Home {
        public final int role;
        public final List<Room> rooms;
        public final List<Group> groups;
        public final List<DeviceBean> devices;

        public Home(int role, List<Room> rooms, List<Group> groups, List<DeviceBean> devices) {
            this.role = role;
            this.rooms = rooms;
            this.groups = groups;
            this.devices = devices;
        }
    }

    /**
     * A room and the ids of its devices and groups, in the room's order.
     */
    public static final class Room {
        public final long id;
        public final String name;
        public final List<String> memberIds;

        public Room(long id, String name, List<String> memberIds) {
            this.id = id;
            this.name = name;
            this.memberIds = memberIds;
        }
    }

    /**
     * Devices controlled together.
     */
    public static final class Group {
        public final String id;
        public final String name;
        public final List<String> devIds;
        public final long displayOrder;

        public Group(String id, String name, List<String> devIds, long displayOrder) {
            this.id = id;
            this.name = name;
            this.devIds = devIds;
            this.displayOrder = displayOrder;
        }
    }

    /**
     * The user's current home; null when the user has none.
     */
    public static void setCurrentHome(Home home) {
        currentHome = home;
    }

    public static Home getCurrentHome() {
        return currentHome;
    }

    public static DeviceBean getDevice(String devId) {
        if (currentHome != null) {
            for (DeviceBean device : currentHome.devices) {
                if (device.getDevId().equals(devId)) {
                    return device;
                }
            }
        }
        return null;
    }

    public static Group getGroup(String groupId) {
        if (currentHome != null) {
            for (Group group : currentHome.groups) {
                if (group.id.equals(groupId)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Sets functions of a device. An unknown or offline device, or a function it lacks, is refused.
     */
    public static void publishDps(String devId, Map<String, Object> dps, IThingDataCallback<? super DeviceBean> callback) {
        DeviceBean device = getDevice(devId);
        if (device == null) {
            callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
        } else if (!device.getIsOnline()) {
            callback.onError("DEVICE_OFFLINE", device.getName() + " is offline");
        } else if (!device.getDps().keySet().containsAll(dps.keySet())) {
            callback.onError("DP_NOT_FOUND", device.getName() + " has no " + dps.keySet());
        } else {
            device.getDps().putAll(dps);
            callback.onSuccess(device);
        }
    }

    /**
     * Sets functions of every online member of a group that has them; refused when no member takes them.
     */
    public static void publishGroupDps(String groupId, Map<String, Object> dps, IThingDataCallback<? super List<DeviceBean>> callback) {
        Group group = getGroup(groupId);
        List<DeviceBean> changed = new ArrayList<>();
        for (String devId : group == null ? new ArrayList<String>() : group.devIds) {
            DeviceBean device = getDevice(devId);
            if (device != null && device.getIsOnline() && device.getDps().keySet().containsAll(dps.keySet())) {
                device.getDps().putAll(dps);
                changed.add(device);
            }
        }
        if (changed.isEmpty()) {
            callback.onError("GROUP_UNREACHABLE", "no member of " + groupId + " took " + dps.keySet());
        } else {
            callback.onSuccess(changed);
        }
    }
}
