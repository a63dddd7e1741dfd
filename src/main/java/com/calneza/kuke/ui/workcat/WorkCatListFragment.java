/*
 * Shows a paged list of WorkCat entries, binding WorkCatListPresenter through the annotation and
 * drawing each row with WorkCatViewHolder.
 */
package com.calneza.kuke.ui.workcat;

import android.view.ViewGroup;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.kuke.entity.WorkCat;

@RequiresPresenter(WorkCatListPresenter.class)
public class WorkCatListFragment extends BeamListFragment<WorkCatListPresenter, WorkCat> {

    @Override
    public BaseViewHolder<WorkCat> getViewHolder(ViewGroup parent, int viewType) {
        return new WorkCatViewHolder(parent);
    }

    @Override
    public ListConfig getConfig() {
        // Enables the load-more footer view_more while a page is loading and the view_nomore
        // footer once paging has run out.
        return super.getConfig().setLoadmoreAble(true).setLoadMoreRes(R.layout.view_more).setNoMoreAble(true).setNoMoreRes(R.layout.view_nomore);
    }
}
