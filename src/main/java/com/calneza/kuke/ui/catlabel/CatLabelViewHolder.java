/*
 * Binds one catalogue label to a kuke_item_catlabel row, showing its display name and its origin.
 */
package com.calneza.kuke.ui.catlabel;

import android.view.ViewGroup;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.kuke.entity.CatLabel;

class CatLabelViewHolder extends BaseViewHolder<CatLabel> {
    private TextView tvName, tvOrigin;

    public CatLabelViewHolder(ViewGroup parent) {
        super(parent, R.layout.kuke_item_catlabel);
        tvName = $(R.id.tv_name);
        tvOrigin = $(R.id.tv_origin);
    }

    @Override
    public void setData(CatLabel data) {
        super.setData(data);
        tvName.setText(data.getDisplayName());
        // The origin is passed to String.format with the origin_format string resource, so that
        // resource needs a placeholder for it.
        tvOrigin.setText(String.format(getContext().getResources().getString(R.string.origin_format), data.getOrigin()));
    }
}
