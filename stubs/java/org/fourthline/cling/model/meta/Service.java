package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.types.UDAServiceType;

import java.util.Map;

/**
 * Stand-in for Cling's Service (org.fourthline.cling): a service of a device. On the stand-in's
 * in-process network an action call reaches the device through its Implementation.
 */
public class Service {

    /** What the device does for each action: input arguments in, output arguments out. */
    public interface Implementation {
        Map<String, Object> invoke(String actionName, Map<String, Object> input) throws ActionException;
    }

    private final UDAServiceType serviceType;
    private final Implementation implementation;
    private Device device;

    public Service(UDAServiceType serviceType, Implementation implementation) {
        this.serviceType = serviceType;
        this.implementation = implementation;
    }

    public UDAServiceType getServiceType() {
        return serviceType;
    }

    public Device getDevice() {
        return device;
    }

    void setDevice(Device device) {
        this.device = device;
    }

    public Map<String, Object> invoke(String actionName, Map<String, Object> input) throws ActionException {
        return implementation.invoke(actionName, input);
    }
}
