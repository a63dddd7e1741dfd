/*
 * Row view for the playlist screen, showing the number, title, artist and duration of an
 * S5PlaylistItem. The highlight is fixed when the holder is built, from a flag the activity
 * derives from the view type. Delete clicks go to an optional listener with the row's current
 * adapter position.
 */
package com.calneza.hifiplayer.ui.play;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.Utils;

public class PlayListViewHolder extends BaseViewHolder<S5PlaylistItem> {
    /**
     * View type values; ITEM_TYPE_CURRENT marks the row at the player's current position, and the
     * current-playlist screen reuses both values.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_CURRENT = 1;

    /**
     * May stay null; delete clicks are then ignored.
     */
    private OnDeleteClickListener mListener;

    private TextView tv_num;
    private TextView tv_song_name;
    private TextView tv_artist;
    private TextView tv_total_time;
    private ImageView ivDelete;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public PlayListViewHolder setOnDeleteClickListener(OnDeleteClickListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public PlayListViewHolder(ViewGroup parent, boolean isChecked) {
        super(parent, R.layout.item_my_song_list_detail);
        tv_num = $(R.id.tv_num);
        tv_song_name = $(R.id.tv_song_name);
        tv_artist = $(R.id.tv_artist);
        tv_total_time = $(R.id.tv_total_time);
        ivDelete = $(R.id.iv_delete);

        // Colours are set only here and never in setData, so a holder keeps its look for its whole
        // life. Separate view types stop highlighted and normal holders from being recycled into
        // each other's rows.
        if (isChecked) {
            tv_num.setTextColor(Color.parseColor("#FF9500"));
            tv_song_name.setTextColor(Color.parseColor("#FF9500"));
            tv_artist.setTextColor(Color.parseColor("#FF9500"));
            tv_total_time.setTextColor(Color.parseColor("#FF9500"));
        } else {
            tv_num.setTextColor(Color.parseColor("#8F8E94"));
            tv_song_name.setTextColor(Color.parseColor("#FFFFFF"));
            tv_artist.setTextColor(Color.parseColor("#8F8E94"));
            tv_total_time.setTextColor(Color.parseColor("#8F8E94"));
        }
    }

    @Override
    public void setData(S5PlaylistItem playlistItem) {
        // The number is one-based and comes from the adapter position; for example, position 0
        // shows 1.
        tv_num.setText(String.valueOf(getAdapterPosition() + 1));
        tv_song_name.setText(playlistItem.getTitle());
        tv_artist.setText(playlistItem.getArtist());
        tv_total_time.setText(Utils.formatSecondsToTime(playlistItem.getDuration()));

        // A new listener is set on each bind and reads the adapter position at click time, so the
        // position stays correct after rows above it are removed.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onDeleteClick(v, getAdapterPosition());
                }
            }
        });
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int position);
    }
}
