package org.fourthline.cling.transport;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the network under Cling (org.fourthline.cling), in-process: devices announce
 * themselves here, a control point's search finds them, and the registries of running UPnP
 * services hear each announcement and each bye-bye, as they would over SSDP.
 */
public final class LocalNetwork {

    private static final List<RemoteDevice> DEVICES = new CopyOnWriteArrayList<>();
    private static final List<Registry> REGISTRIES = new CopyOnWriteArrayList<>();

    private LocalNetwork() {
    }

    public static void announce(RemoteDevice device) {
        if (DEVICES.contains(device)) {
            return;
        }
        DEVICES.add(device);
        for (Registry registry : REGISTRIES) {
            registry.addDevice(device);
        }
    }

    public static void byebye(RemoteDevice device) {
        if (DEVICES.remove(device)) {
            for (Registry registry : REGISTRIES) {
                registry.removeDevice(device);
            }
        }
    }

    /** The devices that answer a search. */
    public static List<RemoteDevice> search() {
        return new ArrayList<>(DEVICES);
    }

    public static void join(Registry registry) {
        REGISTRIES.add(registry);
    }

    public static void leave(Registry registry) {
        REGISTRIES.remove(registry);
    }
}
