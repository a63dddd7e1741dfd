/*
 * Binds one WorkCat row from kuke_item_workcat, showing the row's one-based rank and the category
 * name.
 */
package com.calneza.kuke.ui.workcat;

import android.view.ViewGroup;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.kuke.entity.WorkCat;

public class WorkCatViewHolder extends BaseViewHolder<WorkCat> {
    private TextView tvName;
    private TextView tvNum;

    public WorkCatViewHolder(ViewGroup parent) {
        super(parent, R.layout.kuke_item_workcat);
        tvName = $(R.id.tv_name);
        tvNum = $(R.id.tv_num);
    }

    @Override
    public void setData(WorkCat data) {
        // The rank is the adapter position plus one, so the first row reads 1.
        tvNum.setText(String.valueOf(getAdapterPosition() + 1));
        tvName.setText(data.getCategoryCName());
    }
}
