/*
 * Empty Beam presenter for AddDeviceStepThreeActivity, with no logic of its own.
 */
package com.calneza.hifiplayer.ui.personal.player;

import com.jude.beam.expansion.BeamBasePresenter;

public class AddDeviceStepThreePresent extends BeamBasePresenter<AddDeviceStepThreeActivity> {
}
