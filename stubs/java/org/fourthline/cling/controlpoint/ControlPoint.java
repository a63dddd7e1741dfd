package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.LocalNetwork;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Cling's ControlPoint (org.fourthline.cling): runs action callbacks on its own
 * threads, as Cling does, and searches the stand-in's in-process network, adding what answers to
 * the registry.
 */
public class ControlPoint {

    private final Registry registry;
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "cling-control-point");
            thread.setDaemon(true);
            return thread;
        }
    });

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    public Future execute(ActionCallback callback) {
        callback.setControlPoint(this);
        return executor.submit(callback);
    }

    /**
     * Searches only the in-process LocalNetwork, unlike Cling, whose search() sends an SSDP
     * multicast search.
     */
    public void search() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                for (RemoteDevice device : LocalNetwork.search()) {
                    registry.addDevice(device);
                }
            }
        });
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
