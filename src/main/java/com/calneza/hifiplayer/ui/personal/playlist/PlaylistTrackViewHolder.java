/*
 * Binds one playlist track row: its 1-based position, title and formatted duration, plus a "more"
 * icon that reports the row's item to an optional listener. The listener is fixed when the holder
 * is built, while the item it receives is captured at each bind.
 */
package com.calneza.hifiplayer.ui.personal.playlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.Utils;

public class PlaylistTrackViewHolder extends BaseViewHolder<S5PlaylistItem> {

    private OnMoreClickListener mListener;
    private TextView tv_num;
    private TextView tv_song_name;
    private TextView tv_total_time;
    private ImageView ivMore;


    /**
     * Builds a holder with no listener, so taps on the "more" icon do nothing.
     */
    public PlaylistTrackViewHolder(ViewGroup parent) {
        this(parent, null);
    }

    public PlaylistTrackViewHolder(ViewGroup parent, OnMoreClickListener clickListener) {
        super(parent, R.layout.item_album_details);
        mListener = clickListener;

        tv_num = $(R.id.tv_num);
        tv_song_name = $(R.id.tv_song_name);
        tv_total_time = $(R.id.tv_total_time);
        ivMore = $(R.id.iv_more);
    }

    @Override
    public void setData(final S5PlaylistItem data) {
        // Adapter position 0 shows as "1", position 4 as "5".
        this.tv_num.setText(String.valueOf(getAdapterPosition() + 1));
        // A fresh listener is set on every bind, so a recycled row reports the item it now shows
        // rather than the one it held before.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMoreClick(data);
                }
            }
        });
        this.tv_song_name.setText(data.getTitle());
        this.tv_total_time.setText(Utils.formatSecondsToTime(data.getDuration()));
    }

    public interface OnMoreClickListener {
        void onMoreClick(S5PlaylistItem s5PlaylistItem);
    }
}
