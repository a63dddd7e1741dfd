package com.calneza.dlna.dmp;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.UDN;

import java.util.Arrays;

/**
 * A server or renderer as the lists show it: the Cling device (none for the Kuke, Tidal and SMB
 * sources) and its labels, the first of which is the name shown. Items for the same device are
 * equal by UDN, since the registry listener makes a new item for every event.
 */
public class DeviceItem {

    private Device device;
    private String[] label;

    public DeviceItem() {
    }

    public DeviceItem(Device device, String... label) {
        this.device = device;
        this.label = label;
    }

    public Device getDevice() {
        return device;
    }

    public String[] getLabel() {
        return label;
    }

    public void setLabel(String[] label) {
        this.label = label;
    }

    public UDN getUdn() {
        return device == null ? null : device.getIdentity().getUdn();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceItem other = (DeviceItem) o;
        if (getUdn() != null || other.getUdn() != null) {
            return getUdn() != null && getUdn().equals(other.getUdn());
        }
        return Arrays.equals(getLabel(), other.getLabel());
    }

    @Override
    public int hashCode() {
        return getUdn() != null ? getUdn().hashCode() : Arrays.hashCode(getLabel());
    }

    @Override
    public String toString() {
        String[] labels = getLabel();
        return labels != null && labels.length > 0 ? labels[0] : "";
    }
}
