/*
 * Loads the genre list in one request on refresh and passes on only the genres that have albums.
 * Tapping a genre opens GenreAlbumListActivity with that Genre as intent data, which the album
 * list presenter reads for its title and request path.
 */
package com.calneza.tidal.ui.genre;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.tidal.api.TidalApi;
import com.calneza.tidal.api.TidalApiTransformer;
import com.calneza.tidal.entity.Genre;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class GenreListFragmentPresenter extends BeamListFragmentPresenter<GenreListFragment, Genre> {

    @Override
    protected void onCreateView(@NonNull GenreListFragment view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Genre item = getAdapter().getItem(position);
                // This Genre is the intent data that GenreAlbumListActivityPresenter casts back.
                startActivityWithData(item, GenreAlbumListActivity.class);
            }
        });
        // The list loads as soon as the view is created.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        TidalApi
                .getGenreList()
                .compose(new TidalApiTransformer<>())
                .subscribe(new Subscriber<List<Genre>>() {
                    @Override
                    public void onCompleted() {
                        getRefreshSubscriber().onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getRefreshSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(List<Genre> genreList) {
                        // A null or empty response becomes a new empty list, so the view receives
                        // an empty list rather than null.
                        if (genreList == null || genreList.isEmpty()) {
                            getRefreshSubscriber().onNext(new ArrayList<Genre>());
                            return;
                        }
                        int size = genreList.size();
                        // Walks backwards so removing index i does not shift the items still to be
                        // checked. For example, with 3 items whose last two lack albums, index 2
                        // is removed, then index 1, and index 0 stays in place. The response list
                        // itself is edited.
                        for (int i = size - 1; i >= 0; i--) {
                            Genre genre = genreList.get(i);
                            if (!genre.isHasAlbums()) {
                                genreList.remove(i);
                            }
                        }
                        getRefreshSubscriber().onNext(genreList);
                    }
                });
    }

    @Override
    public void onLoadMore() {

    }
}
