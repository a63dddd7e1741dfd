/*
 * Lists albums in a page that loads lazily: AlbumPresenter fills the list when the page becomes
 * visible and routes row taps back to onItemClick. onItemClick opens AlbumDetailsActivity and
 * packs the container's fields into the extras that screen reads. A MusicAlbum supplies date,
 * first genre and album art. Any other container sends only name, id and creator, plus its title
 * under KEY_GENRE.
 */
package com.calneza.hifiplayer.ui.databank.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.view.ViewGroup;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;

import java.net.URI;

import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;

@RequiresPresenter(AlbumPresenter.class)
public class AlbumFragment extends BeamListFragment<AlbumPresenter, ContentItem> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_album;
    }

    @Override
    public BaseViewHolder<ContentItem> getViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(parent);
    }

    public void onItemClick(ContentItem item) {
        if (item.getContainer() instanceof MusicAlbum) {
            Intent it = new Intent(getActivity(), AlbumDetailsActivity.class);
            Bundle bundle = new Bundle();
            MusicAlbum container = (MusicAlbum) item.getContainer();
            bundle.putString("KEY_NAME", container.getTitle());
            // KEY_ID is the container id that AlbumDetailsPresenter browses for the tracks.
            bundle.putString("KEY_ID", container.getId());
            bundle.putString("KEY_DATE", container.getDate());
            bundle.putString("KEY_CREATOR", container.getCreator());
            bundle.putString("KEY_GENRE", container.getFirstGenre());
            // Art is optional; without it KEY_RES is stored as null, and the details screen passes
            // that null on to GlideUtil.
            URI artUri = container.getFirstAlbumArtURI();
            bundle.putString("KEY_RES", artUri != null ? artUri.toString() : null);
            it.putExtras(bundle);
            startActivity(it);
        } else {
            Intent it = new Intent(getActivity(), AlbumDetailsActivity.class);
            Bundle bundle = new Bundle();
            Container container = item.getContainer();
            bundle.putString("KEY_NAME", container.getTitle());
            bundle.putString("KEY_ID", container.getId());
            bundle.putString("KEY_CREATOR", container.getCreator());
            bundle.putString("KEY_GENRE", container.getTitle());
            it.putExtras(bundle);
            startActivity(it);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible page triggers lazyLoad, which itself refreshes only when the list is
        // empty or a server change has been flagged.
        if (isVisibleToUser) getPresenter().lazyLoad(); // 懒加载
    }

}
