/*
 * Binds one genre card with its container's title and child count, and gives it a background that
 * cycles through five drawables by adapter position. MusicGenre containers and other containers
 * are shown the same way.
 */
package com.calneza.hifiplayer.ui.databank.schools;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;

import org.fourthline.cling.support.model.container.MusicGenre;

public class SchoolsViewHolder extends BaseViewHolder<ContentItem> {
    /**
     * Backgrounds cycle by position modulo the array length. For example, position 7 gives 7 % 5 =
     * 2, which selects genres_3.
     */
    private static final int[] RES_ARR = {
            R.drawable.genres_1,
            R.drawable.genres_2,
            R.drawable.genres_3,
            R.drawable.genres_4,
            R.drawable.genres_5
    };
    private TextView tvTitle;
    private TextView tvCount;

    public SchoolsViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_schools);
        tvTitle = $(R.id.tv_title);
        tvCount = $(R.id.tv_count);
    }

    @Override
    public void setData(ContentItem data) {
        if (data.getContainer() instanceof MusicGenre) {
            MusicGenre musicGenre = (MusicGenre) data.getContainer();
            tvTitle.setText(musicGenre.getTitle());
            // A missing child count is shown as 0 instead of leaving the field empty.
            tvCount.setText(musicGenre.getChildCount() != null ? musicGenre.getChildCount().toString() : "0");
            itemView.setBackgroundResource(RES_ARR[getAdapterPosition() % RES_ARR.length]);
            return;
        }
        // Containers other than MusicGenre use the plain container title and child count, with the
        // same 0 fallback.
        tvTitle.setText(data.getContainer().getTitle());
        tvCount.setText(data.getContainer().getChildCount() != null ? data.getContainer().getChildCount().toString() : "0");
        itemView.setBackgroundResource(RES_ARR[getAdapterPosition() % RES_ARR.length]);
    }
}
