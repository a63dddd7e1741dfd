/*
 * Shows the tracks of one song list in a recycler list, using MySongListDetailViewHolder rows and
 * data supplied by the presenter. The list name, passed as the KEY_SONG_LIST extra, becomes the
 * toolbar title. Tapping a track uploads the whole list through UploadHelper with the tapped
 * track's position, under a progress dialog. A success caches the returned playlist and closes the
 * screen; a failure shows the error in a toast.
 */
package com.calneza.hifiplayer.ui.personal.songlist;

import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.core.utils.ToastUtil;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;

import java.util.List;

/**
 * The tracks of one song list in memory, titled with its name; a tap plays the list from that
 * track.
 */
@RequiresPresenter(MySongListDetailPresenter.class)
public class MySongListDetailActivity extends BaseListActivity<MySongListDetailPresenter, ContentItem> {

    @Override
    public int getLayout() {
        return R.layout.activity_my_song_list;
    }

    @Override
    public BaseViewHolder<ContentItem> getViewHolder(ViewGroup parent, int viewType) {
        return new MySongListDetailViewHolder(parent);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        if (tvTitle != null) {
            tvTitle.setText(getIntent().getStringExtra("KEY_SONG_LIST"));
        }
    }

    public void onItemClick(ContentItem item) {
        // The adapter's full data is uploaded, so playback continues past the tapped track.
        // indexOf returns the first equal item, so for a duplicated track playback starts at its
        // first copy.
        List<ContentItem> all = getPresenter().getAdapter().getAllData();
        getExpansion().showProgressDialog("");
        UploadHelper.uploadDLNAPlayList(all, all.indexOf(item), new UploadHelper.OnUploadListener() {
            @Override
            public void onUploadSuccess(List<S5PlaylistItem> playlist) {
                getExpansion().dismissProgressDialog();
                SPPlaylistHelper.cachePlaylist(playlist);
                finish();
            }

            @Override
            public void onUploadFailure(Exception e) {
                getExpansion().dismissProgressDialog();
                ToastUtil.makeShowShort(e.getMessage());
            }
        });
    }
}
