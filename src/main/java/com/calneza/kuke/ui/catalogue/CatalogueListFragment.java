/*
 * Paged list of album cards, each bound by CatalogueViewHolder, with load-more and no-more footers
 * turned on. The factory methods store an id and a type string in the arguments, and
 * CatalogueListFragmentPresenter reads them to choose its query. A fragment made with the plain
 * constructor has no arguments and lists all albums.
 */
package com.calneza.kuke.ui.catalogue;

import android.os.Bundle;
import android.view.ViewGroup;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.utils.ToastUtil;
import com.calneza.kuke.entity.Catalogue;

@RequiresPresenter(CatalogueListFragmentPresenter.class)
public class CatalogueListFragment extends BeamListFragment<CatalogueListFragmentPresenter, Catalogue> {
    /**
     * The argument keys are read back by the presenter; the TYPE values below are what the
     * presenter compares the type against.
     */
    static final String KEY_ARGS_ID = "KEY_ARGS_ID";
    static final String KEY_ARGS_TYPE = "KEY_ARGS_TYPE";
    static final String TYPE_WORK_CAT = "TYPE_WORK_CAT";
    static final String TYPE_CAT_LABEL = "TYPE_CAT_LABEL";
    static final String TYPE_INSTRUMENT = "TYPE_INSTRUMENT";

    public static CatalogueListFragment newInstanceByWorkCat(String workCatId) {
        return newInstance(workCatId, TYPE_WORK_CAT);
    }

    public static CatalogueListFragment newInstanceByInstrument(String instrumentId) {
        return newInstance(instrumentId, TYPE_INSTRUMENT);
    }

    public static CatalogueListFragment newInstanceByCatLabel(String catLabelId) {
        return newInstance(catLabelId, TYPE_CAT_LABEL);
    }

    public static CatalogueListFragment newInstanceByPerson(String personId, String personType) {
        // The person's type is stored unchanged as the type, so it is told apart from the fixed
        // TYPE constants only by not matching them.
        return newInstance(personId, personType);
    }

    private static CatalogueListFragment newInstance(String id, String type) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_ID, id);
        args.putString(KEY_ARGS_TYPE, type);
        CatalogueListFragment fragment = new CatalogueListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseViewHolder<Catalogue> getViewHolder(ViewGroup parent, int viewType) {
        return new CatalogueViewHolder(parent);
    }

    @Override
    public void showError(Throwable e) {
        super.showError(e);
        // A toast with the message is shown on top of the default error state.
        ToastUtil.makeShowShortSafe(e.getMessage());
    }

    @Override
    public ListConfig getConfig() {
        // Turns on paging: a footer while more is loading and a footer once no more is available.
        return super.getConfig().setLoadmoreAble(true)
                .setLoadMoreRes(R.layout.view_more)
                .setNoMoreAble(true)
                .setNoMoreRes(R.layout.view_nomore);
    }
}
