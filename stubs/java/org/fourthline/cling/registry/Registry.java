package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.UDN;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Cling's Registry (org.fourthline.cling): the devices known to one UPnP service,
 * by UDN, and the listeners told of each device that joins or leaves.
 */
public class Registry {

    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<UDN, Device> devices = new LinkedHashMap<>();

    public Collection<RegistryListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<>(devices.values());
    }

    /** A device already known by its UDN is not announced again. */
    public void addDevice(Device device) {
        synchronized (this) {
            if (devices.containsKey(device.getIdentity().getUdn())) {
                return;
            }
            devices.put(device.getIdentity().getUdn(), device);
        }
        // Listeners run on the caller's thread before addDevice returns, whereas Cling's registry
        // notifies them through its executor.
        for (RegistryListener listener : listeners) {
            listener.deviceAdded(this, device);
        }
    }

    public void removeDevice(Device device) {
        synchronized (this) {
            if (devices.remove(device.getIdentity().getUdn()) == null) {
                return;
            }
        }
        for (RegistryListener listener : listeners) {
            listener.deviceRemoved(this, device);
        }
    }

    /**
     * Clears without calling deviceRemoved, whereas Cling's removal of all devices notifies
     * listeners of each one.
     */
    public synchronized void removeAllDevices() {
        devices.clear();
    }
}
