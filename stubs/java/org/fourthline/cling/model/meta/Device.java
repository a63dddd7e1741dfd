package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDAServiceType;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Cling's Device (org.fourthline.cling): identity, type, details and services of a
 * UPnP device.
 */
public abstract class Device<I extends DeviceIdentity> {

    private final I identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final List<Service> services;

    protected Device(I identity, DeviceType type, DeviceDetails details, Service... services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = Arrays.asList(services);
        for (Service service : services) {
            service.setDevice(this);
        }
    }

    public I getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /**
     * Checks only this device's own services; Cling's findService also searches embedded devices,
     * which are not modelled here.
     */
    public Service findService(UDAServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    /** "manufacturer modelName modelNumber", leaving out the parts that are not set. */
    public String getDisplayString() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{details.getManufacturer(), details.getModelName(), details.getModelNumber()}) {
            if (part != null && part.length() > 0) {
                sb.append(sb.length() > 0 ? " " : "").append(part);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + identity.getUdn() + " " + getDisplayString();
    }
}
