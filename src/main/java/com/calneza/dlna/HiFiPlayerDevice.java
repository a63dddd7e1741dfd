/*
 * Pairs a media-server item and a media-renderer item into one player entry, keyed by the host of
 * the first item's descriptor URL. The name starts as that device's display string and is
 * recomputed from both devices once the second slot is filled.
 */
package com.calneza.dlna;

import com.calneza.dlna.dmp.DeviceItem;

import org.fourthline.cling.model.meta.RemoteDevice;

public class HiFiPlayerDevice {

    private final String host;
    private String displayName;
    private DeviceItem serverDevice;
    private DeviceItem rendererDevice;

    /**
     * The item's device must be a RemoteDevice, or the cast throws ClassCastException; the host is
     * fixed here for the object's lifetime.
     */
    public HiFiPlayerDevice(final DeviceItem deviceItem, boolean isServer) {
        if (isServer)
            this.serverDevice = deviceItem;
        else
            this.rendererDevice = deviceItem;
        RemoteDevice device = (RemoteDevice) deviceItem.getDevice();
        host = device.getIdentity().getDescriptorURL().getHost();
        displayName = device.getDisplayString();
    }

    public String getHost() {
        return host;
    }

    /**
     * With both devices set, returns their longest common prefix: renderer "HiFi Player Renderer"
     * and server "HiFi Player Server" give "HiFi Player " including the trailing space, while
     * names that differ at the first character give "".
     */
    private String parseDisplayName() {
        if (rendererDevice == null && serverDevice == null) return null;
        if (rendererDevice == null) return serverDevice.getDevice().getDisplayString();
        else if (serverDevice == null)
            return rendererDevice.getDevice().getDisplayString();
        else {
            String rendererName = rendererDevice.getDevice().getDisplayString();
            String serverName = serverDevice.getDevice().getDisplayString();
            String commonPrefix = "";
            // longest common prefix of both display names
            for (int i = 1, l = rendererName.length(); i <= l; i++) {
                String candidate = rendererName.substring(0, i);
                if (!serverName.startsWith(candidate))
                    break;
                commonPrefix = candidate;
            }
            return commonPrefix;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public DeviceItem getRendererDevice() {
        return rendererDevice;
    }

    /**
     * Only the first assignment wins; later calls return without changing the device or the name.
     */
    public void setRendererDevice(DeviceItem rendererDevice) {
        if (this.rendererDevice != null) return;
        this.rendererDevice = rendererDevice;
        displayName = parseDisplayName();
    }

    public DeviceItem getServerDevice() {
        return serverDevice;
    }

    public void setServerDevice(DeviceItem serverDevice) {
        if (this.serverDevice != null) return;
        this.serverDevice = serverDevice;
        displayName = parseDisplayName();
    }

}
