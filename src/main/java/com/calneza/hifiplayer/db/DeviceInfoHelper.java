/*
 * Turns a server device into the two strings that scope saved playlists: a source tag and a name
 * within that source. Tidal and Kuke use the stored account name, SMB uses the device's first
 * label, and any other device is tagged dlna and named by its UDN identifier.
 */
package com.calneza.hifiplayer.db;

import android.content.Context;

import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.entity.KukeDeviceItem;
import com.calneza.smb.entity.SMBDeviceItem;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.entity.TidalDeviceItem;

public class DeviceInfoHelper {
    private final static String TYPE_PLAYLIST_TIDAL="tidal";
    private final static String TYPE_PLAYLIST_KUKE="kuke";
    private final static String TYPE_PLAYLIST_SMB="smb";
    private final static String TYPE_PLAYLIST_DLNA="dlna";

    // Returns {deviceType, deviceName} identifying the source the playlists belong to
    public static String[] getDeviceInfo(Context context, DeviceItem serverDevice) {
        final String deviceType;
        final String deviceName;
        if(serverDevice instanceof TidalDeviceItem){
            deviceType=TYPE_PLAYLIST_TIDAL;
            deviceName= TidalApiConfig.getAccount(context);
        }else if(serverDevice instanceof KukeDeviceItem){
            deviceType=TYPE_PLAYLIST_KUKE;
            deviceName= KukeApiConfig.getAccount(context);
        }else if(serverDevice instanceof SMBDeviceItem){
            deviceType=TYPE_PLAYLIST_SMB;
            deviceName=serverDevice.getLabel()[0];
        }else{
            // Any device that matches none of the checks above lands here, so the order of the
            // instanceof tests decides its tag.
            deviceType=TYPE_PLAYLIST_DLNA;
            deviceName=serverDevice.getUdn().getIdentifierString();
        }
        return new String[]{deviceType, deviceName};
    }
}
