/*
 * Row view for a playlist track, showing its number, title and duration. Its delete button reports
 * the bound item and its adapter position to the listener given to the constructor.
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

public class SPCollectedTrackViewHolder extends BaseViewHolder<S5PlaylistItem> {
    private final TextView tvTrackNum;
    private final TextView tvTrackName;
    private final TextView tvTrackDuration;
    private final ImageView ivDelete;
    private final OnDeleteClickListener listener;

    public SPCollectedTrackViewHolder(ViewGroup parent, OnDeleteClickListener listener) {
        super(parent, R.layout.item_playlist_track_list_sp);
        this.listener = listener;
        tvTrackNum = $(R.id.tv_num);
        tvTrackName = $(R.id.tv_song_name);
        tvTrackDuration = $(R.id.tv_total_time);
        ivDelete = $(R.id.iv_delete);
    }

    @Override
    public void setData(final S5PlaylistItem data) {
        // The number is set before the null check, so a null item still shows its one-based
        // number; for example, position 3 shows 4.
        tvTrackNum.setText(String.valueOf(getAdapterPosition() + 1));
        if (data == null) {
            // For a null item, the title, duration and delete listener keep whatever an earlier
            // bind left in them.
            return;
        }

        tvTrackName.setText(data.getTitle());
        tvTrackDuration.setText(Utils.formatSecondsToTime(data.getDuration()));
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }

                // Passes both the item captured at bind time and the position read at click time,
                // so the listener can act on either.
                listener.onDeleteClick(data, getAdapterPosition());
            }
        });
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(S5PlaylistItem data, int position);
    }
}
