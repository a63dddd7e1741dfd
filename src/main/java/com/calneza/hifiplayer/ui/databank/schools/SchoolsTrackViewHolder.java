/*
 * Binds one track row, showing a 1-based index, the title and the formatted duration of the first
 * resource. It forwards taps on the more icon to an optional OnMoreClickListener.
 */
package com.calneza.hifiplayer.ui.databank.schools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.Utils;

public class SchoolsTrackViewHolder extends BaseViewHolder<ContentItem> {
    private TextView tvPosition;
    private TextView tvItemName;
    private TextView tvItemDuration;
    private ImageView ivMore;
    private OnMoreClickListener mListener;

    public SchoolsTrackViewHolder(ViewGroup parent) {
        // With no listener, tapping the more icon does nothing.
        this(parent, null);
    }

    public SchoolsTrackViewHolder(ViewGroup parent, OnMoreClickListener listener) {
        super(parent, R.layout.item_genre_details);
        this.mListener = listener;
        tvPosition = $(R.id.tv_position);
        tvItemName = $(R.id.tv_item_name);
        tvItemDuration = $(R.id.tv_item_duration);
        ivMore = $(R.id.iv_more);
    }

    @Override
    public void setData(final ContentItem data) {
        // The adapter position is zero-based, so position 0 is shown as 1.
        tvPosition.setText(String.valueOf(getAdapterPosition() + 1));
        tvItemName.setText(data.getItem().getTitle());
        tvItemDuration.setText(Utils.parseDuration(data.getItem().getFirstResource().getDuration()));
        // The click listener is replaced on each bind so that a recycled holder reports the item
        // it currently shows.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onMoreClick(data);
                }
            }
        });
    }

    public interface OnMoreClickListener {
        void onMoreClick(ContentItem item);
    }
}
