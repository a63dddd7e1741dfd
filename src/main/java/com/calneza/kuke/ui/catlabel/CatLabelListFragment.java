/*
 * Shows catalogue labels as a paged list. The annotation attaches CatLabelListPresenter, which
 * supplies the data, while this fragment only builds rows and sets up the list footers.
 */
package com.calneza.kuke.ui.catlabel;

import android.view.ViewGroup;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.kuke.entity.CatLabel;

@RequiresPresenter(CatLabelListPresenter.class)
public class CatLabelListFragment extends BeamListFragment<CatLabelListPresenter, CatLabel> {
    @Override
    public BaseViewHolder<CatLabel> getViewHolder(ViewGroup parent, int viewType) {
        return new CatLabelViewHolder(parent);
    }
    @Override
    public ListConfig getConfig() {
        // Load-more and no-more footers are switched on over the base configuration, so the list
        // can show a loading row at its end and an end-of-list row once paging stops.
        return super.getConfig()
                .setLoadmoreAble(true)
                .setLoadMoreRes(R.layout.view_more)
                .setNoMoreAble(true)
                .setNoMoreRes(R.layout.view_nomore);
    }
}
