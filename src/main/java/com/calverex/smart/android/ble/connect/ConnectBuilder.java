/*
 * An immutable connect request made through its nested Builder. Callers chain the setters and call
 * build, which copies the builder's current values into final public fields. Changing the builder
 * afterwards leaves a request that was already built unchanged.
 */
package com.calverex.smart.android.ble.connect;

import com.calverex.smart.android.ble.connect.api.INotifyDelegate;
import com.calverex.smart.android.ble.connect.api.OnBleConnectStatusChangeListener;

/**
 * What a BLE connect request asks for: the device's address, the MTU to negotiate, a timeout in milliseconds and the
 * listeners for notifications and state changes.
 */
public class ConnectBuilder {
    public final String address;
    public final int mtu;
    public final long timeout;
    public final INotifyDelegate notifyDelegate;
    public final OnBleConnectStatusChangeListener statusChangedListener;

    private ConnectBuilder(Builder builder) {
        address = builder.address;
        mtu = builder.mtu;
        timeout = builder.timeout;
        notifyDelegate = builder.notifyDelegate;
        statusChangedListener = builder.statusChangedListener;
    }

    public static class Builder {
        /**
         * Any value left unset stays at its default in the request: null for the address and
         * listeners, 0 for the MTU and the timeout.
         */
        private String address;
        private int mtu;
        private long timeout;
        private INotifyDelegate notifyDelegate;
        private OnBleConnectStatusChangeListener statusChangedListener;

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setMtu(int mtu) {
            this.mtu = mtu;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setNotifyDelegate(INotifyDelegate notifyDelegate) {
            this.notifyDelegate = notifyDelegate;
            return this;
        }

        public Builder setStatusChangedListener(OnBleConnectStatusChangeListener listener) {
            this.statusChangedListener = listener;
            return this;
        }

        /**
         * Each call makes a new request from the values set so far, so one builder can produce
         * several requests.
         */
        public ConnectBuilder build() {
            return new ConnectBuilder(this);
        }
    }
}
