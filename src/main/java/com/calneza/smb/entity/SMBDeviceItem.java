package com.calneza.smb.entity;

import com.calneza.dlna.dmp.DeviceItem;

/**
 * A saved SMB share as a server source: no Cling device, its label as the only label (the key in
 * SMBConfig) and the smb:// URL of its root.
 */
public class SMBDeviceItem extends DeviceItem {

    private final String url;

    public SMBDeviceItem(String label, String url) {
        super(null, label);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
