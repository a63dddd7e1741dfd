/*
 * List presenter for SamplingRateFragment that adds nothing to the base presenter.
 */
package com.calneza.hifiplayer.ui.databank.samplingrate;

import com.jude.beam.expansion.list.BeamListFragmentPresenter;

public class SamplingRatePresenter extends BeamListFragmentPresenter<SamplingRateFragment, String> {

}
