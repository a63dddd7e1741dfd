/*
 * Presenter for the main play screen that changes the item type. changeItemType stores the type
 * and starts an upload through UploadHelper, with this presenter as the listener. On success the
 * returned playlist is cached when a server device is connected, and the type is then saved; on
 * failure only a toast is shown.
 */
package com.calneza.hifiplayer.ui.play;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.core.utils.ToastUtil;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;
import com.calneza.kuke.api.KukeApiConfig;

import java.util.List;

public class MainPlayPresent extends BeamBasePresenter<MainPlayActivity> implements UploadHelper.OnUploadListener {
    /**
     * Set before the upload starts so that onUploadSuccess saves the same type.
     */
    private String itemType;

    @Override
    protected void onCreateView(@NonNull MainPlayActivity view) {
        super.onCreateView(view);
        // Asks DLNAManager for the volume when the view is created; the returned value is not used
        // here.
        DLNAManager.getInstance().getVolume();
    }

    public void changeItemType(String itemType) {
        this.itemType = itemType;
        UploadHelper.changeItemType(itemType, this);
    }

    @Override
    public void onUploadSuccess(List<S5PlaylistItem> playlist) {
        DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
        if (serverDevice != null) {
            SPPlaylistHelper.cachePlaylist(playlist);
        }

        // Runs even with no server device, so the type is saved whether or not the playlist was
        // cached.
        KukeApiConfig.saveType(getView(), itemType);
    }

    @Override
    public void onUploadFailure(Exception e) {
        ToastUtil.makeShowShort("变更失败：" + e.getMessage());
    }
}
