/*
 * First add-device step: it lists nearby Wi-Fi scan results and lets the user pick one before
 * moving on. The presenter supplies the rows and forwards row taps to onItemClick, which records
 * selectPosition and rebinds the affected rows. getViewType turns that index into a view type, and
 * the chosen ScanResult goes to step two as the scan_result extra.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.hifiplayer.R;

@RequiresPresenter(AddDeviceStepOnePresent.class)
public class AddDeviceStepOneActivity extends BaseListActivity<AddDeviceStepOnePresent, ScanResult> implements View.OnClickListener {
    private Button btn_next;
    /**
     * Index of the highlighted row, or -1 while nothing has been chosen.
     */
    private int selectPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_next = $(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // Next stays disabled until a row is tapped, so onClick never reads the adapter at index
        // -1.
        btn_next.setEnabled(false);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_device_one;
    }

    @Override
    public BaseViewHolder<ScanResult> getViewHolder(ViewGroup parent, int viewType) {
        return new AddDeviceStepOneViewHolder(parent, viewType == 0);
    }

    @Override
    public int getViewType(int position) {
        // The selected row gets its own view type, so its highlight comes from a holder built with
        // isSelect true. For example, after row 3 is tapped, row 3 is type 0 and every other row
        // is type 1.
        if (selectPosition == position) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        if (tvTitle != null) {
            tvTitle.setText(R.string.add_device);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            ScanResult scanResult = getPresenter().getAdapter().getItem(selectPosition);
            Intent intent = new Intent(this, AddDeviceStepTwoActivity.class);
            intent.putExtra("scan_result", scanResult);
            startActivity(intent);
        }
    }

    public void onItemClick(int position) {
        // Tapping the row that is already selected does nothing.
        if (selectPosition == position) return;
        btn_next.setEnabled(true);
        int oldPosition = selectPosition;
        selectPosition = position;
        // rebind the previously selected row so it loses its highlight
        if (oldPosition >= 0) {
            getPresenter().getAdapter().notifyItemChanged(oldPosition);
        }
        getPresenter().getAdapter().notifyItemChanged(selectPosition);
    }

}
