/*
 * Event payload naming one renderer DeviceItem and whether it was added; HiFiPlayerApp acts only
 * when isAdd is true.
 */
package com.calneza.dlna.event;

import com.calneza.dlna.dmp.DeviceItem;

public class RendererDeviceSearchResult {

    private final DeviceItem rendererDevice;
    private final boolean isAdd;

    public RendererDeviceSearchResult(DeviceItem rendererDevice, boolean isAdd) {
        this.rendererDevice = rendererDevice;
        this.isAdd = isAdd;
    }

    public DeviceItem getRendererDevice() {
        return rendererDevice;
    }

    public boolean isAdd() {
        return isAdd;
    }
}
