/*
 * Empty Beam presenter for AddDeviceStepFourActivity, with no logic of its own.
 */
package com.calneza.hifiplayer.ui.personal.player;

import com.jude.beam.expansion.BeamBasePresenter;

public class AddDeviceStepFourPresent extends BeamBasePresenter<AddDeviceStepFourActivity> {
}
