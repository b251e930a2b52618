/*
 * Covers the header's needs: the current home role and list style, plus handlers for its
 * client-order, room-manager and style-shift entries.
 */
package com.tuya.smart.homepage.device.list.api;

import com.tuya.smart.homepage.view.bean.Style;

/**
 * What the device list header asks of its presenter: the home role and style, and the popup's entries.
 */
public interface IClientListPresenter {
    int getCurrentHomeRole();

    Style getCurStyle();

    void onClientOrderClick();

    void onRoomManagerClick();

    void onShiftStyle();
}
