/*
 * Fills the add-device list from the Wi-Fi scanner. Each refresh asks WifiManager to scan, reads
 * its current results, strips entries with an empty or repeated SSID, and passes the list to the
 * Beam refresh subscriber. Row taps are forwarded to the activity.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class AddDeviceStepOnePresent extends BeamListActivityPresenter<AddDeviceStepOneActivity, ScanResult> {

    private WifiManager mWifiManager;

    @Override
    protected void onCreateView(@NonNull AddDeviceStepOneActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                getView().onItemClick(position);
            }
        });
        // The Wi-Fi service is fetched once, from the application context, and reused on later
        // refreshes.
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) view.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // startScan only requests a scan; getScanResults returns whatever results the system holds
        // at that moment.
        mWifiManager.startScan();
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        removeEmptyAndRepeat(scanResults);
        getRefreshSubscriber().onNext(scanResults);
    }

    private void removeEmptyAndRepeat(List<ScanResult> scanResults) {
        if (scanResults == null || scanResults.isEmpty()) return;
        // Walks backwards, so removing index i never shifts entries that are still to be visited.
        // An entry is dropped if an earlier one has the same SSID, which keeps the first
        // occurrence. For example, [A, B, A, empty] becomes [A, B].
        for (int i = scanResults.size() - 1; i >= 0; i--) {
            ScanResult temp = scanResults.get(i);

            if (TextUtils.isEmpty(temp.SSID)) {
                scanResults.remove(i);
                continue;
            }
            for (int j = i - 1; j >= 0; j--) {
                if (temp.SSID.equals(scanResults.get(j).SSID)) {
                    scanResults.remove(i);
                    break;
                }
            }
        }
    }
}
