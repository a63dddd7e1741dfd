/*
 * Shows a list of string entries, each bound by AddToSongViewHolder, in a list screen whose data
 * comes from AddToSongPresenter. A build button at the top opens NewSongActivity for a result. The
 * layout returned by getLayout must contain btn_build, because onCreate looks that view up and
 * attaches the click handler.
 */
package com.calneza.hifiplayer.ui.databank.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

/**
 * 添加到歌单
 */
@RequiresPresenter(AddToSongPresenter.class)
public class AddToSongActivity extends BeamListActivity<AddToSongPresenter, String> implements View.OnClickListener {
    private Button btnBuild;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnBuild = $(R.id.btn_build);
        btnBuild.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_to_song;
    }

    @Override
    public BaseViewHolder<String> getViewHolder(ViewGroup parent, int viewType) {
        return new AddToSongViewHolder(parent);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_build) {
            launchNewSong();
        }
    }

    private void launchNewSong() {
        Intent it = new Intent(this, NewSongActivity.class);
        // Started for a result with request code 999, so any result handling for this screen has
        // to check that same code.
        startActivityForResult(it, 999);
    }
}
