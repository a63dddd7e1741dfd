/*
 * Device selection screen: it lists DeviceItem entries from MyPlayerPresenter and highlights the
 * rows at the presenter's current renderer and server positions. On save it writes those choices
 * into the DLNAManager singleton and posts an EventBus event for each one that changed. Other
 * buttons and menus open the SMB device creation screen, refresh the list, or show per-device
 * dialogs whose choices call presenter logout and removal methods. Pull-to-refresh is turned off,
 * so the toolbar menu is the way to refresh.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.RendererDeviceChangedEvent;
import com.calneza.dlna.event.ServerDeviceChangedEvent;
import com.calneza.hifiplayer.R;
import com.calneza.smb.entity.SMBDeviceItem;
import com.calneza.smb.ui.CreateSmbDeviceActivity;

import org.greenrobot.eventbus.EventBus;

@RequiresPresenter(MyPlayerPresenter.class)
public class MyPlayerActivity extends BaseListActivity<MyPlayerPresenter, DeviceItem> implements View.OnClickListener {

    private Button btn_add_device;
    private Button btn_save;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        btn_save = $(R.id.btn_save);
        btn_add_device = $(R.id.btn_add_device);
        btn_add_device.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_player;
    }

    @Override
    public BaseViewHolder<DeviceItem> getViewHolder(ViewGroup parent, int viewType) {
        // View type 1 marks a current renderer or server row and passes true to
        // MyPlayerViewHolder.
        return new MyPlayerViewHolder(parent, viewType == 1);
    }

    @Override
    public int getViewType(int position) {
        // Either match makes a row type 1, so two rows can be type 1 at once. For example, with
        // the renderer at 2 and the server at 4, rows 0 to 4 get types 0, 0, 1, 0, 1.
        return getPresenter().getCurrentRendererPosition() == position || getPresenter().getCurrentServerPosition() == position ? 1 : 0;
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        if (tvTitle != null) {
            tvTitle.setText(R.string.select_server_device);
        }
        // Replaces the default up arrow with the left drawable after the base toolbar setup.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            getPresenter().onRefresh();
            // Returning true marks the refresh item as handled, so the base class does not also
            // process it.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public ListConfig getConfig() {
        // Builds on the base configuration and changes only the refresh setting.
        return super.getConfig().setRefreshAble(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Save acts only when both presenter positions are above zero; otherwise the click
                // does nothing and the screen stays open.
                if (getPresenter().getCurrentRendererPosition() > 0 && getPresenter().getCurrentServerPosition() > 0) {

                    DeviceItem rendererDevice = DLNAManager.getInstance().getCurrentRendererDevice();
                    // Each device is stored, and its event posted, only when it differs from what
                    // DLNAManager holds or nothing is held yet, so listeners hear only about real
                    // changes.
                    if (rendererDevice == null || !rendererDevice.equals(getPresenter().getCurrentRenderer())) {
                        DLNAManager.getInstance().setCurrentRendererDevice(getPresenter().getCurrentRenderer());
                        EventBus.getDefault().post(new RendererDeviceChangedEvent());
                    }

                    DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
                    if (serverDevice == null || !serverDevice.equals(getPresenter().getCurrentServer())) {
                        DLNAManager.getInstance().setCurrentServerDevice(getPresenter().getCurrentServer());
                        EventBus.getDefault().post(new ServerDeviceChangedEvent());
                    }
                    finish();
                }
                break;
            case R.id.btn_add_device:
                // The result returns through onActivityResult under
                // MyPlayerPresenter.REQUEST_CODE_ADD_SMB.
                startActivityForResult(new Intent(this, CreateSmbDeviceActivity.class), MyPlayerPresenter.REQUEST_CODE_ADD_SMB);
                break;
        }
    }

    public void showDeviceKukeDialog() {
        // Choosing any item in the kuke_menu list calls doKukeLogout; which item was picked is not
        // checked.
        new AlertDialog.Builder(this).setItems(R.array.kuke_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().doKukeLogout();
            }
        }).setCancelable(true).create().show();
    }

    public void showDeviceSMBDialog(final SMBDeviceItem deviceItem, final int position) {
        // deviceItem and position are captured for the click callback, which removes that SMB
        // device whichever item is chosen.
        new AlertDialog.Builder(this).setItems(R.array.smb_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().removeSMBDevice(deviceItem, position);
            }
        }).setCancelable(true).create().show();
    }

    public void showDeviceTidalDialog() {
        new AlertDialog.Builder(this).setItems(R.array.tidal_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().doTidalLogout();
            }
        }).setCancelable(true).create().show();
    }
}
