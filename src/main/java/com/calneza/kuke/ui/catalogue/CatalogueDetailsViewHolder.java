/*
 * Binds one track row of the album detail list: a 1-based position number, the title and a
 * formatted duration. It also has a more button that forwards the row's Track to the listener
 * given at construction, which CatalogueDetailsActivity supplies as itself.
 */
package com.calneza.kuke.ui.catalogue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.utils.Utils;
import com.calneza.kuke.entity.Track;

public class CatalogueDetailsViewHolder extends BaseViewHolder<Track> {
    private TextView tv_num;
    private TextView tv_song_name;
    private TextView tv_total_time;
    private ImageView ivMore;
    /**
     * May be null, in which case taps on the more button are ignored.
     */
    private OnMoreClickListener listener;

    public CatalogueDetailsViewHolder(ViewGroup itemView, OnMoreClickListener listener) {
        super(itemView, R.layout.item_album_details);
        tv_num = $(R.id.tv_num);
        tv_song_name = $(R.id.tv_song_name);
        tv_total_time = $(R.id.tv_total_time);
        ivMore = $(R.id.iv_more);
        this.listener = listener;
    }

    @Override
    public void setData(final Track data) {
        // 注意：设置显示的编号应该是从1开始的
        tv_num.setText(String.valueOf(getAdapterPosition() + 1));
        if (data == null) {
            return;
        }
        tv_song_name.setText(data.getTrackCTitle());
        String duration = data.getTiming();
        // The raw timing string is formatted by Utils.parseDuration before display.
        tv_total_time.setText(Utils.parseDuration(duration));

        // A new listener is made on each bind and captures the current data, so a recycled row
        // reports the track it now shows.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreClick(data);
                }
            }
        });
    }

    public interface OnMoreClickListener {
        void onMoreClick(Track item);
    }
}
