/*
 * Draws one genre row: the genre name on a background image that cycles through five drawables by
 * adapter position. The count view of the shared layout is hidden.
 */
package com.calneza.tidal.ui.genre;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.tidal.entity.Genre;

public class GenreViewHolder extends BaseViewHolder<Genre> {
    /**
     * The background is chosen by position modulo the array length, so position 7 gives index 2,
     * the third drawable.
     */
    private static final int[] RES_ARR = new int[]{R.drawable.genres_1, R.drawable.genres_2, R.drawable.genres_3, R.drawable.genres_4, R.drawable.genres_5};

    private TextView tvTitle = $(com.calneza.core.R.id.tv_title);
    private TextView tvCount = $(R.id.tv_count);

    public GenreViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_schools);
        // The item_schools layout has a count view that genre rows do not use.
        tvCount.setVisibility(View.GONE);
    }

    @Override
    public void setData(Genre data) {
        tvTitle.setText(data.getName());
        // The background follows the adapter position, so the same genre can get a different image
        // after the list changes.
        itemView.setBackgroundResource(RES_ARR[getAdapterPosition() % RES_ARR.length]);
    }
}
