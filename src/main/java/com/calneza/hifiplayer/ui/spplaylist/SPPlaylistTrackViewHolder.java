/*
 * A list row for one playlist track. It shows a 1-based index, the title, the formatted duration,
 * a collected or uncollected icon, and a delete icon. Taps on the two icons are passed to an
 * OnSubMenuClickListener with the bound item and the row's adapter position at click time.
 */
package com.calneza.hifiplayer.ui.spplaylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.Utils;

public class SPPlaylistTrackViewHolder extends BaseViewHolder<S5PlaylistItem> {

    private final TextView tvTrackNum;
    private final TextView tvTrackName;
    private final TextView tvTrackDuration;
    private final ImageView ivCollected;
    private final ImageView ivDelete;

    private final OnSubMenuClickListener listener;

    public SPPlaylistTrackViewHolder(ViewGroup parent, OnSubMenuClickListener listener) {
        super(parent, R.layout.item_playlist_track_list_sp);
        this.listener = listener;
        tvTrackNum = $(R.id.tv_num);
        tvTrackName = $(R.id.tv_song_name);
        tvTrackDuration = $(R.id.tv_total_time);
        ivCollected = $(R.id.iv_collect);
        // The collect icon is made visible in code. The delete icon keeps whatever visibility the
        // layout gives it.
        ivCollected.setVisibility(View.VISIBLE);
        ivDelete = $(R.id.iv_delete);
    }

    @Override
    public void setData(final S5PlaylistItem data) {
        // The index is set before the null check, so even a null item shows a number. For example,
        // adapter position 0 shows "1".
        tvTrackNum.setText(String.valueOf(getAdapterPosition() + 1));
        if (data == null) return;
        tvTrackName.setText(data.getTitle());
        // The duration value is passed to Utils.formatSecondsToTime for display.
        tvTrackDuration.setText(Utils.formatSecondsToTime(data.getDuration()));
        ivCollected.setImageResource(data.isCollected() ? R.drawable.ic_collected : R.drawable.ic_uncollected);
        // The listeners are replaced on every bind so they capture the current item. The position
        // is read when the click happens, not when the row was bound.
        ivCollected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                listener.onCollectClick(data, getAdapterPosition());
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                listener.onDeleteClick(data, getAdapterPosition());
            }
        });
    }

    /**
     * Implemented by the activity. The position it receives is the one used for adapter
     * notifications.
     */
    public interface OnSubMenuClickListener {
        void onCollectClick(S5PlaylistItem item, int position);

        void onDeleteClick(S5PlaylistItem item, int position);
    }

}
