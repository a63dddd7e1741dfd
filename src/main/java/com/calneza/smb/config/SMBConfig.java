/*
 * Keeps saved SMB devices in a private SharedPreferences file named smb_config, storing one entry
 * per device with the label as the key and the connection URL as a string value.
 */
package com.calneza.smb.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.calneza.smb.entity.SMBDeviceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SMBConfig {
    private static final String PREF_NAME = "smb_config";
    private static SharedPreferences sPref;

    /**
     * The preferences are created once from the application context and then reused, so callers
     * may pass any Context; synchronized keeps concurrent first calls from racing.
     */
    private static synchronized SharedPreferences getPref(Context context) {
        if (sPref == null) {
            sPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return sPref;
    }

    public static boolean hasLabel(Context context, String label) {
        return getPref(context).contains(label);
    }

    public static void save(Context context, String label, String url) {
        // Writes asynchronously with apply, and an existing label is overwritten, so callers that
        // must refuse duplicates check hasLabel first.
        getPref(context).edit().putString(label, url).apply();
    }

    public static void remove(Context context, String label) {
        getPref(context).edit().remove(label).apply();
    }

    public static List<SMBDeviceItem> get(Context context) {
        List<SMBDeviceItem> smbDeviceItemList = new ArrayList<>();

        Map<String, ?> all = getPref(context).getAll();

        for (String key : all.keySet()) {
            // Each value is cast to String to match what save writes; the list is not sorted and
            // follows the map's key order.
            smbDeviceItemList.add(new SMBDeviceItem(key, (String) all.get(key)));
        }
        return smbDeviceItemList;
    }
}
