package com.calneza.hifiplayer.ui.databank.samplingrate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

@RequiresPresenter(SamplingRatePresenter.class)
public class SamplingRateFragment extends BeamListFragment<SamplingRatePresenter, String> {

	/**
	 * The layout is inflated here directly, not supplied through getLayout as in the other list
	 * fragments.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sampling_rate, container, false);
		return view;
	}

	/**
	 * Every view type gets the same SamplingRateViewHolder.
	 */
	@Override
	public BaseViewHolder<String> getViewHolder(ViewGroup parent, int viewType) {
		return new SamplingRateViewHolder(parent);
	}
}
