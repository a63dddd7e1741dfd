package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.LocalNetwork;

/**
 * Stand-in for Cling's AndroidUpnpServiceImpl (org.fourthline.cling): an Android Service whose
 * binder is the AndroidUpnpService. While it runs, its registry hears the stand-in's in-process
 * network.
 */
public class AndroidUpnpServiceImpl extends Service {

    protected Binder binder = new Binder();
    private Registry registry;
    private ControlPoint controlPoint;

    @Override
    public void onCreate() {
        super.onCreate();
        registry = new Registry();
        controlPoint = new ControlPoint(registry);
        // Only joins the in-process LocalNetwork and opens no sockets, unlike Cling, whose service
        // starts a full UPnP stack on the network.
        LocalNetwork.join(registry);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        LocalNetwork.leave(registry);
        controlPoint.shutdown();
        registry.removeAllDevices();
        super.onDestroy();
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }

        @Override
        public Registry getRegistry() {
            return registry;
        }
    }
}
