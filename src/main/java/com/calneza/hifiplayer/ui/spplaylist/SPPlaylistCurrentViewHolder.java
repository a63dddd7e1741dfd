/*
 * Row view for the current-playlist screen, showing number, title, duration, a collect toggle and
 * a delete button. The highlight is fixed at construction from the activity's view type. The
 * collect icon follows the item's collected flag on every bind. Both buttons report the bound item
 * and its current adapter position to one listener.
 */
package com.calneza.hifiplayer.ui.spplaylist;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.Utils;

public class SPPlaylistCurrentViewHolder extends BaseViewHolder<S5PlaylistItem> {
    private final TextView tvTrackNum;
    private final TextView tvTrackName;
    private final TextView tvTrackDuration;
    private final ImageView ivCollected;
    private final ImageView ivDelete;
    private final OnSubMenuClickListener listener;

    public SPPlaylistCurrentViewHolder(ViewGroup parent, boolean isChecked, OnSubMenuClickListener listener) {
        // This layout is shared with SPCollectedTrackViewHolder, which never touches iv_collect;
        // this holder is the one that makes the button visible.
        super(parent, R.layout.item_playlist_track_list_sp);
        this.listener = listener;
        tvTrackNum = $(R.id.tv_num);
        tvTrackName = $(R.id.tv_song_name);
        tvTrackDuration = $(R.id.tv_total_time);
        ivCollected = $(R.id.iv_collect);
        ivCollected.setVisibility(View.VISIBLE);
        ivDelete = $(R.id.iv_delete);

        // Colours are set once here and not in setData, so the view type has to keep highlighted
        // and normal rows apart.
        if (isChecked) {
            tvTrackNum.setTextColor(Color.parseColor("#FF9500"));
            tvTrackName.setTextColor(Color.parseColor("#FF9500"));
            tvTrackDuration.setTextColor(Color.parseColor("#FF9500"));
        } else {
            tvTrackNum.setTextColor(Color.parseColor("#8F8E94"));
            tvTrackName.setTextColor(Color.parseColor("#FFFFFF"));
            tvTrackDuration.setTextColor(Color.parseColor("#8F8E94"));
        }
    }

    @Override
    public void setData(final S5PlaylistItem data) {
        // Set before the null check, so even a null item shows its one-based number.
        tvTrackNum.setText(String.valueOf(getAdapterPosition() + 1));
        if (data == null) {
            return;
        }

        tvTrackName.setText(data.getTitle());
        tvTrackDuration.setText(Utils.formatSecondsToTime(data.getDuration()));
        // The icon is chosen on every bind, so after the activity flips the flag and calls
        // notifyItemChanged, it matches the new state.
        ivCollected.setImageResource(data.isCollected() ? R.drawable.ic_collected : R.drawable.ic_uncollected);
        // The listeners are replaced on every bind so they capture the item now shown; the
        // position is read when the button is clicked.
        ivCollected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }

                listener.onCollectClick(data, getAdapterPosition());
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }

                listener.onDeleteClick(data, getAdapterPosition());
            }
        });
    }

    /**
     * Both callbacks receive the item and its adapter position.
     */
    public interface OnSubMenuClickListener {
        void onCollectClick(S5PlaylistItem data, int position);

        void onDeleteClick(S5PlaylistItem data, int position);
    }
}
