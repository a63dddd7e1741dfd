/*
 * Shows the server's artists in a three-column grid fed by ArtistPresenter, and opens
 * ArtistDetailsActivity when an artist is tapped. Loading is lazy: each time the fragment becomes
 * visible it asks the presenter to load, and the presenter fetches only when needed.
 */
package com.calneza.hifiplayer.ui.databank.artist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.beam.expansion.list.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;

@RequiresPresenter(ArtistPresenter.class)
public class ArtistFragment extends BeamListFragment<ArtistPresenter, ContentItem> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The span count of 3 is repeated in the footer's span below; the two must change together
        // or the footer stops filling a whole row.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 3);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                BeamListFragmentPresenter.DataAdapter adapter = getPresenter().getAdapter();
                // The footer sits at the position just past the data, so with 7 artists and a
                // footer, positions 0 to 6 take one column each and position 7 takes all three.
                if (adapter.getFooterCount() > 0 && position == adapter.getCount()) {
                    return 3;
                }
                return 1;
            }
        });
        getListView().addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        getListView().setLayoutManager(glm);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_artist;
    }

    @Override
    public BaseViewHolder<ContentItem> getViewHolder(ViewGroup parent, int viewType) {
        return new ArtistViewHolder(parent);
    }

    public void onItemClick(ContentItem item) {
        Intent intent = new Intent(getActivity(), ArtistDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The id passed here is the container whose children ArtistDetailsPresenter browses; the
        // title goes along under "KEY_NAME".
        bundle.putString("KEY_ID", item.getContainer().getId());
        bundle.putString("KEY_NAME", item.getContainer().getTitle());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //Fragment可见的时候加载数据
            getPresenter().lazyLoad();
        }
    }
}
