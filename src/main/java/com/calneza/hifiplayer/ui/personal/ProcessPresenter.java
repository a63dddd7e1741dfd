/*
 * Empty Beam presenter for ProcessActivity that adds no behavior of its own.
 */
package com.calneza.hifiplayer.ui.personal;

import com.jude.beam.expansion.BeamBasePresenter;

public class ProcessPresenter extends BeamBasePresenter<ProcessActivity> {
}
