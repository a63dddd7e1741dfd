/*
 * Shows the tracks of one playlist, chosen by an integer type passed in the launching intent,
 * under a toolbar title also taken from the intent. The presenter reads that type and returns it
 * as the view type for every row. Type 0 gives SPCollectedTrackViewHolder rows, which offer only
 * delete. Any other type gives SPPlaylistTrackViewHolder rows, which offer collect and delete. Row
 * icon clicks come back here, where the adapter is changed first and SPPlaylistHelper then records
 * the change.
 */
package com.calneza.hifiplayer.ui.spplaylist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;

@RequiresPresenter(SPPlaylistTrackListActivityPresenter.class)
public class SPPlaylistTrackListActivity extends BaseListActivity<SPPlaylistTrackListActivityPresenter,
        S5PlaylistItem> {

    protected static final String KEY_TITLE = "KEY_TITLE";
    protected static final String KEY_TYPE = "KEY_TYPE";

    /**
     * Puts the title and type into the intent. The presenter reads KEY_TYPE in its onCreate, and
     * an absent type becomes 0.
     */
    public static void start(Context context, String title, int type) {
        Intent starter = new Intent(context, SPPlaylistTrackListActivity.class);
        starter.putExtra(KEY_TITLE, title);
        starter.putExtra(KEY_TYPE, type);
        context.startActivity(starter);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_playlist_track_list_sp;
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // A null or empty title falls back to the generic tracks string, so the toolbar is never
        // blank.
        tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.playlist_tracks) : title);
    }

    @Override
    public int getViewType(int position) {
        // Every position returns the same value, so one screen never mixes the two row layouts.
        return getPresenter().type;
    }

    @Override
    public BaseViewHolder<S5PlaylistItem> getViewHolder(ViewGroup parent, int viewType) {
        // For example, type 3 builds playlist-track rows, and type 0 skips this branch and builds
        // collected-track rows.
        if (viewType != 0) {
            return new SPPlaylistTrackViewHolder(parent, new SPPlaylistTrackViewHolder
                    .OnSubMenuClickListener() {
                @Override
                public void onCollectClick(S5PlaylistItem item, int position) {
                    onItemCollectClick(item, position);
                }

                @Override
                public void onDeleteClick(S5PlaylistItem item, int position) {
                    onItemDeleteClick(item, false, position);
                }
            });
        }
        return new SPCollectedTrackViewHolder(parent, new SPCollectedTrackViewHolder.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(S5PlaylistItem item, int position) {
                onItemDeleteClick(item, true, position);
            }
        });
    }

    /**
     * Flips the flag and redraws the row, then records the new state. An item that goes from
     * collected to not collected calls uncollectedItem, and the reverse calls collectedItem.
     */
    private void onItemCollectClick(S5PlaylistItem item, int position) {
        item.setCollected(!item.isCollected());
        getPresenter().getAdapter().notifyItemChanged(position);
        if (!item.isCollected()) {
            SPPlaylistHelper.uncollectedItem(item);
        } else {
            SPPlaylistHelper.collectedItem(item);
        }
    }

    /**
     * Drops the item from the adapter at the clicked position. Rows from the collected layout are
     * uncollected. Rows from a playlist are removed from the playlist of the presenter's current
     * type.
     */
    private void onItemDeleteClick(S5PlaylistItem item, boolean isCollected, int position) {
        getPresenter().getAdapter().remove(item);
        getPresenter().getAdapter().notifyItemRemoved(position);
        if (isCollected) {
            SPPlaylistHelper.uncollectedItem(item);
        } else {
            SPPlaylistHelper.removePlaylist(getPresenter().type, item);
        }
    }

}
