/*
 * Shows the tracks of one playlist, with the playlist name as the toolbar title, which the
 * presenter sets from the launching intent. Each row's more button opens a one-entry bottom menu
 * whose tag is that row's item. Choosing the entry asks the presenter to remove the track from the
 * playlist. Tapping the row itself is handled in the presenter.
 */
package com.calneza.hifiplayer.ui.personal.playlist;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuDialog;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuItem;
import com.calneza.tidal.entity.Track;

@RequiresPresenter(PlaylistTrackListActivityPresenter.class)
public class PlaylistTrackListActivity extends BaseListActivity<PlaylistTrackListActivityPresenter, S5PlaylistItem> implements PlaylistTrackViewHolder.OnMoreClickListener,
        BottomMenuDialog.OnBottomMenuItemClickListener<S5PlaylistItem> {

    /**
     * Looked up lazily on the first refreshTitle call and then reused.
     */
    private TextView tvCenterName;
    private BottomMenuDialog<S5PlaylistItem> mBottomMenuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_playlist_track_list;
    }

    @Override
    public BaseViewHolder<S5PlaylistItem> getViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistTrackViewHolder(parent, this);
    }

    /**
     * Called by the presenter during its onCreateView; if the layout has no center title view, the
     * name is simply not shown.
     */
    public void refreshTitle(String playlistName) {
        if (tvCenterName == null)
            tvCenterName = $(R.id.tv_center_name);
        if (tvCenterName != null)
            tvCenterName.setText(playlistName);
    }

    @Override
    public void onMoreClick(S5PlaylistItem s5PlaylistItem) {
        // The item is always an S5PlaylistItem here, so the title comes from its getTitle.
        String title = getTitleFromData(s5PlaylistItem);
        // One menu instance is built on first use; later calls swap in the new item as tag and
        // title.
        if (mBottomMenuDialog == null) {
            mBottomMenuDialog = BottomMenuDialog.newInstance(s5PlaylistItem, title, initMenuItems(), this);
        } else {
            mBottomMenuDialog.changeTitleAndTag(s5PlaylistItem, title);
        }
        mBottomMenuDialog.show(getSupportFragmentManager(), BottomMenuDialog.class.getSimpleName());
    }

    /**
     * Picks the title by entry type; anything else is cast to ContentItem.
     */
    private String getTitleFromData(Object data) {
        if (data instanceof S5PlaylistItem) {
            return ((S5PlaylistItem) data).getTitle();
        } else if (data instanceof Track) {
            return ((Track) data).getTitle();
        } else if (data instanceof com.calneza.kuke.entity.Track) {
            return ((com.calneza.kuke.entity.Track) data).getTrackCTitle();
        } else {
            return ((ContentItem) data).getItem().getTitle();
        }
    }

    private BottomMenuItem[] initMenuItems() {
        BottomMenuItem menuItems[] = {
                new BottomMenuItem(R.drawable.delete, R.string.track_delete_from_playlist)
        };
        return menuItems;
    }

    @Override
    public void onItemClickListener(BottomMenuDialog<S5PlaylistItem> s5PlaylistItemBottomMenuDialog, int position) {
        // The menu has a single entry, so only position 0 acts; the tag is the item stored in
        // onMoreClick.
        if (position == 0) {
            S5PlaylistItem customTag = s5PlaylistItemBottomMenuDialog.getCustomTag();
            getPresenter().removeTrack(customTag);
            s5PlaylistItemBottomMenuDialog.dismiss();
        }
    }
}
