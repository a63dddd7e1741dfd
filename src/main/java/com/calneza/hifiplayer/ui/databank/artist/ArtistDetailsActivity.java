/*
 * Lists the children of one artist container, which arrives as the "KEY_ID" extra, and shows each
 * through ArtistDetailsViewHolder. Its presenter loads the list and forwards row taps to
 * onItemClick, which opens AlbumDetailsActivity for album rows.
 */
package com.calneza.hifiplayer.ui.databank.artist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.databank.album.AlbumDetailsActivity;

import java.net.URI;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Album;

@RequiresPresenter(ArtistDetailsPresenter.class)
public class ArtistDetailsActivity extends BeamListActivity<ArtistDetailsPresenter, ContentItem> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_artist_details;
    }

    @Override
    public BaseViewHolder<ContentItem> getViewHolder(ViewGroup parent, int viewType) {
        return new ArtistDetailsViewHolder(parent);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tv_title = $(R.id.tv_center_name);
        // The centred title uses the album string resource, not the artist's name.
        tv_title.setText(R.string.album);
    }

    public void onItemClick(ContentItem item) {
        // Only Album children lead anywhere; a tap on any other kind of child does nothing.
        if (item.getContainer() instanceof Album) {
            Intent intent = new Intent(this, AlbumDetailsActivity.class);
            Bundle bundle = new Bundle();
            Album musicAlbum = (Album) item.getContainer();
            // Each value goes in as a String extra, so a missing date, creator or genre is stored
            // under its key as null rather than being left out.
            bundle.putString("KEY_NAME", musicAlbum.getTitle());
            bundle.putString("KEY_ID", musicAlbum.getId());
            bundle.putString("KEY_DATE", musicAlbum.getDate());
            bundle.putString("KEY_CREATOR", musicAlbum.getCreator());
            bundle.putString("KEY_GENRE", musicAlbum.getFirstPropertyValue(DIDLObject.Property.UPNP.GENRE.class));
            // The art URI is turned into text here; with no art property the extra is null, and
            // toString is never called on null.
            URI artUri = musicAlbum.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
            bundle.putString("KEY_RES", artUri != null ? artUri.toString() : null);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
