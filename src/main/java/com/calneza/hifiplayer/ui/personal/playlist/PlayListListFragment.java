/*
 * Fragment form of the playlist list, which shows names and opens the create dialog from its add
 * button. Its data loads only once the fragment becomes visible, through lazyLoad. A successful
 * create or edit makes the presenter reload. Rows are built without a more-click listener, so this
 * screen offers no rename or delete menu.
 */
package com.calneza.hifiplayer.ui.personal.playlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.view.ViewGroup;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

@RequiresPresenter(PlayListListFragmentPresenter.class)
public class PlayListListFragment extends BeamListFragment<PlayListListFragmentPresenter, String>
        implements PlaylistCreateOrEditDialog.OnPlaylistEditListener, PlaylistCreateOrEditDialog.OnPlaylistCreateListener {

    private PlaylistCreateOrEditDialog mDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        $(view, R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog == null) {
                    mDialog = new PlaylistCreateOrEditDialog();
                }
                mDialog.setOldSongName("");
                // The child fragment manager makes this fragment the dialog's parent fragment. The
                // dialog's onAttach then passes it to onAttachFragment, which routes the success
                // callbacks here.
                mDialog.show(getChildFragmentManager(), PlaylistCreateOrEditDialog.class.getSimpleName());
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_playlist_list;
    }

    @Override
    public BaseViewHolder<String> getViewHolder(ViewGroup parent, int viewType) {
        // A view holder built without a listener argument, unlike the activity, which passes
        // itself to receive more-clicks.
        return new PlaylistViewHolder(parent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, lazyLoad is asked to run, but it only refreshes
        // while the list is still empty; a hidden fragment never triggers a load.
        if (isVisibleToUser) {
            getPresenter().lazyLoad();
        }
    }

    @Override
    public void onPlaylistCreateSuccess() {
        getPresenter().onRefresh();
    }

    @Override
    public void onPlaylistEditSuccess() {
        getPresenter().onRefresh();
    }
}
