/*
 * Lists plain strings in a fragment whose presenter is FormatPresenter, set by the annotation. It
 * uses the fragment_format layout and builds each row with FormatViewHolder.
 */
package com.calneza.hifiplayer.ui.databank.format;

import android.view.ViewGroup;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

@RequiresPresenter(FormatPresenter.class)
public class FormatFragment extends BeamListFragment<FormatPresenter, String> {

	@Override
	public int getLayout() {
		return R.layout.fragment_format;
	}

	@Override
	public BaseViewHolder<String> getViewHolder(ViewGroup parent, int viewType) {
		return new FormatViewHolder(parent);
	}
}
