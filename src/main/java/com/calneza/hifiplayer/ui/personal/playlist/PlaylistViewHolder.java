/*
 * Binds a row that shows one playlist by its name string and passes that name to an optional
 * listener when the row's "more" icon is tapped.
 */
package com.calneza.hifiplayer.ui.personal.playlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

public class PlaylistViewHolder extends BaseViewHolder<String> {

    private OnMoreClickListener mListener;
    private TextView tvTitle;
    private ImageView ivMore;

    /**
     * Without a listener the "more" icon still takes taps but reports nothing.
     */
    public PlaylistViewHolder(ViewGroup parent) {
        this(parent, null);
    }

    public PlaylistViewHolder(ViewGroup parent, OnMoreClickListener clickListener) {
        super(parent, R.layout.item_playlist_list);
        mListener = clickListener;
        tvTitle = $(R.id.tv_playlist_title);
        ivMore = $(R.id.iv_more);
    }

    @Override
    public void setData(final String data) {
        tvTitle.setText(data);
        // Replaced on each bind so the tap reports the name this recycled row currently shows.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMoreClick(data);
                }
            }
        });
    }

    public interface OnMoreClickListener {
        void onMoreClick(String playlist);
    }
}
