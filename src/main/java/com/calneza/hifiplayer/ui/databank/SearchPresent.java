package com.calneza.hifiplayer.ui.databank;

import com.jude.beam.expansion.list.BeamListActivityPresenter;

/**
 * Presenter for SearchActivity; the screen asks nothing of it.
 */
public class SearchPresent extends BeamListActivityPresenter<SearchActivity, String> {
}
