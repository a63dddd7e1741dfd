/*
 * Loads the albums of the genre passed in the launch intent, page by page, and hands each page to
 * the base presenter's list subscribers. onCreateView reads the Genre, keeps its path for every
 * later request and starts the first load. onRefresh asks for the first page, and onLoadMore asks
 * for the page after getCurPage. Both turn a null response into an empty list, so the list never
 * receives null. Tapping a row opens AlbumTrackListActivity with that album.
 */
package com.calneza.tidal.ui.genre;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.tidal.api.TidalApi;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.api.TidalApiTransformer;
import com.calneza.tidal.entity.Genre;
import com.calneza.tidal.entity.GenreAlbum;
import com.calneza.tidal.entity.GenreAlbumList;

import java.util.ArrayList;

import rx.Subscriber;

public class GenreAlbumListActivityPresenter extends BeamListActivityPresenter<GenreAlbumListActivity, GenreAlbum> {

    /**
     * Request path taken from the genre. It is set in onCreateView and must be set before
     * onRefresh or onLoadMore runs.
     */
    String path;
    Genre genre;

    @Override
    protected void onCreateView(@NonNull GenreAlbumListActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GenreAlbum item = getAdapter().getItem(position);
                // The tapped album becomes the intent data of the track list screen.
                startActivityWithData(item,AlbumTrackListActivity.class);
            }
        });
        // Expects the launcher to pass a Genre as data, as GenreListFragmentPresenter does; the
        // cast and the getName call below both need it.
        genre = (Genre) getDataFromIntent();
        getView().refreshTitle(genre.getName());
        path = genre.getPath();
        // The first page is fetched right away instead of waiting for a pull to refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at TidalApiConfig.PAGE_FIRST and reports to the refresh
        // subscriber, not the load-more one.
        TidalApi.getGenreAlbumList(path, TidalApiConfig.PAGE_FIRST)
                .compose(new TidalApiTransformer<>())
                .subscribe(new Subscriber<GenreAlbumList>() {
                    @Override
                    public void onCompleted() {
                        getRefreshSubscriber().onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getRefreshSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(GenreAlbumList genreAlbumList) {
                        // A null response becomes an empty list so the refresh subscriber still
                        // receives a value.
                        if (genreAlbumList == null) {
                            getRefreshSubscriber().onNext(new ArrayList<GenreAlbum>());
                        } else {
                            getRefreshSubscriber().onNext(genreAlbumList.getItems());
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the current one. For example, with getCurPage() at 2 this asks
        // for page 3, and the result goes to the load-more subscriber.
        TidalApi.getGenreAlbumList(path, getCurPage()+1)
                .compose(new TidalApiTransformer<>())
                .subscribe(new Subscriber<GenreAlbumList>() {
                    @Override
                    public void onCompleted() {
                        getMoreSubscriber().onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getMoreSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(GenreAlbumList genreAlbumList) {
                        // Same null handling as refresh: a missing page is passed on as an empty
                        // list.
                        if (genreAlbumList == null) {
                            getMoreSubscriber().onNext(new ArrayList<GenreAlbum>());
                        } else {
                            getMoreSubscriber().onNext(genreAlbumList.getItems());
                        }
                    }
                });
    }
}
