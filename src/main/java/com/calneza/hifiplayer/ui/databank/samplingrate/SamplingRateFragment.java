package com.calneza.hifiplayer.ui.databank.samplingrate;

import android.view.ViewGroup;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

@RequiresPresenter(SamplingRatePresenter.class)
public class SamplingRateFragment extends BeamListFragment<SamplingRatePresenter, String> {

	/**
	 * The layout is supplied through getLayout, as in the other list fragments, so the base list
	 * fragment sets the list up.
	 */
	@Override
	public int getLayout() {
		return R.layout.fragment_sampling_rate;
	}

	/**
	 * Every view type gets the same SamplingRateViewHolder.
	 */
	@Override
	public BaseViewHolder<String> getViewHolder(ViewGroup parent, int viewType) {
		return new SamplingRateViewHolder(parent);
	}
}
