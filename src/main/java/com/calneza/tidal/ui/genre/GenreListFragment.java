/*
 * Shows the list of genres in a fragment. GenreListFragmentPresenter loads the items and
 * GenreViewHolder draws each row. The base list fragment takes the layout and the row holder from
 * the overrides here.
 */
package com.calneza.tidal.ui.genre;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.view.ViewGroup;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.tidal.entity.Genre;

@RequiresPresenter(GenreListFragmentPresenter.class)
public class GenreListFragment extends BeamListFragment<GenreListFragmentPresenter, Genre> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added in onViewCreated, after super has set up the list view, to draw a vertical divider
        // between genres.
        getListView().addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public int getLayout() {
        return R.layout.tidal_fragment_genre_list;
    }

    @Override
    public BaseViewHolder<Genre> getViewHolder(ViewGroup parent, int viewType) {
        return new GenreViewHolder(parent);
    }
}
