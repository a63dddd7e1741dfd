package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Stand-in for Cling's AndroidUpnpService (org.fourthline.cling): what the bound UPnP service
 * hands out.
 */
public interface AndroidUpnpService {

    ControlPoint getControlPoint();

    Registry getRegistry();
}
