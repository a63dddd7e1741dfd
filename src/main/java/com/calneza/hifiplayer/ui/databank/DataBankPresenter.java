/*
 * Presenter for DataBankActivity that does two jobs. At creation it loads every "modeltree" record
 * from the cloud in the background and rebuilds the shared DLNAConstants.sModelTreeList from them.
 * It also listens on EventBus for server device changes and then has the activity refresh its
 * title and rebuild its pages. The subscription lasts from onCreate to onDestroy.
 */
package com.calneza.hifiplayer.ui.databank;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.dlna.DLNAConstants;
import com.calneza.dlna.ModelTree;
import com.calneza.dlna.event.ServerDeviceChangedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataBankPresenter extends BeamBasePresenter<DataBankActivity> {

    @Override
    protected void onCreate(@NonNull DataBankActivity view, Bundle savedState) {
        // Registering before super.onCreate means a device change posted during creation is
        // already delivered.
        EventBus.getDefault().register(this);
        super.onCreate(view, savedState);
        AVQuery<AVObject> query = new AVQuery<>("modeltree");
        // The callback runs when the query finishes, so sModelTreeList is empty until then and
        // other code reading it may see no entries.
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // The list is cleared even when the query fails, so after an error it stays empty
                // rather than keeping older entries.
                DLNAConstants.sModelTreeList.clear();
                if (e == null) {
                    for (AVObject modeltree : list) {
                        ModelTree mt = new ModelTree();
                        mt.manufacturer = modeltree.getString("manufacturer");
                        mt.folder_path = modeltree.getString("folder_path");
                        mt.album_path = modeltree.getString("album_path");
                        mt.artist_path = modeltree.getString("artist_path");
                        mt.genre_path = modeltree.getString("genre_path");
                        mt.name = modeltree.getString("name");
                        mt.number = modeltree.getString("number");
                        DLNAConstants.sModelTreeList.add(mt);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because both activity methods change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDeviceChange(ServerDeviceChangedEvent changedEvent) {
        getView().refreshTitle();
        getView().setAdapter();
    }

    @Override
    protected void onCreateView(@NonNull DataBankActivity view) {
        super.onCreateView(view);
    }
}
