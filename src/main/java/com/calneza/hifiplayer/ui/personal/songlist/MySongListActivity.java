/*
 * Shows the user's song lists as a list screen whose data comes from MySongListPresenter. Each
 * entry is a list name rendered by MySongListViewHolder, and the toolbar title is set to the
 * song-list string.
 */
package com.calneza.hifiplayer.ui.personal.songlist;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;

@RequiresPresenter(MySongListPresenter.class)
public class MySongListActivity extends BaseListActivity<MySongListPresenter, String> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_song_list;
    }

    @Override
    public BaseViewHolder<String> getViewHolder(ViewGroup parent, int viewType) {
        return new MySongListViewHolder(parent);
    }

    /**
     * The centred title view is looked up in the activity layout and may be absent, so its text is
     * set only when it is found.
     */
    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        if (tvTitle != null) {
            tvTitle.setText(R.string.song_list);
        }
    }


    public void onItemClick(ContentItem item) {

    }

}
