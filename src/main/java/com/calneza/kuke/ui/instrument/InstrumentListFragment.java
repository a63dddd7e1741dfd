/*
 * Shows instruments as a paged list. The annotation attaches InstrumentListPresenter, which
 * supplies the data, while this fragment only builds rows and sets up the list footers.
 */
package com.calneza.kuke.ui.instrument;

import android.view.ViewGroup;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.kuke.entity.Instrument;

@RequiresPresenter(InstrumentListPresenter.class)
public class InstrumentListFragment extends BeamListFragment<InstrumentListPresenter, Instrument> {
    @Override
    public BaseViewHolder<Instrument> getViewHolder(ViewGroup parent, int viewType) {
        return new InstrumentViewHolder(parent);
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
