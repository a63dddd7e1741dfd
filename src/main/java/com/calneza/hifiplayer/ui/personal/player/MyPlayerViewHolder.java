/*
 * Binds one DeviceItem row in the picker. DLNA devices show their toString text. Device-less items
 * show their first label, with the account appended for logged-in Tidal or Kuke entries and
 * "(SMB)" for shares. Any other device-less item, which covers the section headers, is drawn
 * orange and centred.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.R;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.entity.KukeDeviceItem;
import com.calneza.smb.entity.SMBDeviceItem;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.entity.TidalDeviceItem;

public class MyPlayerViewHolder extends BaseViewHolder<DeviceItem> {

    private TextView tv_player_name;

    private RadioButton rb_player;

    /**
     * INVISIBLE rather than GONE keeps the radio button's space, so rows with and without it keep
     * the same text alignment.
     */
    public MyPlayerViewHolder(ViewGroup parent, boolean isCheck) {
        super(parent, R.layout.item_my_player);
        tv_player_name = $(R.id.tv_player_name);
        rb_player = $(R.id.rb_player);
        rb_player.setVisibility(isCheck ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setData(DeviceItem data) {
        if(data.getDevice() != null){
            tv_player_name.setText(data.toString());
            tv_player_name.setTextColor(Color.parseColor("#FFFFFF"));
            tv_player_name.setGravity(Gravity.LEFT);
        }else{
            // Every branch below resets both colour and gravity because recycled holders keep the
            // previous row's styling.
            tv_player_name.setText(data.getLabel()[0]);
            if(data instanceof  TidalDeviceItem ) {
                tv_player_name.setTextColor(Color.parseColor("#FFFFFF"));
                tv_player_name.setGravity(Gravity.START);
                if(TidalApiConfig.hasLogin(getContext())) {
                    tv_player_name.append("(" + TidalApiConfig.getAccount(getContext()) + ")");
                }
            }else if (data instanceof  KukeDeviceItem) {
                tv_player_name.setTextColor(Color.parseColor("#FFFFFF"));
                tv_player_name.setGravity(Gravity.LEFT);
                if(KukeApiConfig.hasLogin(getContext())) {
                    tv_player_name.append("(" + KukeApiConfig.getAccount(getContext()) + ")");
                }

            }else if (data instanceof  SMBDeviceItem) {
                tv_player_name.setTextColor(Color.parseColor("#FFFFFF"));
                tv_player_name.setGravity(Gravity.LEFT);
                tv_player_name.append("(SMB)");
            }
            else{
                tv_player_name.setTextColor(Color.parseColor("#FF9500"));
                tv_player_name.setGravity(Gravity.CENTER);
            }
        }
    }
}
