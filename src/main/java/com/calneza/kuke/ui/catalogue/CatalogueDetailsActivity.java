/*
 * Shows one album as a header (cover, name, release year, origin) above a list of its tracks, with
 * the paired CatalogueDetailsPresenter loading the data. The presenter calls showData with the
 * album it received and feeds the tracks into the list. Each row is a CatalogueDetailsViewHolder
 * that reports its "more" tap back here. That tap opens a bottom menu whose one entry leads to a
 * single-choice dialog of playlist names from the presenter, and the chosen name goes back to the
 * presenter to save the track. The header's add-to-list button only opens AddToSongActivity.
 */
package com.calneza.kuke.ui.catalogue;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.utils.ToastUtil;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuDialog;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuItem;
import com.calneza.hifiplayer.ui.databank.album.AddToSongActivity;
import com.calneza.hifiplayer.utils.GlideUtil;
import com.calneza.kuke.entity.Catalogue;
import com.calneza.kuke.entity.Track;

import java.util.List;

@RequiresPresenter(CatalogueDetailsPresenter.class)
public class CatalogueDetailsActivity extends BeamListActivity<CatalogueDetailsPresenter, Track>
        implements View.OnClickListener, CatalogueDetailsViewHolder.OnMoreClickListener,
        BottomMenuDialog.OnBottomMenuItemClickListener {
    /**
     * Header views are looked up in showData rather than onCreate, so they stay null until the
     * presenter has delivered the album.
     */
    private ImageView ivAlbum;
    private TextView tvAlbumName;
    private TextView tvAlbumGenre;
    private TextView tvAlbumDate;
    private TextView tvAlbumCreator;
    private TextView tvAddToList;

    /**
     * Created on the first "more" tap and reused afterwards; later taps only swap its title and
     * tag to the newly tapped track.
     */
    private BottomMenuDialog mBottomMenuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws a divider between the track rows.
        getListView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * Called by the presenter to surface request errors as a short toast.
     */
    public void showToast(String msg) {
        ToastUtil.makeShowShortSafe(msg);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // Hides the default title so only the centred tv_center_name text shows, and that text is
        // the generic album label, not this album's own name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) $(R.id.tv_center_name)).setText(R.string.album);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_album_details;
    }

    @Override
    public BaseViewHolder<Track> getViewHolder(ViewGroup parent, int viewType) {
        // Each row gets this activity as its more-click listener, so onMoreClick below receives
        // the tapped Track.
        return new CatalogueDetailsViewHolder(parent, this);
    }

    @Override
    public void onClick(View view) {
        // Only the add-to-list button is given this listener, in showData; any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.tv_add_to_list:
                addToList();
                break;
        }
    }

    private void addToList() {
        // The intent carries no extras about the album shown here.
        Intent intent = new Intent(this, AddToSongActivity.class);
        startActivity(intent);
    }

    @SuppressLint("DefaultLocale")
    public void showData(Catalogue catalogue) {
        ivAlbum = $(R.id.iv_album);
        tvAlbumName = $(R.id.tv_album_name);
        tvAlbumGenre = $(R.id.tv_album_genre);
        tvAlbumDate = $(R.id.tv_album_date);
        tvAlbumCreator = $(R.id.tv_album_creator);
        tvAddToList = $(R.id.tv_add_to_list);

        // 显示数据
        GlideUtil.loadListImage(this, catalogue.getCover500(), ivAlbum);
        tvAlbumName.setText(catalogue.getCatalogueCname());
        // The release date is shown as its year only; see getYear.
        tvAlbumDate.setText(getYear(catalogue.getReleaseDate()));
        tvAlbumCreator.setText(catalogue.getOrigin());

        tvAlbumGenre.setVisibility(View.GONE);

        // 监听器
        tvAddToList.setOnClickListener(this);
    }

    /**
     * Keeps the part before the first dash, so "2015-03-01" gives "2015". A string with no dash,
     * such as "2015", is returned unchanged, and null or empty gives the unknown-release-date
     * string.
     */
    private String getYear(String date) {
        if (TextUtils.isEmpty(date)) {
            return getString(R.string.unknown_release_date);
        } else {
            if (date.contains("-")) {
                return date.split("-")[0];
            } else {
                return date;
            }
        }
    }

    @Override
    public void onMoreClick(Track item) {
        String title = item.getTrackCTitle();
        // The dialog's tag records which track the menu acts on; onItemClickListener reads it back
        // as a Track.
        if (mBottomMenuDialog == null) {
            mBottomMenuDialog = BottomMenuDialog.newInstance(item, title, initMenuItems(), this);
        } else {
            mBottomMenuDialog.changeTitleAndTag(item, title);
        }
        // The class's simple name is used as the fragment tag.
        mBottomMenuDialog.show(getSupportFragmentManager(), BottomMenuDialog.class.getSimpleName());
    }

    /**
     * The menu has a single entry, so onItemClickListener ignores the position and always treats
     * the click as add-to-playlist.
     */
    private BottomMenuItem[] initMenuItems() {
        BottomMenuItem[] items = {
                new BottomMenuItem(R.drawable.addtolist_dark, R.string.add_to_song),
        };
        return items;
    }

    @Override
    public void onItemClickListener(BottomMenuDialog dialog, int position) {
        dialog.dismiss();
        // The custom tag is the Track stored by newInstance or changeTitleAndTag in onMoreClick.
        showSelectPlaylistDialog((Track) dialog.getCustomTag());
    }

    private void showSelectPlaylistDialog(final Track track) {
        // The presenter returns null when no server device is connected; an empty list would still
        // open an empty dialog.
        final List<String> playlistList = getPresenter().getPlaylistList();
        // 未连接服务端设备时没有播放列表
        if (playlistList == null) {
            return;
        }
        // The order of the list is kept, so which in the click callback indexes the matching
        // playlist name.
        final String[] items = playlistList.toArray(new String[0]);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.playlist_select)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭对话框
                        dialog.dismiss();
                        // 保存歌曲信息到播放列表数据表中
                        String playlistName = items[which];
                        getPresenter().saveTrackToPlaylist(track, playlistName);
                    }
                })
                .create();
        dialog.show();
    }
}
