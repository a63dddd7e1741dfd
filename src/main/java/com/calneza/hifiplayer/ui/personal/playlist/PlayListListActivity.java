/*
 * Shows the playlists stored on the current DLNA server device as a list of names, and lets the
 * user create, rename or delete them. The add button and the rename entry both open one shared
 * create/edit dialog, and setOldSongName chooses the mode before each show. Each row's more button
 * opens a bottom menu that carries the playlist name as its tag. Its first entry opens the rename
 * dialog and its second opens a delete confirmation. When a create or rename succeeds, the dialog
 * calls back here and the presenter reloads. A delete instead pushes the helper's result straight
 * into the presenter's refresh subscriber.
 */
package com.calneza.hifiplayer.ui.personal.playlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuDialog;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuItem;
import com.calneza.hifiplayer.utils.PlaylistHelper;

import java.util.Locale;

@RequiresPresenter(PlayListListActivityPresenter.class)
public class PlayListListActivity extends BaseListActivity<PlayListListActivityPresenter, String>
        implements PlaylistCreateOrEditDialog.OnPlaylistEditListener, PlaylistCreateOrEditDialog.OnPlaylistCreateListener,
        BottomMenuDialog.OnBottomMenuItemClickListener, PlaylistViewHolder.OnMoreClickListener {

    /**
     * A single dialog instance is created on first use and reused for both creating and renaming;
     * the mode depends only on the old name set just before it is shown.
     */
    private PlaylistCreateOrEditDialog mDialog;
    /**
     * Built once on the first more-click; later clicks only change its title and tag, so the menu
     * items stay fixed.
     */
    private BottomMenuDialog mBottomMenuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        $(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateDialog();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_playlist_list;
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvCenterName = $(R.id.tv_center_name);
        if (tvCenterName != null) {
            tvCenterName.setText(R.string.song_list);
        }
    }

    @Override
    public BaseViewHolder<String> getViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(parent, this);
    }

    @Override
    public void onPlaylistCreateSuccess() {
        getPresenter().onRefresh();
    }

    @Override
    public void onPlaylistEditSuccess() {
        getPresenter().onRefresh();
    }

    @Override
    public void onItemClickListener(BottomMenuDialog bottomMenuDialog, int position) {
        // Positions follow the order in initMenuItems: 0 is rename and 1 is delete; any other
        // position does nothing and leaves the menu open. The tag is the playlist name that
        // showMenu stored.
        if (position == 0) {
            String playlistName = (String) bottomMenuDialog.getCustomTag();
            showEditDialog(playlistName);
            bottomMenuDialog.dismiss();
        } else if (position == 1) {
            String playlistName = (String) bottomMenuDialog.getCustomTag();
            showDeleteDialog(playlistName);
            bottomMenuDialog.dismiss();
        }
    }

    private void showDeleteDialog(final String playlistName) {
        String format = getResources().getString(R.string.playlist_hint_delete);
        // The resource string is a format pattern whose placeholder takes the playlist name, for
        // example the name "Jazz" filled into the delete prompt.
        String message = String.format(Locale.ENGLISH, format, playlistName);
        new AlertDialog.Builder(this)
                .setTitle(R.string.playlist_delete)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The confirm dialog is dismissed before the delete runs, so a missing
                        // server device in deletePlaylist ends silently with no feedback.
                        deletePlaylist(playlistName);
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void deletePlaylist(String playlistName) {
        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        if (deviceItem == null)
            return;
        // The helper's return value is used as the new list data and the refresh is completed, so
        // the list updates without calling onRefresh.
        getPresenter().getRefreshSubscriber().onNext(PlaylistHelper.deletePlaylist(this, deviceItem, playlistName));
        getPresenter().getRefreshSubscriber().onCompleted();
    }

    private void showCreateDialog() {
        if (mDialog == null) {
            mDialog = new PlaylistCreateOrEditDialog();
        }
        // The name is reset to empty because the reused instance may still hold the name from an
        // earlier rename; empty puts the dialog in create mode.
        mDialog.setOldSongName("");
        mDialog.show(getSupportFragmentManager(), PlaylistCreateOrEditDialog.class.getSimpleName());
    }

    private void showEditDialog(String oldSongName) {
        if (mDialog == null) {
            mDialog = new PlaylistCreateOrEditDialog();
        }
        // A non-empty old name switches the dialog to rename mode and pre-fills the input with it.
        mDialog.setOldSongName(oldSongName);
        mDialog.show(getSupportFragmentManager(), PlaylistCreateOrEditDialog.class.getSimpleName());
    }

    @Override
    public void onMoreClick(String playlist) {
        showMenu(playlist);
    }

    public void showMenu(String playlist) {
        if (mBottomMenuDialog == null) {
            // The playlist name serves as both the menu title and the custom tag that
            // onItemClickListener reads back.
            mBottomMenuDialog = BottomMenuDialog.newInstance(playlist, playlist, initMenuItems(), this);
        } else {
            mBottomMenuDialog.changeTitleAndTag(playlist, playlist);
        }
        mBottomMenuDialog.show(getSupportFragmentManager(), BottomMenuDialog.class.getSimpleName());
    }

    /**
     * The array order defines the positions handled in onItemClickListener, so reordering it swaps
     * rename and delete.
     */
    private BottomMenuItem[] initMenuItems() {
        BottomMenuItem menuItems[] = {
                new BottomMenuItem(R.drawable.modify, R.string.playlist_rename),
                new BottomMenuItem(R.drawable.clear, R.string.playlist_delete)
        };

        return menuItems;
    }
}
