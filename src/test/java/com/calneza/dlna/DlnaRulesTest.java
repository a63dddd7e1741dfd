/*
 * Tests two DLNA rules without a network. MediaControlService switches play models in a fixed
 * cycle. DeviceListRegistryListener passes only UPnP media servers and renderers on to its
 * callbacks. Devices are built locally as cling RemoteDevices and given to the listener directly.
 */
package com.calneza.dlna;

import com.calneza.dlna.dmp.DeviceItem;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDN;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the DLNA jobs: the play models, and how found devices are sorted. */
@RunWith(RobolectricTestRunner.class)
public class DlnaRulesTest {

    @Test
    public void playModelsCycleSequentialRandomSingle() {
        // A new service starts in sequential mode: neither random nor single.
        MediaControlService service = Robolectric.buildService(MediaControlService.class).create().get();
        assertFalse(service.isRandom() || service.isSingle());
        // Each switchModel moves one step along sequential, random, single and back to sequential,
        // so three calls return to the start.
        service.switchModel();
        assertTrue(service.isRandom());
        service.switchModel();
        assertTrue(service.isSingle());
        service.switchModel();
        assertFalse(service.isRandom() || service.isSingle());
        // without a renderer control, next and prev leave the position alone
        service.nextPlay();
        service.prevPlay();
        // -1 is the position of a service that has no renderer control.
        assertEquals(-1, service.getCurrentPosition());
    }

    @Test
    public void onlyUpnpServersAndRenderersAreSortedIntoTheirLists() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The anonymous subclass records each callback as text, so the order and kind of every
        // event can be checked in one string.
        DeviceListRegistryListener listener = new DeviceListRegistryListener() {
            @Override
            public void serverDeviceAdded(DeviceItem di) {
                calls.add("server+ " + di);
            }

            @Override
            public void rendererDeviceAdded(DeviceItem di) {
                calls.add("renderer+ " + di);
            }

            @Override
            public void serverDeviceRemoved(DeviceItem di) {
                calls.add("server- " + di);
            }

            @Override
            public void rendererDeviceRemoved(DeviceItem di) {
                calls.add("renderer- " + di);
            }
        };
        // Only server and renderer pass the filter. gateway uses the UPnP namespace with another
        // type, and vendor uses the MediaServer type in another namespace, so neither causes a
        // callback.
        RemoteDevice server = device("1", "schemas-upnp-org", "MediaServer", "Server");
        RemoteDevice renderer = device("2", "schemas-upnp-org", "MediaRenderer", "Renderer");
        RemoteDevice gateway = device("3", "schemas-upnp-org", "InternetGatewayDevice", "Gateway");
        RemoteDevice vendor = device("4", "schemas-vendor-com", "MediaServer", "Vendor");
        for (RemoteDevice device : new RemoteDevice[]{server, renderer, gateway, vendor}) {
            listener.deviceAdded(null, device);
        }
        // Removal is done in the reverse order of adding, and the recorded calls follow the order
        // of the events, not of the devices.
        listener.deviceRemoved(null, renderer);
        listener.deviceRemoved(null, server);
        // DeviceItem's toString gives the friendly name given to device().
        assertEquals("[server+ Server, renderer+ Renderer, renderer- Renderer, server- Server]", calls.toString());

        // each event makes a new item; items of one device are equal by UDN
        DeviceItem item = listener.parseDevice(server);
        // Each parseDevice call makes a new DeviceItem, yet two made from one device are equal
        // because equality uses the UDN.
        assertEquals(item, listener.parseDevice(server));
        assertFalse(item.equals(listener.parseDevice(vendor)));
        // Element 2 of the label joins "(REMOTE)" with the device type's name.
        assertEquals("(REMOTE) MediaServer", item.getLabel()[2]);
    }

    private static RemoteDevice device(String udn, String namespace, String type, String name) throws Exception {
        return new RemoteDevice(new RemoteDeviceIdentity(new UDN(udn), new URL("http://127.0.0.1/" + udn)),
                new DeviceType(namespace, type, 1), new DeviceDetails(name, "Maker", "Model", null));
    }
}
