/*
 * Screen that lists the device's current playlist, with PlayListPresent supplying the data. A row
 * is highlighted when its position equals DLNAManager's current position; this choice is made
 * through the view type. A row's delete button passes its position to the presenter's remove.
 * Closing the screen plays a push-down transition.
 */
package com.calneza.hifiplayer.ui.play;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;

@RequiresPresenter(PlayListPresent.class)
public class PlayListActivity extends BaseListActivity<PlayListPresent, S5PlaylistItem> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_play_list;
    }

    @Override
    public BaseViewHolder<S5PlaylistItem> getViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the view type decides the highlight, because the holder sets its colours once in
        // its constructor.
        PlayListViewHolder viewHolder = new PlayListViewHolder(viewGroup, viewType == PlayListViewHolder.ITEM_TYPE_CURRENT);
        viewHolder.setOnDeleteClickListener(new PlayListViewHolder.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View view, int position) {
                // The position is the adapter position, read when the button is clicked.
                getPresenter().remove(position);
            }
        });
        return viewHolder;
    }

    @Override
    public int getViewType(int position) {
        // This is asked on every bind, so after notifyDataSetChanged the highlight follows the
        // player. For example, with current position 2, only row 2 gets ITEM_TYPE_CURRENT.
        return DLNAManager.getInstance().getCurrentPosition() == position ? PlayListViewHolder.ITEM_TYPE_CURRENT :
                PlayListViewHolder.ITEM_TYPE_NORMAL;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish so that it replaces the default closing transition.
        overridePendingTransition(R.anim.push_down_out, 0);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // The lookup can return null, so the title is set only when the view is found.
        TextView tvTitle = $(R.id.tv_center_name);
        if (tvTitle != null) {
            tvTitle.setText(R.string.play_list);
        }
    }
}
