/*
 * Binds one GenreAlbum to an album row: its title, its artist name and a cover image loaded from a
 * URL built from the album id. Null items are skipped, and a missing artist or artist name falls
 * back to a localized unknown-artist label.
 */
package com.calneza.tidal.ui.genre;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.utils.GlideUtil;
import com.calneza.tidal.entity.Artist;
import com.calneza.tidal.entity.GenreAlbum;
import com.calneza.tidal.utils.ImgUrlUtil;

public class GenreAlbumViewHolder extends BaseViewHolder<GenreAlbum> {
    /**
     * These field initializers run after the super constructor has inflated item_album, so the ids
     * can be found.
     */
    private ImageView album_img = $(R.id.img_album);
    private TextView album_text = $(R.id.text_album_name);
    private TextView artist_text = $(R.id.text_artist);

    public GenreAlbumViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_album);
    }

    @Override
    public void setData(GenreAlbum data) {
        if(data == null)
            return;

        album_text.setText(data.getTitle());
        artist_text.setText(getArtistName(data.getArtist()));

        // The cover URL depends only on the album id, converted to text.
        String imgUrl = ImgUrlUtil.getAlbumImageUrl(String.valueOf(data.getId()));
        GlideUtil.loadListImage(getContext(), imgUrl, album_img);
    }

    private String getArtistName(Artist artist){
        if(artist==null || artist.getName()==null){
            return getContext().getResources().getString(R.string.unknown_artist);
        }
        return artist.getName();
    }
}
