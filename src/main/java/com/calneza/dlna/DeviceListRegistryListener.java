/*
 * Turns the Cling registry's add and remove events into four media-server and media-renderer
 * callbacks for subclasses, ignoring every other device type. Classification compares the device
 * type's namespace and type name. Each matching event wraps the device in a new DeviceItem through
 * parseDevice before calling the hook. Since one type name cannot equal both constants, any event
 * reaches at most one hook.
 */
package com.calneza.dlna;

import android.util.Log;

import com.calneza.dlna.dmp.DeviceItem;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public abstract class DeviceListRegistryListener extends DefaultRegistryListener {

    private static final String SCHEMAS_UPNP_ORG = "schemas-upnp-org";
    private static final String MEDIA_RENDERER = "MediaRenderer";
    private static final String MEDIA_SERVER = "MediaServer";

    public DeviceListRegistryListener() {
        super();
    }

    /**
     * Exact, case-sensitive match on namespace and type only; the type version is not compared, so
     * version 1 and version 2 media servers both match.
     */
    public boolean isDeviceServer(Device device) {
        String namespace = device.getType().getNamespace();
        String type = device.getType().getType();
        if (namespace.equals(SCHEMAS_UPNP_ORG) && type.equals(MEDIA_SERVER)) {
            return true;
        }
        return false;
    }

    public boolean isDeviceRenderer(Device device) {
        String namespace = device.getType().getNamespace();
        String type = device.getType().getType();
        if (namespace.equals(SCHEMAS_UPNP_ORG) && type.equals(MEDIA_RENDERER)) {
            return true;
        }
        return false;
    }

    /**
     * The "(REMOTE) " prefix is added unconditionally, whatever kind of device is passed in.
     */
    public DeviceItem parseDevice(Device device) {
        String friendlyName = device.getDetails().getFriendlyName();
        String displayName = device.getDisplayString();
        String deviceType = "(REMOTE) " + device.getType().getDisplayString();
        return new DeviceItem(device, friendlyName, displayName, deviceType);
    }

    /**
     * Final so subclasses cannot bypass the type filtering; they only implement the abstract
     * hooks.
     */
    @Override
    public final void deviceAdded(Registry registry, Device device) {
        if (isDeviceServer(device)) {
            Log.e("TAG", "deviceAdded : server =  " + device.getDisplayString());
            serverDeviceAdded(parseDevice(device));
        }

        if (isDeviceRenderer(device)) {
            Log.e("TAG", "deviceAdded : renderer =  " + device.getDisplayString());
            rendererDeviceAdded(parseDevice(device));

        }

    }

    /**
     * A removal builds a fresh DeviceItem rather than reusing the one handed out when the device
     * was added.
     */
    @Override
    public final void deviceRemoved(Registry registry, Device device) {
        Log.e("TAG", "deviceRemoved : " + device.getDisplayString());

        if (isDeviceServer(device)) {
            serverDeviceRemoved(parseDevice(device));
        }

        if (isDeviceRenderer(device)) {
            rendererDeviceRemoved(parseDevice(device));
        }
    }

    public abstract void serverDeviceAdded(final DeviceItem di);

    public abstract void rendererDeviceAdded(final DeviceItem di);

    public abstract void serverDeviceRemoved(final DeviceItem di);

    public abstract void rendererDeviceRemoved(final DeviceItem di);

}
