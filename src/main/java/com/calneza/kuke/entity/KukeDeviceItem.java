/*
 * A DeviceItem whose getLabel always returns the single label "Kuke".
 */
package com.calneza.kuke.entity;

import com.calneza.dlna.dmp.DeviceItem;

public class KukeDeviceItem extends DeviceItem{
    @Override
    public String[] getLabel() {
        return new String[]{
            "Kuke"
        };
    }
}
