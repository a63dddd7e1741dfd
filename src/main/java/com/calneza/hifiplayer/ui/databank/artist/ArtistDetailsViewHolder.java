package com.calneza.hifiplayer.ui.databank.artist;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.GlideUtil;

import java.net.URI;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.container.Album;
import org.fourthline.cling.support.model.container.Container;

/**
 * Binds one child of an artist container into a row. For an Album it shows the title, the first
 * artist's name and the album art; for anything else it blanks all three views.
 */
public class ArtistDetailsViewHolder extends BaseViewHolder<ContentItem> {

    private ImageView album_img;
    private TextView album_text;
    private TextView artist_text;

    public ArtistDetailsViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_artist_details);
        album_img = $(R.id.img_album);
        album_text = $(R.id.text_album_name);
        artist_text = $(R.id.text_artist);
    }

    @Override
    public void setData(ContentItem item) {
        super.setData(item);
        // getContainer is read once; an item with no container fails the instanceof test and falls
        // into the blanking branch.
        Container container = item.getContainer();
        if (container instanceof Album) {
            final Album musicAlbum = (Album) container;
            album_text.setText(musicAlbum.getTitle());
            // Only the first ARTIST property is used; with none, a fixed placeholder text is shown
            // instead of an empty label.
            PersonWithRole singer = musicAlbum.getFirstPropertyValue(DIDLObject.Property.UPNP.ARTIST.class);
            artist_text.setText(singer != null ? singer.getName() : "未知艺术家");
            URI artUrl = musicAlbum.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
            // A null URL is passed through rather than skipped, so GlideUtil is called on every
            // bind and the image view is updated even for an album without art.
            GlideUtil.loadListImage(getContext(), artUrl != null ? artUrl.toString() : null, album_img);
        } else {
            // Other children are cleared, so a recycled row keeps nothing of its last album.
            album_text.setText(null);
            artist_text.setText(null);
            GlideUtil.loadListImage(getContext(), null, album_img);
        }
    }
}
