/*
 * Row holder for string items that inflates item_format and binds no data.
 */
package com.calneza.hifiplayer.ui.databank.format;

import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

public class FormatViewHolder extends BaseViewHolder<String> {

    public FormatViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_format);
    }
}
