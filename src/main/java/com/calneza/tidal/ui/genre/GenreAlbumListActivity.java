/*
 * Shows the albums of one genre as a paged list. GenreAlbumListActivityPresenter supplies the data
 * and GenreAlbumViewHolder draws each row. The base list activity builds the screen from
 * getLayout, getViewHolder and getConfig. The presenter calls refreshTitle once it has read the
 * genre from the launch intent.
 */
package com.calneza.tidal.ui.genre;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListActivity;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.tidal.entity.GenreAlbum;

@RequiresPresenter(GenreAlbumListActivityPresenter.class)
public class GenreAlbumListActivity extends BeamListActivity<GenreAlbumListActivityPresenter, GenreAlbum> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds a vertical divider between rows. This runs after super.onCreate so that the list
        // view from the layout already exists.
        getListView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // The toolbar title is hidden because refreshTitle shows the genre name in the layout's
        // centered text view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public int getLayout() {
        return R.layout.tidal_activity_genre_album_list;
    }

    @Override
    public BaseViewHolder<GenreAlbum> getViewHolder(ViewGroup parent, int viewType) {
        return new GenreAlbumViewHolder(parent);
    }

    public void refreshTitle(String name){
            // The view is found by id in the activity layout, so tv_center_name must exist in
            // tidal_activity_genre_album_list.
            TextView tvCenter = $(R.id.tv_center_name);
            tvCenter.setText(name);
    }

    @Override
    public ListConfig getConfig() {
        // Enables paging on top of the base configuration, so the presenter's onLoadMore is used
        // and the list has layouts for the loading and no-more states.
        return super.getConfig()
                .setLoadmoreAble(true)
                //上拉加载中显示的界面
                .setLoadMoreRes(R.layout.view_more)
                //加载完毕后没有更多数据的显示的界面
                .setNoMoreAble(true)
                .setNoMoreRes(R.layout.view_nomore);
    }
}
