/*
 * Binds one instrument to a kuke_item_instrument row, showing getInstrumentCname() next to a
 * running number.
 */
package com.calneza.kuke.ui.instrument;

import android.view.ViewGroup;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.kuke.entity.Instrument;

class InstrumentViewHolder extends BaseViewHolder<Instrument> {
    private TextView tvName, tvNum;

    public InstrumentViewHolder(ViewGroup parent) {
        super(parent, R.layout.kuke_item_instrument);
        tvName = $(R.id.tv_name);
        tvNum = $(R.id.tv_num);
    }

    @Override
    public void setData(Instrument data) {
        super.setData(data);
        // The number is the row's adapter position plus one, so the first row reads "1" and the
        // fifth reads "5".
        tvNum.setText(String.valueOf(getAdapterPosition() + 1));
        tvName.setText(data.getInstrumentCname());
    }
}
