package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

/**
 * Stand-in for Cling's DefaultRegistryListener (org.fourthline.cling): a listener that does
 * nothing until overridden.
 */
public class DefaultRegistryListener implements RegistryListener {

    @Override
    public void deviceAdded(Registry registry, Device device) {
    }

    @Override
    public void deviceRemoved(Registry registry, Device device) {
    }
}
