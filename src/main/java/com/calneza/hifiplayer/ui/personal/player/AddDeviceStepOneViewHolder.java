/*
 * Binds one scan result to a row that shows its SSID, or its BSSID when the SSID is empty. The row
 * is orange when selected and white otherwise.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

public class AddDeviceStepOneViewHolder extends BaseViewHolder<ScanResult> {


    private TextView tv_wifi_name;
    /**
     * Fixed when the holder is built, so a holder never changes colour on rebind; a change of
     * selection reaches the row through the activity's view type.
     */
    private boolean isSelect;

    public AddDeviceStepOneViewHolder(ViewGroup parent, boolean isSelect) {
        super(parent, R.layout.item_add_device_one);
        tv_wifi_name = $(R.id.tv_wifi_name);
        this.isSelect = isSelect;
    }

    @Override
    public void setData(ScanResult data) {
        super.setData(data);
        String title = data.SSID;
        if (TextUtils.isEmpty(title)) {
            title = data.BSSID;
        }
        tv_wifi_name.setText(title);
        if (isSelect) {
            tv_wifi_name.setTextColor(Color.parseColor("#FF9500"));
        } else {
            tv_wifi_name.setTextColor(Color.WHITE);
        }
    }
}
