/*
 * Binds one track row: its 1-based position, title and formatted duration, with the more button
 * forwarding the bound track to an optional listener.
 */
package com.calneza.tidal.ui.genre;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.utils.Utils;
import com.calneza.tidal.entity.Track;

public class AlbumTrackViewHolder extends BaseViewHolder<Track> {

    private TextView tv_num;
    private TextView tv_song_name;
    private TextView tv_total_time;
    private ImageView ivMore;

    private OnMoreClickListener mListener;
    public interface OnMoreClickListener {
        void onMoreClick(Track item);
    }

    public AlbumTrackViewHolder(ViewGroup parent) {
        // Without a listener, taps on the more button do nothing.
        this(parent, null);
    }

    public AlbumTrackViewHolder(ViewGroup parent, OnMoreClickListener listener) {
        super(parent, R.layout.item_album_details);
        this.mListener = listener;
        tv_num = $(R.id.tv_num);
        tv_song_name = $(R.id.tv_song_name);
        tv_total_time = $(R.id.tv_total_time);
        ivMore = $(R.id.iv_more);
    }

    @Override
    public void setData(final Track data) {
        // Adapter position 0 shows as 1, and position 4 as 5.
        tv_num.setText(String.valueOf(getAdapterPosition() + 1));
        tv_song_name.setText(data.getTitle());
        tv_total_time.setText(Utils.formatProgressToTime(data.getDuration()));
        // The click listener is replaced on every bind, so a recycled row reports the track it now
        // shows rather than an earlier one.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) mListener.onMoreClick(data);
            }
        });
    }
}
