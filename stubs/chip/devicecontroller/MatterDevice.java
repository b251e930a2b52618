package chip.devicecontroller;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for a Matter device behind the controller (a real one answers over BLE or IP). The host places it where
 * the controller can reach it: in BLE range at an address, or on the network at an IP address and port. It accepts a
 * PASE session for its discriminator and setup code, joins the kind of network its radio is for, keeps the
 * attributes written to it, and is then a node of the fabric it was commissioned into.
 */
public final class MatterDevice {
    public static final String WIFI = "wifi";
    public static final String THREAD = "thread";

    private static final List<MatterDevice> ALL = new CopyOnWriteArrayList<>();
    private static final Map<String, MatterDevice> PLACED = new ConcurrentHashMap<>();
    private static final AtomicLong POINTERS = new AtomicLong();

    public final int discriminator;
    public final long setupPinCode;
    public final String radio;
    /** Powered and in reach; a device that is not answers nothing. */
    public volatile boolean reachable = true;
    /** Its attestation certificates chain to a trusted root. */
    public volatile boolean certified = true;
    /** The network it has joined (Wi-Fi SSID or Thread dataset), or null. */
    public volatile String network;
    public volatile String activeToken;
    public final List<Long> aclSubjects = new CopyOnWriteArrayList<>();
    volatile long fabricId;
    volatile long nodeId;
    volatile long pointer;

    public MatterDevice(int discriminator, long setupPinCode, String radio) {
        this.discriminator = discriminator;
        this.setupPinCode = setupPinCode;
        this.radio = radio;
        ALL.add(this);
    }

    /** The device advertises over BLE at this address. */
    public MatterDevice inBleRange(String address) {
        PLACED.put(address, this);
        return this;
    }

    /** The device is already on a network (it was shared or is wired) and listens at ip:port. */
    public MatterDevice onNetwork(String ip, int port, String network) {
        this.network = network;
        PLACED.put(ip + ":" + port, this);
        return this;
    }

    /** The device is a node of this fabric (commissioned into it, now or before). */
    public void joinFabric(long fabricId, long nodeId) {
        this.fabricId = fabricId;
        this.nodeId = nodeId;
    }

    static MatterDevice at(String place) {
        return place == null ? null : PLACED.get(place);
    }

    long pointer() {
        if (pointer == 0) {
            pointer = POINTERS.incrementAndGet();
        }
        return pointer;
    }

    static MatterDevice withPointer(long pointer) {
        for (MatterDevice device : ALL) {
            if (pointer != 0 && device.pointer == pointer) {
                return device;
            }
        }
        return null;
    }

    /** The devices that are node nodeId of some fabric. */
    static List<MatterDevice> nodes(long nodeId) {
        List<MatterDevice> found = new CopyOnWriteArrayList<>();
        for (MatterDevice device : ALL) {
            if (device.nodeId == nodeId) {
                found.add(device);
            }
        }
        return found;
    }
}
