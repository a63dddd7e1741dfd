/*
 * Shows one album. The header fields come from intent extras set by the caller, and the track list
 * is loaded by AlbumDetailsPresenter and bound by AlbumDetailsViewHolder. Each row's more button
 * calls onMoreClick, which opens a bottom menu whose single entry leads to a single-choice dialog
 * of playlists from the presenter. Picking a playlist hands the track and the playlist name back
 * to the presenter to save. The bottom menu dialog is created once and reused, and its tag is how
 * the chosen track travels from the menu to the playlist dialog.
 */
package com.calneza.hifiplayer.ui.databank.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuDialog;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuItem;
import com.calneza.hifiplayer.utils.GlideUtil;

import java.util.List;

/**
 * 专辑详情
 */
@RequiresPresenter(AlbumDetailsPresenter.class)
public class AlbumDetailsActivity extends BeamListActivity<AlbumDetailsPresenter, ContentItem>
        implements View.OnClickListener, AlbumDetailsViewHolder.OnMoreClickListener, BottomMenuDialog.OnBottomMenuItemClickListener {
    private String name;
    private String date;
    private String creator;
    private String res;
    private String genre;
    private ImageView ivAlbum;
    private TextView tvAlbumName;
    private TextView tvAlbumGenre;
    private TextView tvAlbumDate;
    private TextView tvAlbumCreator;
    private TextView tvAddToList;
    private BottomMenuDialog mBottomMenuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Any extra the caller did not set comes back null, and the matching view is then given
        // null. AlbumFragment leaves KEY_DATE and KEY_RES unset for containers that are not music
        // albums.
        name = getIntent().getStringExtra("KEY_NAME");
        date = getIntent().getStringExtra("KEY_DATE");
        creator = getIntent().getStringExtra("KEY_CREATOR");
        res = getIntent().getStringExtra("KEY_RES");
        genre = getIntent().getStringExtra("KEY_GENRE");
        ivAlbum = $(R.id.iv_album);
        tvAlbumName = $(R.id.tv_album_name);
        tvAlbumGenre = $(R.id.tv_album_genre);
        tvAlbumDate = $(R.id.tv_album_date);
        tvAlbumCreator = $(R.id.tv_album_creator);
        tvAddToList = $(R.id.tv_add_to_list);
        GlideUtil.loadListImage(this, res, ivAlbum);
        tvAlbumName.setText(name);
        tvAlbumDate.setText(date);
        tvAlbumCreator.setText(creator);
        tvAlbumGenre.setText(genre);

        tvAddToList.setOnClickListener(this);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // Hides the default action bar title; the centred tv_center_name view shows the album
        // label instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) $(R.id.tv_center_name)).setText(R.string.album);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_album_details;
    }

    @Override
    public BaseViewHolder<ContentItem> getViewHolder(ViewGroup parent, int viewType) {
        return new AlbumDetailsViewHolder(parent, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_to_list) {
            addToList();
        }
    }

    private void addToList() {
        Intent it = new Intent(this, AddToSongActivity.class);
        startActivity(it);
    }

    @Override
    public void onMoreClick(ContentItem item) {
        String title = item.getItem().getTitle();
        // Built on first use. Later taps reuse the same dialog and only swap its title and its
        // ContentItem tag, which onItemClickListener reads back.
        if (null == mBottomMenuDialog) {
            mBottomMenuDialog = BottomMenuDialog.newInstance(item, title, initMenuItems(), this);
        } else {
            mBottomMenuDialog.changeTitleAndTag(item, title);
        }
        mBottomMenuDialog.show(getSupportFragmentManager(), BottomMenuDialog.class.getSimpleName());
    }

    private BottomMenuItem[] initMenuItems() {
        // There is only one menu entry, so onItemClickListener ignores position and always goes to
        // the playlist chooser.
        return new BottomMenuItem[]{
                new BottomMenuItem(R.drawable.addtolist_dark, R.string.add_to_song)};
    }

    @Override
    public void onItemClickListener(BottomMenuDialog dialog, int position) {
        dialog.dismiss();
        showSelectPlaylistDialog((ContentItem) dialog.getCustomTag());
    }

    private void showSelectPlaylistDialog(final ContentItem item) {
        // The presenter returns null when no server device is selected. An empty list still shows
        // the dialog, just with no choices.
        List<String> playlistList = getPresenter().getPlaylistList();
        // no server device selected
        if (playlistList == null) {
            return;
        }
        // The array is final so the click listener can map which, the tapped index, back to a
        // name; for example, tapping the second entry gives items[1].
        final String[] items = playlistList.toArray(new String[0]);
        new AlertDialog.Builder(this)
                .setTitle(R.string.playlist_select)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String playlistName = items[which];
                        getPresenter().saveTrackToPlaylist(item, playlistName);
                    }
                }).create().show();
    }
}
