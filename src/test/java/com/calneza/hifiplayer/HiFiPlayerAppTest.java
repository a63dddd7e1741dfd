/*
 * Checks that starting the application under Robolectric leaves the DLNA manager with a current
 * server and renderer. It also checks that sticky device-changed events are posted for both and
 * that the media control service is bound.
 */
package com.calneza.hifiplayer;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.event.RendererDeviceChangedEvent;
import com.calneza.dlna.event.ServerDeviceChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HiFiPlayerAppTest {

    @Test
    public void theStartMakesTheS5CurrentServerAndRenderer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HiFiPlayerApp);
        DLNAManager manager = DLNAManager.getInstance();
        // The test polls until both devices are non-null before comparing names, so it does not
        // depend on how soon after startup the manager picks them.
        Wait.until(() -> manager.getCurrentServerDevice() != null && manager.getCurrentRendererDevice() != null);
        // String.valueOf gives the device's display text, and a null would become the text "null"
        // rather than throw.
        assertEquals("AUNE S5 存取设备", String.valueOf(manager.getCurrentServerDevice()));
        assertEquals("AUNE S5", String.valueOf(manager.getCurrentRendererDevice()));
        // Sticky events stay on the default EventBus after posting, so a subscriber registered
        // later still receives the current devices.
        assertNotNull(EventBus.getDefault().getStickyEvent(ServerDeviceChangedEvent.class));
        assertNotNull(EventBus.getDefault().getStickyEvent(RendererDeviceChangedEvent.class));
        assertNotNull(manager.getMediaControlService());
    }
}
