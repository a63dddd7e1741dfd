/*
 * Empty Beam presenter bound to SplashActivity through @RequiresPresenter.
 */
package com.calneza.hifiplayer.ui.login;

import com.jude.beam.expansion.BeamBasePresenter;

public class SplashPresenter extends BeamBasePresenter<SplashActivity> {
}
