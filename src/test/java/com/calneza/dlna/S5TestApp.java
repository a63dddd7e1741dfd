package com.calneza.dlna;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calneza.core.base.BaseApplication;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.RendererDeviceSearchResult;
import com.calneza.dlna.event.ServerDeviceSearchResult;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.S5Device;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application for the DLNA tests: starts the S5 stand-in, then binds the UPnP and media control
 * services and takes the S5 as current server and renderer the way HiFiPlayerApp does (which is not
 * in the build yet). Robolectric's bindService creates no service, so the two services are built
 * here and their binders handed to it.
 */
public class S5TestApp extends BaseApplication {

    private final ServiceConnection controlConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DLNAManager.getInstance().setMediaControlService(((MediaControlService.InnerBinder) iBinder).getMediaControlService());
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            DLNAManager.getInstance().setMediaControlService(null);
        }
    };

    private final ServiceConnection upnpConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DLNAManager.getInstance().setAndroidUpnpService((AndroidUpnpService) iBinder);
            DLNAManager.getInstance().searchDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            DLNAManager.getInstance().setAndroidUpnpService(null);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        S5Device.start();
        // Robolectric's MediaPlayer plays only what it is told about: the service's silent notice.mp3
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        EventBus.getDefault().register(this);
        offer(AndroidUpnpServiceImpl.class, Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get().onBind(null));
        offer(MediaControlService.class, Robolectric.buildService(MediaControlService.class).create().get().onBind(null));
        bindService(new Intent(this, AndroidUpnpServiceImpl.class), upnpConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, MediaControlService.class), controlConnection, BIND_AUTO_CREATE);
    }

    private void offer(Class<?> service, IBinder binder) {
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, service), new ComponentName(this, service), binder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDeviceSearch(ServerDeviceSearchResult result) {
        DeviceItem server = result.getServerDevice();
        if (result.isAdd() && "AUNE S5 存取设备".equals(server.toString().trim())
                && DLNAManager.getInstance().getCurrentServerDevice() == null) {
            DLNAManager.getInstance().setCurrentServerDevice(server);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRendererDeviceSearch(RendererDeviceSearchResult result) {
        DeviceItem renderer = result.getRendererDevice();
        if (result.isAdd() && "AUNE S5".equals(renderer.toString().trim())
                && DLNAManager.getInstance().getCurrentRendererDevice() == null) {
            DLNAManager.getInstance().setCurrentRendererDevice(renderer);
        }
    }
}
