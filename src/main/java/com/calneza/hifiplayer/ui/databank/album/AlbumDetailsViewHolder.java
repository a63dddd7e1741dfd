/*
 * Binds one ContentItem into a numbered track row showing its title and formatted duration, and
 * forwards taps on the more icon to an optional OnMoreClickListener.
 */
package com.calneza.hifiplayer.ui.databank.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.Utils;

import org.fourthline.cling.support.model.item.Item;

/**
 * 专辑详情holder
 */
public class AlbumDetailsViewHolder extends BaseViewHolder<ContentItem> {

    private TextView tv_num;
    private TextView tv_song_name;
    private TextView tv_total_time;
    private ImageView ivMore;
    private OnMoreClickListener listener;

    public AlbumDetailsViewHolder(ViewGroup parent) {
        this(parent, null);
    }

    public AlbumDetailsViewHolder(ViewGroup parent, OnMoreClickListener listener) {
        super(parent, R.layout.item_album_details);
        tv_num = $(R.id.tv_num);
        tv_song_name = $(R.id.tv_song_name);
        tv_total_time = $(R.id.tv_total_time);
        ivMore = $(R.id.iv_more);
        this.listener = listener;
    }

    @Override
    public void setData(final ContentItem data) {
        // The number is the adapter position plus one, so the first row reads 1.
        tv_num.setText(String.valueOf(getAdapterPosition() + 1));
        if (data.isContainer()) {
            // Container rows get only the number; name, time and the more button are cleared, so a
            // recycled row keeps nothing of its last song.
            tv_song_name.setText(null);
            tv_total_time.setText(null);
            ivMore.setOnClickListener(null);
            return;
        }
        Item item = data.getItem();
        tv_song_name.setText(item.getTitle());
        // Only the first resource's duration is shown; Utils.parseDuration turns that string into
        // the displayed time.
        String duration = item.getFirstResource().getDuration();
        tv_total_time.setText(Utils.parseDuration(duration));
        // A new listener is set on every bind, so the click carries the item now bound rather than
        // one from before the row was recycled. With no listener, the tap does nothing.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMoreClick(data);
            }
        });
    }


    public interface OnMoreClickListener {
        void onMoreClick(ContentItem item);
    }
}
