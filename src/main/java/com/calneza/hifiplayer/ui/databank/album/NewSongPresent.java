/*
 * Holds no logic; Beam pairs it with NewSongActivity through RequiresPresenter.
 */
package com.calneza.hifiplayer.ui.databank.album;

import com.jude.beam.expansion.BeamBasePresenter;

public class NewSongPresent extends BeamBasePresenter<NewSongActivity> {
}
