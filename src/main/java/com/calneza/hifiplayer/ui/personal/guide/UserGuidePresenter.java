/*
 * Presenter bound to the guide screen that adds no behavior.
 */
package com.calneza.hifiplayer.ui.personal.guide;

import com.jude.beam.expansion.BeamBasePresenter;

public class UserGuidePresenter extends BeamBasePresenter<UserGuideActivity> {

}
