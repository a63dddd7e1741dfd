/*
 * Binds one song of a content list: row number, title, artist and a duration read from the item's
 * first resource. Music tracks supply an artist, and other items leave it blank.
 */
package com.calneza.hifiplayer.ui.personal.songlist;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.Utils;

import org.fourthline.cling.support.model.item.MusicTrack;

public class MySongListDetailViewHolder extends BaseViewHolder<ContentItem> {

    /**
     * Field initializers run after the superclass constructor has inflated the row layout, so
     * these lookups find the views.
     */
    private TextView tv_num = $(R.id.tv_num);
    private TextView tv_song_name = $(R.id.tv_song_name);
    private TextView tv_artist = $(R.id.tv_artist);
    private TextView tv_total_time = $(R.id.tv_total_time);

    public MySongListDetailViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_my_song_list_detail);
    }

    @Override
    public void setData(ContentItem data) {
        // 1-based row number: adapter position 2 shows "3".
        this.tv_num.setText(String.valueOf(getAdapterPosition() + 1));
        if (data.getItem() instanceof MusicTrack) {
            MusicTrack track = (MusicTrack)data.getItem();
            // Only the first artist is shown; a track without one shows no artist.
            this.tv_artist.setText(track.getFirstArtist() == null ? "" : track.getFirstArtist().getName());
            this.tv_song_name.setText(track.getTitle());
            this.tv_total_time.setText(Utils.parseDuration(track.getFirstResource().getDuration()));
        } else {
            // Cleared explicitly so that a recycled row does not keep the artist of the track it
            // showed before.
            this.tv_artist.setText("");
            this.tv_song_name.setText(data.getItem().getTitle());
            this.tv_total_time.setText(Utils.parseDuration(data.getItem().getFirstResource().getDuration()));
        }
    }
}
