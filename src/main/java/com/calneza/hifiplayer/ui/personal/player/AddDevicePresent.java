/*
 * Empty Beam presenter bound to AddDeviceActivity; it adds nothing to its base.
 */
package com.calneza.hifiplayer.ui.personal.player;

import com.jude.beam.expansion.BeamBasePresenter;

public class AddDevicePresent extends BeamBasePresenter<AddDeviceActivity> {
}
