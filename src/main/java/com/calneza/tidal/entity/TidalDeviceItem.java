package com.calneza.tidal.entity;

import com.calneza.dlna.dmp.DeviceItem;

public class TidalDeviceItem extends DeviceItem {

    /**
     * Always returns a single label, "Tidal", for this device type.
     */
    @Override
    public String[] getLabel(){
        String[] str = new String[1];
        str[0] = "Tidal";
        return str;
    }
}
