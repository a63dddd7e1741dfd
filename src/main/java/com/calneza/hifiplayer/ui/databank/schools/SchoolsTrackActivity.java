/*
 * Shows the tracks under one genre container, with the header text taken from the launching
 * intent. A row's more button opens a bottom menu with a single entry. Picking that entry opens a
 * single-choice list of the current server's playlists, and the chosen name is given to the
 * presenter, which saves the track into it.
 */
package com.calneza.hifiplayer.ui.databank.schools;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuDialog;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuItem;

import java.util.List;

@RequiresPresenter(SchoolsTrackPresenter.class)
public class SchoolsTrackActivity extends BaseListActivity<SchoolsTrackPresenter, ContentItem>
        implements SchoolsTrackViewHolder.OnMoreClickListener,
        BottomMenuDialog.OnBottomMenuItemClickListener{
    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // The default toolbar title is hidden, and the name from the KEY_NAME extra is shown in
        // the centered TextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        String name = getIntent().getStringExtra("KEY_NAME");
        TextView tvCenterName = $(R.id.tv_center_name);
        tvCenterName.setText(name);
    }

    @Override
    public BaseViewHolder<ContentItem> getViewHolder(ViewGroup parent, int viewType) {
        // Passing this activity as the listener is what routes each row's more button to
        // onMoreClick.
        return new SchoolsTrackViewHolder(parent, this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_genre_details;
    }

    @Override
    public void onMoreClick(ContentItem item) {
        String title = item.getItem().getTitle();
        // One dialog is reused across taps. Later taps only swap its title and tag, and the tag is
        // the ContentItem that onItemClickListener reads back.
        if (null == mBottomMenuDialog) {
            mBottomMenuDialog = BottomMenuDialog.newInstance(item, title, initMenuItems(), this);
        } else {
            mBottomMenuDialog.changeTitleAndTag(item, title);
        }
        mBottomMenuDialog.show(getSupportFragmentManager(), BottomMenuDialog.class.getSimpleName());
    }

    private BottomMenuDialog mBottomMenuDialog;

    private BottomMenuItem[] initMenuItems() {
        // There is only one menu entry, so onItemClickListener ignores the position and always
        // opens the playlist chooser.
        return new BottomMenuItem[]{
                new BottomMenuItem(R.drawable.addtolist_dark, R.string.add_to_song),
        };
    }

    @Override
    public void onItemClickListener(BottomMenuDialog dialog, int position) {
        dialog.dismiss();
        showSelectPlaylistDialog((ContentItem) dialog.getCustomTag());
    }

    private void showSelectPlaylistDialog(final ContentItem item) {
        List<String> playlistList = getPresenter().getPlaylistList();
        // no server device selected
        if (playlistList == null) {
            return;
        }
        // The chooser's indexes match playlistList, so which maps straight to a playlist name. The
        // checked index of -1 means no entry is preselected.
        final String[] items = playlistList.toArray(new String[]{});
        new AlertDialog.Builder(this)
                .setTitle(R.string.playlist_select)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String playlistName = items[which];
                        getPresenter().saveTrackToPlaylist(item, playlistName);
                    }
                })
                .create()
                .show();
    }
}
