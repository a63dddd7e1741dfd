/*
 * Empty Beam presenter for AddDeviceStepTwoActivity, with no logic of its own.
 */
package com.calneza.hifiplayer.ui.personal.player;

import com.jude.beam.expansion.BeamBasePresenter;

public class AddDeviceStepTwoPresent extends BeamBasePresenter<AddDeviceStepTwoActivity> {
}
