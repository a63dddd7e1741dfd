/*
 * Device item whose getLabel returns a new one-element array on each call.
 */
package com.calneza.tidal.entity;

import com.calneza.dlna.dmp.DeviceItem;

public class TidalDeviceItem extends DeviceItem {

    @Override
    public String[] getLabel(){
        return new String[]{"Tidal"};
    }
}
