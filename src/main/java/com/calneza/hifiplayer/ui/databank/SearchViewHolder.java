/*
 * Row holder for SearchActivity that inflates item_search and looks up its tv_search text view.
 */
package com.calneza.hifiplayer.ui.databank;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

public class SearchViewHolder extends BaseViewHolder<String> {
    private TextView tv_search;
    public SearchViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_search);
        // Looked up once per holder, so each bind can reuse it without another search of the view
        // tree.
        tv_search=$(R.id.tv_search);
    }

    @Override
    public void setData(String data) {
        super.setData(data);
    }
}
