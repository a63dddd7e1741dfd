/*
 * Empty Beam presenter bound to BottomPlayerFragment, adding nothing to BeamBasePresenter.
 */
package com.calneza.hifiplayer.ui.databank;

import com.jude.beam.expansion.BeamBasePresenter;

public class BottomPlayerPresenter extends BeamBasePresenter<BottomPlayerFragment> {
}
