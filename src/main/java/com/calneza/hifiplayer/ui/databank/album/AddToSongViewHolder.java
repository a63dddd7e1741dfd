/*
 * Binds one string, used as a playlist name, into a row: the name, a count text built from the
 * format_song_size string with the size DLNAManager reports for that name, and an album image.
 */
package com.calneza.hifiplayer.ui.databank.album;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.GlideUtil;

public class AddToSongViewHolder extends BaseViewHolder<String> {
    private TextView tv_song_list_name;
    private TextView tv_song_list_count;
    private ImageView img_album;

    public AddToSongViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_add_to_song);
        tv_song_list_name = $(R.id.tv_song_list_name);
        tv_song_list_count = $(R.id.tv_song_list_count);
        img_album = $(R.id.img_album);
    }

    @Override
    public void setData(String data) {
        tv_song_list_name.setText(data);
        // The count is looked up on every bind rather than stored, so a row shows DLNAManager's
        // current figure whenever it is recycled or rebound.
        String songSize = getContext().getString(R.string.format_song_size, DLNAManager.getInstance().getSongSize(data));
        tv_song_list_count.setText(songSize);
        GlideUtil.loadListImage(getContext(), null, img_album);
    }
}
