/*
 * Application subclass that sets up the app process. It registers itself on EventBus, starts crash
 * reporting, cloud analytics and three API clients, and binds both the Cling UPnP service and
 * MediaControlService. It also sets the default Beam list and view layouts. Each bound service's
 * binder is passed to the DLNAManager singleton and cleared to null on disconnect. Once the UPnP
 * service connects, a device search starts. Search results come back as EventBus events on the
 * main thread, where the first matching AUNE device of each kind becomes the current server or
 * renderer and is announced with a sticky changed event.
 */
package com.calneza.hifiplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.beam.expansion.overlay.ViewConfig;
import com.calneza.core.base.BaseApplication;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.MediaControlService;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.RendererDeviceChangedEvent;
import com.calneza.dlna.event.RendererDeviceSearchResult;
import com.calneza.dlna.event.ServerDeviceChangedEvent;
import com.calneza.dlna.event.ServerDeviceSearchResult;
import com.calneza.hifiplayer.api.AuneApi;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.kuke.api.KukeApi;
import com.calneza.tidal.api.TidalApi;
import com.tencent.bugly.Bugly;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HiFiPlayerApp extends BaseApplication {


    private final ServiceConnection mControlConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to MediaControlService.InnerBinder, so this only works with a
            // binder returned by that service.
            recordControlService(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            removeControlService();
        }
    };

    private final ServiceConnection mUpnpConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The service is stored before searchDevice runs, so DLNAManager already holds it when
            // the search starts.
            recordUpnpService(iBinder);
            DLNAManager.getInstance().searchDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            removeUpnpService();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering before the services are bound means the subscribers are in place before any
        // search result can be posted.
        EventBus.getDefault().register(this);
        Bugly.init(getApplicationContext(), getString(R.string.bugly_app_id), false);
        // AVOSCloud
        AVOSCloud.initialize(this, getString(R.string.avoscloud_app_id),
                getString(R.string.avoscloud_app_key));
        AVOSCloud.setDebugLogEnabled(true);
        AVAnalytics.enableCrashReport(this, true);
        AuneApi.install(this);
        TidalApi.install(this);
        KukeApi.install(this);
        // Binding is asynchronous: DLNAManager's service fields stay unset until the connection
        // callbacks run. BIND_AUTO_CREATE creates each service if it is not already running.
        bindUpnpService(this);
        bindControlService(this);
        SPPlaylistHelper.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes held in secondary dex files can
        // be loaded by the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void initBeam() {
        super.initBeam();
        // Default for Beam lists: pull-to-refresh on; load-more, no-more and error footers off;
        // empty and progress container layouts set.
        ListConfig.setDefaultListConfig(new ListConfig()
                .setStartWithProgress(false)
                .setRefreshAble(true)
                .setLoadmoreAble(false)
                .setNoMoreAble(false)
                .setErrorAble(false)
                .setContainerEmptyAble(true)
                .setContainerEmptyRes(R.layout.view_empty)
                .setContainerErrorAble(false)
                .setContainerProgressAble(true)
                .setContainerProgressRes(R.layout.view_progress)
                .setPaddingNavigationBarAble(true));
        ViewConfig.setDefaultViewConfig(new ViewConfig()
                .setErrorRes(R.layout.view_error)
                .setProgressRes(R.layout.view_progress));
    }

    private void removeControlService() {
        // Null clears the reference so DLNAManager does not hold a disconnected service.
        DLNAManager.getInstance().setMediaControlService(null);
    }

    private void recordControlService(IBinder iBinder) {
        MediaControlService service = ((MediaControlService.InnerBinder) iBinder).getMediaControlService();
        DLNAManager.getInstance().setMediaControlService(service);
    }

    private void bindControlService(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MediaControlService.class);
        context.getApplicationContext().bindService(intent, mControlConnection, BIND_AUTO_CREATE);
    }

    private void bindUpnpService(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), AndroidUpnpServiceImpl.class);
        context.getApplicationContext().bindService(intent, mUpnpConnection, BIND_AUTO_CREATE);
    }

    private void recordUpnpService(IBinder iBinder) {
        // The binder of AndroidUpnpServiceImpl implements AndroidUpnpService, which makes this
        // cast valid.
        DLNAManager.getInstance().setAndroidUpnpService((AndroidUpnpService) iBinder);
    }

    private void removeUpnpService() {
        DLNAManager.getInstance().setAndroidUpnpService(null);
    }

    /**
     * Handles only additions; the first matching server becomes current, and later matches are
     * ignored while one is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDeviceSearch(ServerDeviceSearchResult searchResult) {
        DeviceItem serverDevice = searchResult.getServerDevice();
        boolean isAdd = searchResult.isAdd();
        if (isAdd) {
            Log.e("TAG", "onServerDeviceSearch: " + serverDevice.toString());
            if (isS5ServerDevice(serverDevice) && DLNAManager.getInstance().getCurrentServerDevice() == null) {
                DLNAManager.getInstance().setCurrentServerDevice(serverDevice);
                // A sticky post keeps the last event, so subscribers that register later still
                // receive it.
                EventBus.getDefault().postSticky(new ServerDeviceChangedEvent());
            }
        }
    }

    private boolean isS5ServerDevice(DeviceItem serverDevice) {
        // Compares the trimmed toString exactly. "AUNE S5C" matches as both server and renderer,
        // while the other literal here is the server-only name.
        return "AUNE S5 存取设备".equals(serverDevice.toString().trim())
                || "AUNE S5C".equals(serverDevice.toString().trim());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRendererDeviceSearch(RendererDeviceSearchResult searchResult) {
        DeviceItem rendererDevice = searchResult.getRendererDevice();
        boolean isAdd = searchResult.isAdd();
        // All three checks must pass, so removals and non-AUNE renderers never change the current
        // renderer.
        if (isAdd
                && isS5RendererDevice(rendererDevice)
                && DLNAManager.getInstance().getCurrentRendererDevice() == null) {
            DLNAManager.getInstance().setCurrentRendererDevice(rendererDevice);
            EventBus.getDefault().postSticky(new RendererDeviceChangedEvent());
        }
    }

    private boolean isS5RendererDevice(DeviceItem rendererDevice) {
        // Exact match on the trimmed toString. Plain "AUNE S5" counts only as a renderer name.
        return "AUNE S5".equals(rendererDevice.toString().trim())
                || "AUNE S5C".equals(rendererDevice.toString().trim());
    }
}
