/*
 * Row holder for string items that inflates item_release_date and looks up its date and count text
 * views. Binding is left to the base holder.
 */
package com.calneza.hifiplayer.ui.databank.releasedate;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

public class ReleaseDateViewHolder extends BaseViewHolder<String> {

    private TextView tv_release_date;
    private TextView tv_conut;

    public ReleaseDateViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_release_date);
        tv_release_date=$(R.id.tv_release_date);
        tv_conut=$(R.id.tv_conut);
    }

    @Override
    public void setData(String data) {
        super.setData(data);

    }
}
