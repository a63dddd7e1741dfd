/*
 * List presenter for FormatFragment that adds nothing to the base presenter.
 */
package com.calneza.hifiplayer.ui.databank.format;

import com.jude.beam.expansion.list.BeamListFragmentPresenter;

public class FormatPresenter extends BeamListFragmentPresenter<FormatFragment, String> {

}
