/*
 * Binds one album container into a row with its title, an artist line and cover art.
 */
package com.calneza.hifiplayer.ui.databank.album;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.GlideUtil;

import java.net.URI;

import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.container.MusicAlbum;

public class AlbumViewHolder extends BaseViewHolder<ContentItem> {
    private ImageView album_img;
    private TextView album_text;   //专辑名
    private TextView artist_text;   //歌手名

    public AlbumViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_album);
        album_img = $(R.id.img_album);
        album_text = $(R.id.text_album_name);
        artist_text = $(R.id.text_artist);
    }

    @Override
    public void setData(ContentItem data) {
        // MusicAlbum carries artist and art metadata. Other containers are shown by title alone,
        // which fills both text fields, and the image is given a null address.
        if (data.getContainer() instanceof MusicAlbum) {
            MusicAlbum container = (MusicAlbum) data.getContainer();
            album_text.setText(container.getTitle());
            PersonWithRole firstArtist = container.getFirstArtist();
            // A MusicAlbum with no artist shows the fixed fallback text instead.
            artist_text.setText(firstArtist != null ? firstArtist.getName() : "未知艺术家");
            URI uri = container.getFirstAlbumArtURI();
            GlideUtil.loadListImage(getContext(), uri != null ? uri.toString() : null, album_img);

        } else {
            album_text.setText(data.getContainer().getTitle());
            artist_text.setText(data.getContainer().getTitle());
            GlideUtil.loadListImage(getContext(), null, album_img);
        }
    }
}
