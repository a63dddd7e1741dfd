/*
 * Row holder for string items that inflates item_sampling_rate and binds no data of its own.
 */
package com.calneza.hifiplayer.ui.databank.samplingrate;

import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

public class SamplingRateViewHolder extends BaseViewHolder<String> {

    public SamplingRateViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_sampling_rate);
    }
}
