package com.calneza.hifiplayer;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.MediaControlService;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import stubs.S5Device;
import stubs.StubProcess;

import static org.robolectric.Shadows.shadowOf;

/**
 * HiFiPlayerApp on Robolectric, the app's host here (robolectric.properties names it). Before the
 * app's own onCreate it does what a device and a fresh process would: it starts the stand-ins (the
 * server process, the S5 device on the in-process UPnP network), clears the statics that the app
 * sets once per process (Robolectric keeps them from one test to the next), and hands Robolectric
 * the two services' binders, since its bindService creates no service.
 */
public class TestHiFiPlayerApp extends HiFiPlayerApp {

    private static final String[][] PROCESS_STATICS = {
            {"com.calneza.hifiplayer.api.AuneApi", "sAppContext", "sAuneNovate", "apiService"},
            {"com.calneza.hifiplayer.api.AuneApiConfig", "pref", "token"},
            {"com.calneza.kuke.api.KukeApi", "sAppContext", "sKukeNovate", "apiService"},
            {"com.calneza.tidal.api.TidalApi", "sAppContext", "sTidalNovate", "apiService"},
            {"com.calneza.hifiplayer.utils.SPPlaylistHelper", "sAppContext", "sPref"},
            {"com.calneza.smb.config.SMBConfig", "sPref"},
            {"com.calneza.hifiplayer.db.DBHelper", "instance"},
            {"com.calneza.core.utils.ToastUtil", "sToast"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };

    @Override
    public void onCreate() {
        StubProcess.ensureStarted();
        S5Device.start().powerCycle();
        clearProcessStatics();
        DLNAManager.getInstance().setCurrentServerDevice(null);
        DLNAManager.getInstance().setCurrentRendererDevice(null);
        // Robolectric's MediaPlayer plays only what it is told about: the service's silent notice.mp3
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        offer(AndroidUpnpServiceImpl.class, Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get().onBind(null));
        offer(MediaControlService.class, Robolectric.buildService(MediaControlService.class).create().get().onBind(null));
        super.onCreate();
    }

    /**
     * Robolectric ends each test with onTerminate: the position poller stops, and what it had
     * under way is let through, so that it reaches no later test.
     */
    @Override
    public void onTerminate() {
        DLNAManager.getInstance().stopLocalTimer();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        super.onTerminate();
    }

    private void offer(Class<?> service, IBinder binder) {
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, service),
                new ComponentName(this, service), binder);
    }

    private static void clearProcessStatics() {
        try {
            for (String[] statics : PROCESS_STATICS) {
                Class<?> owner = Class.forName(statics[0]);
                for (int i = 1; i < statics.length; i++) {
                    Field field = owner.getDeclaredField(statics[i]);
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
