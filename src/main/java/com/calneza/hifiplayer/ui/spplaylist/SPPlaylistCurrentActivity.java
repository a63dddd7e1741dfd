/*
 * Screen that shows the cached current playlist, with collect and delete actions on each row.
 * SPPlaylistCurrentPresenter loads the rows. This activity builds SPPlaylistCurrentViewHolder rows
 * and highlights the one whose position equals DLNAManager's current position. It handles row
 * callbacks by updating the adapter first and SPPlaylistHelper second. start opens it with a
 * push-up transition and finish closes it with a push-down one.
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
import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.play.PlayListViewHolder;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;

@RequiresPresenter(SPPlaylistCurrentPresenter.class)
public class SPPlaylistCurrentActivity extends BaseListActivity<SPPlaylistCurrentPresenter, S5PlaylistItem> {
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SPPlaylistCurrentActivity.class);
        activity.startActivity(intent);
        // Comes after startActivity so that it applies to this launch.
        activity.overridePendingTransition(R.anim.push_up_in, 0);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        if (tvTitle != null) {
            tvTitle.setText(R.string.play_list);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_play_list;
    }

    @Override
    public int getViewType(int position) {
        // Uses PlayListViewHolder's type constants, and getViewHolder compares against the same
        // constant to pick the highlight.
        return DLNAManager.getInstance().getCurrentPosition() == position ? PlayListViewHolder.ITEM_TYPE_CURRENT :
                PlayListViewHolder.ITEM_TYPE_NORMAL;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_down_out, 0);
    }

    @Override
    public BaseViewHolder<S5PlaylistItem> getViewHolder(ViewGroup parent, int viewType) {
        return new SPPlaylistCurrentViewHolder(parent, viewType == PlayListViewHolder.ITEM_TYPE_CURRENT, new SPPlaylistCurrentViewHolder.OnSubMenuClickListener() {
            @Override
            public void onCollectClick(S5PlaylistItem data, int position) {
                onItemCollectClick(data, position);
            }

            @Override
            public void onDeleteClick(S5PlaylistItem data, int position) {
                onItemDeleteClick(data, position);
            }
        });
    }

    private void onItemCollectClick(S5PlaylistItem data, int position) {
        // The flag is flipped first so that notifyItemChanged redraws the row with the new icon.
        // The change is then stored through the matching helper: collectedItem if the item became
        // collected, uncollectedItem otherwise.
        data.setCollected(!data.isCollected());
        getPresenter().getAdapter().notifyItemChanged(position);
        if (!data.isCollected()) {
            SPPlaylistHelper.uncollectedItem(data);
        } else {
            SPPlaylistHelper.collectedItem(data);
        }
    }

    private void onItemDeleteClick(S5PlaylistItem data, int position) {
        // Removes the item by object, then notifies with the position reported by the row.
        getPresenter().getAdapter().remove(data);
        getPresenter().getAdapter().notifyItemRemoved(position);

        // Only the cached last playlist changes; nothing is uploaded to the device here.
        SPPlaylistHelper.removeLastPlaylist(data);
    }
}
