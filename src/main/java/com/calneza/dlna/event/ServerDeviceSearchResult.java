/*
 * Event payload naming one server DeviceItem and whether it was added; HiFiPlayerApp only reacts
 * when isAdd is true.
 */
package com.calneza.dlna.event;

import com.calneza.dlna.dmp.DeviceItem;

public class ServerDeviceSearchResult {

    private final DeviceItem serverDevice;
    private final boolean isAdd;

    public ServerDeviceSearchResult(DeviceItem serverDevice, boolean isAdd) {
        this.serverDevice = serverDevice;
        this.isAdd = isAdd;
    }

    public DeviceItem getServerDevice() {
        return serverDevice;
    }

    public boolean isAdd() {
        return isAdd;
    }
}
