/*
 * Screen that lists playlist names as plain strings. SPPlaylistListActivityPresenter loads the
 * names and SPPlaylistViewHolder shows them. start opens it with a push-up transition, and finish
 * closes it with a push-down one. The toolbar title is the song-list string.
 */
package com.calneza.hifiplayer.ui.spplaylist;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.hifiplayer.R;

@RequiresPresenter(SPPlaylistListActivityPresenter.class)
public class SPPlaylistListActivity extends BaseListActivity<SPPlaylistListActivityPresenter, String> {
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SPPlaylistListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_up_in, 0);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_playlist_list_sp;
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvCenterName = $(R.id.tv_center_name);
        // The lookup can return null, so the title is set only when the view is found.
        if (tvCenterName != null) {
            tvCenterName.setText(R.string.song_list);
        }
    }

    @Override
    public BaseViewHolder<String> getViewHolder(ViewGroup viewGroup, int viewType) {
        return new SPPlaylistViewHolder(viewGroup);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_down_out, 0);
    }
}
