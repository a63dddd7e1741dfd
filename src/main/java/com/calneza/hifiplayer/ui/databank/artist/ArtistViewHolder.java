package com.calneza.hifiplayer.ui.databank.artist;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.GlideUtil;

import java.net.URI;

import org.fourthline.cling.support.model.container.MusicArtist;

/**
 * Fills one artist grid cell. A MusicArtist shows its title, first genre and discography image;
 * any other container shows its title in both text views and no image.
 */
public class ArtistViewHolder extends BaseViewHolder<ContentItem> {

    private TextView tv_artist;
    private TextView tv_artist_style;
    private ImageView iv_artist;

    public ArtistViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_artist);
        iv_artist = $(R.id.iv_artist);
        tv_artist = $(R.id.tv_artist);
        tv_artist_style = $(R.id.tv_artist_style);
    }

    @Override
    public void setData(ContentItem data) {
        if (data.getContainer() instanceof MusicArtist) {
            MusicArtist musicArtist = (MusicArtist) data.getContainer();
            tv_artist.setText(musicArtist.getTitle());
            tv_artist_style.setText(musicArtist.getFirstGenre());
            // The discography URI serves as the cell image; when it is absent, null is passed so a
            // recycled cell's image view is still updated.
            URI artUrl = musicArtist.getArtistDiscographyURI();
            GlideUtil.loadListImage(getContext(), artUrl != null ? artUrl.toString() : null, iv_artist);
        } else {// 不是普遍的DLNA服务器
            tv_artist.setText(data.getContainer().getTitle());
            tv_artist_style.setText(data.getContainer().getTitle());
            // Passing null here also replaces any image left over from an earlier artist bound to
            // this recycled cell.
            GlideUtil.loadListImage(getContext(), null, iv_artist);
        }
    }

}
