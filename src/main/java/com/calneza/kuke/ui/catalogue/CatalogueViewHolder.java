/*
 * Binds one album card in the list: its name, its origin (or a fixed unknown-artist text when
 * origin is null), and the cover from getCover200 loaded through GlideUtil.
 */
package com.calneza.kuke.ui.catalogue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.utils.GlideUtil;
import com.calneza.kuke.entity.Catalogue;

public class CatalogueViewHolder extends BaseViewHolder<Catalogue> {
    private ImageView album_img;
    private TextView album_text;
    private TextView artist_text;

    public CatalogueViewHolder(ViewGroup itemView) {
        super(itemView, R.layout.item_album);
        album_img = $(R.id.img_album);
        album_text = $(R.id.text_album_name);
        artist_text = $(R.id.text_artist);
    }

    @Override
    public void setData(Catalogue data) {
        // A null item returns early, so a recycled card keeps showing its previous album.
        if (data == null) {
            return;
        }

        album_text.setText(data.getCatalogueCname());
        artist_text.setText(data.getOrigin() != null ? data.getOrigin() : "未知艺术家");
        GlideUtil.loadListImage(getContext(), data.getCover200(), album_img);
    }
}
