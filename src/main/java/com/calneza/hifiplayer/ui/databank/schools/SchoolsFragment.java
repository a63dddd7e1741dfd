/*
 * Lists top-level containers in a fragment whose presenter is SchoolsPresenter, with 10 dp of
 * spacing between rows. Tapping a row opens SchoolsDetailsActivity for that container. Loading is
 * not started when the view is created; it is requested through the presenter's lazyLoad whenever
 * the fragment is reported visible to the user.
 */
package com.calneza.hifiplayer.ui.databank.schools;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.calneza.core.utils.DimensionUtil;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;

@RequiresPresenter(SchoolsPresenter.class)
public class SchoolsFragment extends BeamListFragment<SchoolsPresenter, ContentItem> {

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// dip2px turns 10 dp into pixels for the current screen density, so the gap looks the same
		// size on every screen.
		getListView().addItemDecoration(new SpaceDecoration(DimensionUtil.dip2px(getContext(),10)));
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_schools;
	}

	@Override
	public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
		return new SchoolsViewHolder(parent);
	}

    public void onItemClick(ContentItem contentItem){
        Intent intent=new Intent(getActivity(),SchoolsDetailsActivity.class);
        Bundle bundle=new Bundle();
        // The keys match those the details activity reads: "KEY_ID" becomes its browse root, and
        // "KEY_NAME" carries the title.
        bundle.putString("KEY_ID",contentItem.getContainer().getId());
        bundle.putString("KEY_NAME",contentItem.getContainer().getTitle());
        intent.putExtras(bundle);
        startActivity(intent);
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hint is set each time the page becomes visible, so lazyLoad is requested on every
		// switch to this page, not only the first.
		if(isVisibleToUser) {
			getPresenter().lazyLoad();
		}

	}
}
