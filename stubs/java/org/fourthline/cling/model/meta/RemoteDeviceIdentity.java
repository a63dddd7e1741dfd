package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDN;

import java.net.URL;

/**
 * Stand-in for Cling's RemoteDeviceIdentity (org.fourthline.cling): a remote device's UDN and
 * the URL of its descriptor, whose host is the device's address.
 */
public class RemoteDeviceIdentity extends DeviceIdentity {

    private final URL descriptorURL;

    public RemoteDeviceIdentity(UDN udn, URL descriptorURL) {
        super(udn);
        this.descriptorURL = descriptorURL;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }
}
