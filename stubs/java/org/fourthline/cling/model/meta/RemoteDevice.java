package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/**
 * Stand-in for Cling's RemoteDevice (org.fourthline.cling): a device found on the network.
 */
public class RemoteDevice extends Device<RemoteDeviceIdentity> {

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details, Service... services) {
        super(identity, type, details, services);
    }
}
