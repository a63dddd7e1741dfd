/*
 * Presenter that builds the list of playlist names from the cached playlists and opens the track
 * list for a tapped name. The cache is read and the names are built on an io thread. The result is
 * handed to the refresh subscriber on the main thread.
 */
package com.calneza.hifiplayer.ui.spplaylist;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SPPlaylistListActivityPresenter extends BeamListActivityPresenter<SPPlaylistListActivity, String>
        implements RecyclerArrayAdapter.OnItemClickListener {
    @Override
    protected void onCreateView(@NonNull SPPlaylistListActivity view) {
        super.onCreateView(view);
        // The presenter itself handles row taps.
        getAdapter().setOnItemClickListener(this);
        onRefresh();
    }

    @Override
    public void onItemClick(int position) {
        // Passes the shown name and its position. Position 0 is the collected entry; position i+1
        // names cached playlist i.
        SPPlaylistTrackListActivity.start(getView(), getAdapter().getItem(position), position);
    }

    @Override
    public void onRefresh() {
        Observable.create(new Action1<Emitter<List<List<S5PlaylistItem>>>>() {
            @Override
            public void call(Emitter<List<List<S5PlaylistItem>>> emitter) {
                List<List<S5PlaylistItem>> playlistList = SPPlaylistHelper.getCachedAllPlaylist();
                emitter.onNext(playlistList);
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<List<S5PlaylistItem>>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<List<S5PlaylistItem>> lists) {
                        // A fixed collect entry comes first, then one name per cached playlist.
                        // For example, two cached playlists give the collect name, then the
                        // new-playlist name with 1, then with 2. An empty cache leaves only the
                        // collect entry.
                        List<String> playlistNames = new ArrayList<>();
                        // 收藏歌单
                        playlistNames.add(getView().getString(R.string.playlist_collect));
                        // 每个缓存的歌单一项，按序号命名
                        int count = lists.size();
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                playlistNames.add(getView().getString(R.string.playlist_new) + (i + 1));
                            }
                        }
                        return Observable.just(playlistNames);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getRefreshSubscriber());
    }
}
