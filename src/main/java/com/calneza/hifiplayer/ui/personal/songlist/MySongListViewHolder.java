/*
 * Binds a song-list row: its name, a song count taken from DLNAManager, and an image loaded
 * through GlideUtil with no source given.
 */
package com.calneza.hifiplayer.ui.personal.songlist;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.GlideUtil;

public class MySongListViewHolder extends BaseViewHolder<String> {

    private TextView tv_song_list_name = $(R.id.tv_song_list_name);
    private TextView tv_song_list_count = $(R.id.tv_song_list_count);
    private ImageView img_album = $(R.id.img_album);

    public MySongListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_my_song_list);
    }

    @Override
    public void setData(String data) {
        this.tv_song_list_name.setText(data);
        // The count is looked up from DLNAManager on every bind and inserted into the
        // format_song_size string.
        String songSize = getContext().getString(R.string.format_song_size, DLNAManager.getInstance().getSongSize(data));
        this.tv_song_list_count.setText(songSize);
        GlideUtil.loadListImage(getContext(), null, img_album);
    }
}
