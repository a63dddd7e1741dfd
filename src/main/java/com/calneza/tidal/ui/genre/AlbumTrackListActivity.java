/*
 * Shows one album: a header with cover, title, release date, artist and type, above a paged list
 * of its tracks that can load more. AlbumTrackListPresenter supplies the data, calling showData
 * for the header and filling the list through Beam. Each row's more button opens a bottom menu
 * with a single add-to-playlist entry. Choosing it opens a single-choice dialog of playlist names
 * from the presenter and passes the picked name and the track back to saveTrackToPlaylist.
 */
package com.calneza.tidal.ui.genre;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListActivity;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.utils.ToastUtil;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuDialog;
import com.calneza.hifiplayer.ui.bottom_menu.BottomMenuItem;
import com.calneza.hifiplayer.utils.GlideUtil;
import com.calneza.tidal.entity.Artist;
import com.calneza.tidal.entity.GenreAlbum;
import com.calneza.tidal.entity.Track;
import com.calneza.tidal.utils.ImgUrlUtil;

import java.util.List;

@RequiresPresenter(AlbumTrackListPresenter.class)
public class AlbumTrackListActivity extends BeamListActivity<AlbumTrackListPresenter, Track> implements AlbumTrackViewHolder.OnMoreClickListener, BottomMenuDialog.OnBottomMenuItemClickListener {

    private ImageView ivAlbum;
    private TextView tvAlbumName;
    private TextView tvAlbumGenre;
    private TextView tvAlbumDate;
    private TextView tvAlbumCreator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        //header
        ivAlbum = $(R.id.iv_album);
        // These header views and ivAlbum above are found once here and reused by every showData
        // call.
        tvAlbumName = $(R.id.tv_album_name);
        tvAlbumGenre = $(R.id.tv_album_genre);
        tvAlbumDate = $(R.id.tv_album_date);
        tvAlbumCreator = $(R.id.tv_album_creator);
    }

    public void showToast(String msg) {
        ToastUtil.makeShowShortSafe(msg);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) $(R.id.tv_center_name)).setText(R.string.album);
    }

    @Override
    public int getLayout() {
        return R.layout.tidal_activity_album_details;
    }

    @Override
    public BaseViewHolder<Track> getViewHolder(ViewGroup parent, int viewType) {
        return new AlbumTrackViewHolder(parent, this);
    }

    public void showData(GenreAlbum album) {
        // The cover URL is built from the album id alone, converted to a string.
        String imgUrl = ImgUrlUtil.getAlbumImageUrl(String.valueOf(album.getId()));
        GlideUtil.loadListImage(this, imgUrl, ivAlbum);

        tvAlbumName.setText(album.getTitle());
        tvAlbumDate.setText(album.getReleaseDate());
        tvAlbumCreator.setText(getArtistName(album.getArtist()));
        tvAlbumGenre.setText(album.getType());
    }

    private String getArtistName(Artist artist) {
        // Falls back to the unknown-artist string when either the artist or its name is null.
        return artist != null && artist.getName() != null ? artist.getName() : getString(R.string.unknown_artist);
    }

    @Override
    public ListConfig getConfig() {
        return super.getConfig().setLoadmoreAble(true)
                .setLoadMoreRes(R.layout.view_more)
                .setNoMoreAble(true)
                .setNoMoreRes(R.layout.view_nomore);
    }


    /**
     * 专辑歌曲添加到歌单
     */

    private BottomMenuDialog mBottomMenuDialog;

    @Override
    public void onMoreClick(Track item) {
        String title = item.getTitle();
        // One dialog is built on the first tap and then reused. Later taps retag it with the new
        // track, which onItemClickListener reads back as the custom tag.
        if (mBottomMenuDialog == null) {
            mBottomMenuDialog = BottomMenuDialog.newInstance(item, title, initMenuItems(), this);
        } else {
            mBottomMenuDialog.changeTitleAndTag(item, title);
        }
        mBottomMenuDialog.show(getSupportFragmentManager(), BottomMenuDialog.class.getSimpleName());
    }

    private BottomMenuItem[] initMenuItems() {
        BottomMenuItem[] items = {new BottomMenuItem(R.drawable.addtolist_dark, R.string.add_to_song),
        };
        return items;
    }

    @Override
    public void onItemClickListener(BottomMenuDialog dialog, int pos) {
        // pos is not checked because the menu holds a single add-to-playlist item; the track comes
        // from the dialog's tag set in onMoreClick.
        dialog.dismiss();
        showSelectPlaylistDialog((Track) dialog.getCustomTag());
    }

    private void showSelectPlaylistDialog(final Track track) {
        final List<String> playlistList = getPresenter().getPlaylistList();
        // A null list means there is no current server device, so no dialog is shown. An empty
        // list still opens a dialog with no choices.
        if (playlistList == null) {
            return;
        }
        final String[] items = playlistList.toArray(new String[0]);
        new AlertDialog.Builder(this)
                .setTitle(R.string.playlist_select)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String playlistName = items[which];
                        getPresenter().saveTrackToPlaylist(track, playlistName);
                    }
                })
                .create()
                .show();
    }
}
