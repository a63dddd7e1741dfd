package com.calneza.hifiplayer.ui.personal;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.dlna.event.RendererDeviceChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the current player's name in the personal drawer whenever the renderer changes.
 */
public class PersonalPresenter extends BeamBasePresenter<PersonalFragment> {

    @Override
    protected void onCreateView(@NonNull PersonalFragment view) {
        super.onCreateView(view);
        // Registered once the fragment's views are bound, since the sticky event of the app's
        // start is delivered at once and refreshName writes to them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRendererDeviceChange(RendererDeviceChangedEvent event) {
        getView().refreshName();
    }
}
