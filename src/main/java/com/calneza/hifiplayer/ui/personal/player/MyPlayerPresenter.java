/*
 * Drives a device picker list built as one renderer header, one server header, a Tidal entry, a
 * Kuke entry and the saved SMB shares, with DLNA renderers and servers added as EventBus search
 * results arrive. Renderers are inserted just before the server header, whose index is tracked in
 * mHeaderServerPosition, while servers are appended at the end. Clicks set mCurrentRenderer or
 * mCurrentServer, and onSave commits both to DLNAManager and closes the screen once both resolve
 * to positive adapter positions. Tidal, Kuke and SMB entries carry no DLNA device and must pass a
 * login or connection check before being selected. Long presses open dialogs that lead back to the
 * logout and remove methods.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.core.utils.ToastUtil;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.RendererDeviceChangedEvent;
import com.calneza.dlna.event.RendererDeviceSearchResult;
import com.calneza.dlna.event.ServerDeviceChangedEvent;
import com.calneza.dlna.event.ServerDeviceSearchResult;
import com.calneza.hifiplayer.R;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.entity.KukeDeviceItem;
import com.calneza.kuke.ui.login.KukeLoginActivity;
import com.calneza.smb.config.SMBConfig;
import com.calneza.smb.entity.SMBDeviceItem;
import com.calneza.smb.utils.SMBUtils;
import com.calneza.tidal.api.TidalApi;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.api.TidalApiTransformer;
import com.calneza.tidal.entity.DeviceCode;
import com.calneza.tidal.entity.Session;
import com.calneza.tidal.entity.TidalDeviceItem;
import com.calneza.tidal.ui.login.TidalLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyPlayerPresenter extends BeamListActivityPresenter<MyPlayerActivity, DeviceItem> {
    /**
     * Request codes let onResult tell which launched activity is returning.
     */
    protected static final int REQUEST_CODE_LOGIN_TIDAL = 999;
    protected static final int REQUEST_CODE_LOGIN_KUKE = 998;

    protected static final int REQUEST_CODE_ADD_SMB = 997;
    /**
     * Pending selections, seeded from DLNAManager in onCreate and only written back to it by
     * onSave or by the logout and remove paths.
     */
    private DeviceItem mCurrentRenderer;
    private DeviceItem mCurrentServer;
    /**
     * Single placeholder entries for the two online services; lookups find them by type rather
     * than by instance.
     */
    private DeviceItem mTidalServer;
    private DeviceItem mKukeServer;

    /**
     * mHeaderServerPosition is the server header's adapter index and also the insertion point for
     * new renderers; onRefresh resets it to 1.
     */
    private int mHeaderRenderPosition;
    private int mHeaderServerPosition;

    private DeviceItem mHeaderRenderer;
    private DeviceItem mHeaderServer;
    /**
     * The SMB items currently inside mDeviceItemList, kept so a reload can remove exactly those
     * before adding the freshly stored ones.
     */
    private final List<SMBDeviceItem> mSMBInDeviceItemList = new ArrayList<>();
    /**
     * Base list handed to the adapter on each refresh; DLNA devices are never added to it, only to
     * the adapter.
     */
    private List<DeviceItem> mDeviceItemList;

    @Override
    protected void onCreate(@NonNull MyPlayerActivity view, Bundle savedState)
    {
        super.onCreate(view, savedState);
        // Paired with the unregister in onDestroy; the search handlers below only run while
        // registered.
        EventBus.getDefault().register(this);
        mDeviceItemList = new ArrayList<>();
        mHeaderRenderer = new DeviceItem();
        mHeaderRenderer.setLabel(new String[]{getView().getString(R.string.renderer)});
        mHeaderServer = new DeviceItem();
        mHeaderServer.setLabel(new String[]{getView().getString(R.string.server)});
        mTidalServer = new TidalDeviceItem();
        mKukeServer = new KukeDeviceItem();

        // Order matters: the renderer header must sit at index 0 and the server header at index 1,
        // which onRefresh's mHeaderServerPosition = 1 relies on.
        mDeviceItemList.add(mHeaderRenderer);
        mDeviceItemList.add(mHeaderServer);
        mDeviceItemList.add(mTidalServer);
        mDeviceItemList.add(mKukeServer);


        mCurrentRenderer = DLNAManager.getInstance().getCurrentRendererDevice();
        mCurrentServer = DLNAManager.getInstance().getCurrentServerDevice();
    }



    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Servers go to the end of the list; a repeat announcement is skipped because contains
     * compares by equals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDeviceSearch(ServerDeviceSearchResult result){
        DeviceItem serverDevice = result.getServerDevice();
        boolean isAdd = result.isAdd();
        if(isAdd) {
            if(!getAdapter().getAllData().contains(serverDevice))
                getAdapter().add(serverDevice);
        }else{
            getAdapter().remove(serverDevice);
        }


    }
    /**
     * A new renderer is inserted at the server header's index, pushing the header down. For
     * example, with the header at 1 the first renderer lands at 1 and the header moves to 2. A
     * removal only decrements the index if the renderer was actually present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRendererDeviceSearch(RendererDeviceSearchResult result){
        DeviceItem rendererDevice = result.getRendererDevice();
        boolean isAdd = result.isAdd();
        if(isAdd) {
            if(!getAdapter().getAllData().contains(rendererDevice)){
                getAdapter().insert(rendererDevice,mHeaderServerPosition);
                mHeaderServerPosition++;
            }
        }else{
            if(getAdapter().getAllData().contains(rendererDevice)){
                getAdapter().remove(rendererDevice);
                mHeaderServerPosition--;
            }
        }

        getAdapter().notifyDataSetChanged();
    }
    @Override
    protected void onCreateView(@NonNull MyPlayerActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new OnDeviceItemClick());
        getAdapter().setOnItemLongClickListener(new OnDeviceItemLongClick());
        // Loads the base list and starts a DLNA search as soon as the view exists.
        onRefresh();
    }

    /**
     * Checks the share on an IO thread and handles the result on the main thread. onCompleted does
     * nothing, so the progress dialog is closed in onNext and onError instead. On success the
     * share becomes the current server unless it is already at this position, and onSave then
     * tries to commit.
     */
    private void checkSMBConnect(final SMBDeviceItem item,final int position){
        getView().getExpansion().showProgressDialog("");
        SMBUtils.checkConnect(item.getUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().getExpansion().dismissProgressDialog();
                        ToastUtil.makeShowShort("连接失败：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        getView().getExpansion().dismissProgressDialog();
                        if (mCurrentServer == null
                                || getCurrentServerPosition() != position) {
                            mCurrentServer = item;
                            getAdapter().notifyDataSetChanged();
                        }
                        onSave();
                    }
                });

    }

    private void startKukeLogin() {
        getView().startActivityForResult(new Intent(getView(), KukeLoginActivity.class), REQUEST_CODE_LOGIN_KUKE);
    }

    /**
     * Validates the stored Tidal session by requesting it. On failure the stored session and
     * account are cleared and the device-code login starts. On success Tidal is selected and
     * onSave is attempted.
     */
    private void checkTidalLogin() {
        getView().getExpansion().showProgressDialog("");
        TidalApi.sessions()
                .compose(new TidalApiTransformer<Session>())
                .subscribe(new Subscriber<Session>() {
                    @Override
                    public void onCompleted() {
                        getView().getExpansion().dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        TidalApiConfig.clearSessionAndAccount(getView());
                        getView().getExpansion().dismissProgressDialog();
                        startTidalLogin();
                    }

                    @Override
                    public void onNext(Session session) {
                        getView().getExpansion().dismissProgressDialog();
                        if (mCurrentServer == null
                                || getCurrentServerPosition() != getTidalPosition()) {
                            mCurrentServer = mTidalServer;
                            getAdapter().notifyDataSetChanged();
                        }
                        onSave();
                    }
                });
    }

    /**
     * Fetches a device code first, then opens the Tidal login screen with it; a successful login
     * comes back through onResult with REQUEST_CODE_LOGIN_TIDAL.
     */
    private void startTidalLogin() {
        TidalApi.deviceCode()
                .compose(new TidalApiTransformer<DeviceCode>())
                .subscribe(new Subscriber<DeviceCode>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.makeShowShort("请求失败，请稍后重试");
                    }

                    @Override
                    public void onNext(DeviceCode deviceCode) {
                        TidalLoginActivity.startForResult(getView(), deviceCode, REQUEST_CODE_LOGIN_TIDAL);
                    }
                });
    }

    /**
     * Both positions must be above 0: -1 means nothing is selected or the entry was not found, and
     * 0 is the renderer header. Each device is written to DLNAManager, with its change event, only
     * when it differs from the stored one. If either position fails the check, nothing is saved
     * and the picker stays open.
     */
    private void onSave() {
        if (getCurrentRendererPosition() > 0
                && getCurrentServerPosition() > 0) {
            DeviceItem rendererDevice = DLNAManager.getInstance().getCurrentRendererDevice();
            if(rendererDevice == null||!rendererDevice.equals(getCurrentRenderer())){
                DLNAManager.getInstance().setCurrentRendererDevice(getCurrentRenderer());
                EventBus.getDefault().post(new RendererDeviceChangedEvent());
            }

            DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
            if(serverDevice == null||!serverDevice.equals(getCurrentServer())){
                DLNAManager.getInstance().setCurrentServerDevice(getCurrentServer());
                EventBus.getDefault().post(new ServerDeviceChangedEvent());
            }

            getView().finish();
        }
    }

    @Override
    public void onRefresh() {
        // The header index is reset because the refresh replaces the adapter contents with
        // mDeviceItemList, which holds no DLNA renderers. A new search then starts, and its
        // results arrive through the handlers above.
        mHeaderServerPosition = 1;
        mHeaderRenderPosition = 0;
        loadSMBDevices();
        getRefreshSubscriber().onNext(mDeviceItemList);
        DLNAManager.getInstance().searchDevice();
        getView().stopRefresh();
    }

    /**
     * Replaces the previously loaded SMB items with whatever SMBConfig now stores, appended after
     * the Kuke entry. An empty store simply leaves none.
     */
    private void loadSMBDevices(){
        List<SMBDeviceItem> deviceItemList = SMBConfig.get(getView());
        mDeviceItemList.removeAll(mSMBInDeviceItemList);
        mSMBInDeviceItemList.clear();
        if(!deviceItemList.isEmpty()){
            mSMBInDeviceItemList.addAll(deviceItemList);
            mDeviceItemList.addAll(mSMBInDeviceItemList);
        }
    }

    public DeviceItem getCurrentRenderer() {
        return mCurrentRenderer;
    }

    public DeviceItem getCurrentServer() {
        return mCurrentServer;
    }

    /**
     * Returns -1 when nothing is selected; otherwise returns the adapter's position for the
     * object, found by lookup.
     */
    public int getCurrentRendererPosition(){
        if(mCurrentRenderer == null){
            return -1;
        }
        return getAdapter().getPosition(mCurrentRenderer);
    }
    /**
     * Tidal and Kuke are matched by type, and SMB by type plus first label, so the result does not
     * depend on mCurrentServer being the same instance that the adapter holds. Any other server is
     * looked up directly.
     */
    public int getCurrentServerPosition(){
        if(mCurrentServer == null){
            return -1;
        }else if(isTidalServer(mCurrentServer)){
            return getTidalPosition();
        }else if(isKukeServer(mCurrentServer)){
            return getKukePosition();
        }else if(isSMBServer(mCurrentServer)){
            return getSMBPosition();
        }
        return getAdapter().getPosition(mCurrentServer);
    }

    /**
     * Returns the first SMB entry whose first label equals the selected server's, so two shares
     * with the same label resolve to the earlier one.
     */
    private int getSMBPosition() {
        List<DeviceItem> allData = getAdapter().getAllData();
        int allDataSize = allData.size();
        for (int i = 0; i < allDataSize; i++) {
            DeviceItem item = allData.get(i);
            if (isSMBServer(item)) {
                if(item.getLabel()[0].equals(mCurrentServer.getLabel()[0])) {
                    return i;
                }

            }
        }
        return -1;
    }

    private int getTidalPosition() {
        List<DeviceItem> allData = getAdapter().getAllData();
        int allDataSize = allData.size();
        for (int i = 0; i < allDataSize; i++) {
            DeviceItem item = allData.get(i);
            if (isTidalServer(item)) {
                return i;
            }
        }
        return -1;
    }

    private int getKukePosition() {
        List<DeviceItem> allData = getAdapter().getAllData();
        int allDataSize = allData.size();
        for (int i = 0; i < allDataSize; i++) {
            DeviceItem item = allData.get(i);
            if (isKukeServer(item)) {
                return i;
            }
        }
        return -1;
    }
    private boolean isTidalServer(DeviceItem deviceItem) {
        if (deviceItem == null) {
            return false;
        }
        return deviceItem instanceof TidalDeviceItem;
    }

    private boolean isKukeServer(DeviceItem deviceItem) {
        if (deviceItem == null) {
            return false;
        }
        return deviceItem instanceof KukeDeviceItem;
    }
    private boolean isSMBServer(DeviceItem deviceItem) {
        if (deviceItem == null) {
            return false;
        }
        return deviceItem instanceof SMBDeviceItem;
    }
    /**
     * Only RESULT_OK is handled. A successful Tidal or Kuke login selects that service and tries
     * to commit, while a returning SMB add screen just rebuilds the list to pick up the new share.
     */
    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGIN_TIDAL) {
                if (mCurrentServer == null
                        || getCurrentServerPosition() != getTidalPosition()) {
                    mCurrentServer = mTidalServer;
                    getAdapter().notifyDataSetChanged();
                }
                onSave();
            }else if (requestCode == REQUEST_CODE_LOGIN_KUKE) {
                if (mCurrentServer == null
                        || getCurrentServerPosition() != getKukePosition()) {
                    mCurrentServer = mKukeServer;
                    getAdapter().notifyDataSetChanged();
                }
                onSave();
            }else if (requestCode == REQUEST_CODE_ADD_SMB) {
                onRefresh();

            }
        }
    }



    /**
     * If the removed share is the current server, the selection is cleared in DLNAManager and
     * listeners are notified before the stored entry is deleted by its first label. The list is
     * then rebuilt.
     */
    public void removeSMBDevice(SMBDeviceItem deviceItem,int position){
        if(position == getCurrentServerPosition()){
            mCurrentServer = null;
            DLNAManager.getInstance().setCurrentServerDevice(mCurrentServer);
            EventBus.getDefault().post(new ServerDeviceChangedEvent());
        }
        SMBConfig.remove(getView(),deviceItem.getLabel()[0]);
        onRefresh();
    }
    /**
     * If Kuke is the current server, the selection is cleared in DLNAManager before the login
     * screen reopens. With no selection the position is -1, which does not match while a Kuke
     * entry exists.
     */
    public void doKukeLogout(){
        if(getCurrentServerPosition() == getKukePosition()){
            mCurrentServer = null;
            DLNAManager.getInstance().setCurrentServerDevice(mCurrentServer);
            EventBus.getDefault().post(new ServerDeviceChangedEvent());
        }
        startKukeLogin();
    }
    public void doTidalLogout(){
        if(getCurrentServerPosition() == getTidalPosition()){
            mCurrentServer = null;
            DLNAManager.getInstance().setCurrentServerDevice(mCurrentServer);
            EventBus.getDefault().post(new ServerDeviceChangedEvent());
        }
        startTidalLogin();
    }

    /**
     * A long press is consumed (returns true) for every entry without a DLNA device, including the
     * two headers, which do nothing. DLNA devices return false.
     */
    private class OnDeviceItemLongClick implements RecyclerArrayAdapter.OnItemLongClickListener {

        @Override
        public boolean onItemClick(int position) {
            final DeviceItem item = getAdapter().getItem(position);
            if (item.getDevice() == null) {
                if (isTidalServer(item)) {
                    handleDeviceTidal();
                    return true;
                } else if (isKukeServer(item)) {
                    handleDeviceKuke();
                    return true;
                } else if(isSMBServer(item)){
                    handleDeviceSMB((SMBDeviceItem) item,position);
                    return true;
                }
                return true;
            }
            return false;
        }

        private void handleDeviceSMB(SMBDeviceItem item, int position) {
            getView().showDeviceSMBDialog(item,position);
        }

        private void handleDeviceKuke() {
            getView().showDeviceKukeDialog();
        }

        private void handleDeviceTidal() {
            getView().showDeviceTidalDialog();
        }
    }

    /**
     * Entries without a DLNA device go to their service handler, and headers fall through with no
     * effect. DLNA devices are sorted into server or renderer by DLNAManager and selected.
     */
    private class OnDeviceItemClick implements RecyclerArrayAdapter.OnItemClickListener {

        @Override
        public void onItemClick(int position) {
            final DeviceItem item = getAdapter().getItem(position);
            if (item.getDevice() == null) {
                if (isTidalServer(item)) {
                    handleDeviceTidal();
                    return;
                } else if (isKukeServer(item)) {
                    handleDeviceKuke();
                    return;
                } else if(isSMBServer(item)){
                    handleDeviceSMB((SMBDeviceItem) item,position);
                   return ;
                }
                return ;
            }else{
                if (DLNAManager.getInstance().isDeviceServer(item.getDevice())) {
                    if (mCurrentServer == null
                            || getCurrentServerPosition() != position) {
                        mCurrentServer = item;
                        getAdapter().notifyDataSetChanged();
                    }

                }else{
                    if (mCurrentRenderer == null
                            || getCurrentRendererPosition() != position) {
                        mCurrentRenderer = item;
                        getAdapter().notifyDataSetChanged();
                    }

                }
            }
            // Reached only for DLNA devices; the screen closes only once both a renderer and a
            // server are chosen, so the first pick leaves it open.
            onSave();
        }



        private void handleDeviceKuke() {
            // Kuke is trusted on its stored login flag alone, whereas Tidal's session is checked
            // against the server first.
            if (KukeApiConfig.hasLogin(getView())) {
                if (mCurrentServer == null
                        || getCurrentServerPosition() != getKukePosition()) {
                    mCurrentServer = mKukeServer;
                    getAdapter().notifyDataSetChanged();
                }
                onSave();
            } else {
                startKukeLogin();
            }
        }

        private void handleDeviceTidal() {
            if (TidalApiConfig.hasLogin(getView())) {
                checkTidalLogin();
            } else {
                startTidalLogin();
            }
        }

        private void handleDeviceSMB(SMBDeviceItem deviceItem,int position) {
            checkSMBConnect(deviceItem,position);
        }
    }


}
