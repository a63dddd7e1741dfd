/*
 * Binds a playlist name string into a row inflated from item_playlist_list_sp, with a single title
 * TextView and no click handling of its own.
 */
package com.calneza.hifiplayer.ui.spplaylist;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

public class SPPlaylistViewHolder extends BaseViewHolder<String> {

    private final TextView tvPlaylistName;

    public SPPlaylistViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_playlist_list_sp);
        tvPlaylistName = $(R.id.tv_playlist_title);
    }

    @Override
    public void setData(String data) {
        tvPlaylistName.setText(data);
    }

}
