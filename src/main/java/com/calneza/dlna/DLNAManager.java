/*
 * Single point of control for UPnP through the Cling library: it holds the AndroidUpnpService, the
 * chosen renderer and server devices, and a MediaControlService for playback. Registry callbacks
 * are turned into EventBus events so screens learn of devices appearing and leaving. Browse and
 * search calls go to the ContentDirectory service of the current server, run asynchronously on the
 * control point, and report through listener interfaces. It also keeps named song lists in memory.
 * The UPnP service must be set, and for content calls a server device chosen, before those calls
 * are made.
 */
package com.calneza.dlna;

import android.util.Log;

import com.calneza.dlna.dmp.ContentItem;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.dms.ChildrenBrowse;
import com.calneza.dlna.dms.RootSearch;
import com.calneza.dlna.event.RendererDeviceSearchResult;
import com.calneza.dlna.event.ServerDeviceSearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Future;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.contentdirectory.callback.Search;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;
import org.greenrobot.eventbus.EventBus;

/**
 * Obtained through getInstance. The holder class builds the single instance on first use, and JVM
 * class initialisation makes sure only one is ever created.
 */
public class DLNAManager {

    /**
     * The UPnP service type name looked up on the current server for every browse or search.
     */
    private static final String CONTENT_DIRECTORY = "ContentDirectory";

    private AndroidUpnpService mAndroidUpnpService; // Upnp服务

    private DeviceItem mCurrentRendererDevice; // 当前选择的音频渲染设备

    private DeviceItem mCurrentServerDevice; // 当前选择的音频服务器设备

    private MediaControlService mControlService; // 播放设备控制操作类

    /**
     * Intent action name for the broadcast sent when the current playlist changes.
     */
    public static final String ACTION_ITEM_CHANGED = "com.dlna.item.changed"; // 当前播放歌单切换广播

    /**
     * Added to the registry by searchDevice. Each add or remove becomes an EventBus event whose
     * boolean is true for added and false for removed.
     */
    private final DeviceListRegistryListener mListener = new DeviceListRegistryListener() {

        @Override
        public void rendererDeviceAdded(DeviceItem rendererDevice) {
            EventBus.getDefault().post(new RendererDeviceSearchResult(rendererDevice, true));
        }

        @Override
        public void rendererDeviceRemoved(DeviceItem rendererDevice) {
            EventBus.getDefault().post(new RendererDeviceSearchResult(rendererDevice, false));
        }

        @Override
        public void serverDeviceAdded(DeviceItem serverDevice) {
            EventBus.getDefault().post(new ServerDeviceSearchResult(serverDevice, true));
        }

        @Override
        public void serverDeviceRemoved(DeviceItem serverDevice) {
            EventBus.getDefault().post(new ServerDeviceSearchResult(serverDevice, false));
        }

    };

    /**
     * Maps a song list name to its items. A name counts as registered only if it is also in
     * mSongList.
     */
    private Map<String, ArrayList<ContentItem>> mContentList = new HashMap<>();

    /**
     * Ordered song list names. getSongList may insert the favourites name here without giving it a
     * map entry.
     */
    private List<String> mSongList = new ArrayList<>();

    private DLNAManager() {
    }

    /**
     * Requires mCurrentServerDevice to be set. Every browse and search starts here, so calling
     * those methods before a server is chosen fails at this line.
     */
    private Service getContentDirectoryService() {
        return mCurrentServerDevice.getDevice().findService(new UDAServiceType(CONTENT_DIRECTORY)); // 获取全局的内容服务
    }

    private static final class SingletonHolder {
        static final DLNAManager INSTANCE = new DLNAManager();
    }

    public Future execute(ActionCallback actionCallback) {
        // Runs any action callback on the shared control point and returns its Future, so callers
        // can wait for it or cancel it.
        return mAndroidUpnpService.getControlPoint().execute(actionCallback);
    }

    public boolean isDeviceServer(Device device) {
        return mListener.isDeviceServer(device);
    }

    /**
     * The playback delegates below return false, -1 or do nothing when no MediaControlService is
     * set, so callers never need a null check.
     */
    public boolean isPlaying() {
        if (mControlService != null)
            return mControlService.isPlaying();
        return false;
    }

    public void setPlaying(boolean playing) {
        if (mControlService != null)
            mControlService.setPlaying(playing);
    }

    public void startPlayListByHttp(int playListSize, String url, int position) {
        if (mControlService != null) {
            // Playback is stopped before the new playlist starts. Exceptions from starting are
            // printed and not rethrown, so the caller is not told of a failure.
            mControlService.stop();
            try {
                mControlService.startPlaylistByHttp(playListSize, url, position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void getVolume() {
        if (mControlService != null) {
            mControlService.getVolume();
        }
    }

    public boolean isRandom() {
        if (mControlService != null) {
            return mControlService.isRandom();
        }
        return false;
    }

    public boolean isSingle() {
        if (mControlService != null) {
            return mControlService.isSingle();
        }
        return false;
    }

    public void playOrPause() {
        if (mControlService != null) {
            mControlService.playOrPause();
        }
    }

    public void switchModel() {
        if (mControlService != null) {
            mControlService.switchModel();
        }
    }

    public void setVolume(int level) {
        if (mControlService != null) {
            mControlService.setVolume(level);
        }
    }

    public void nextPlay() {
        if (mControlService != null) {
            mControlService.nextPlay();
        }
    }

    public void prevPlay() {
        if (mControlService != null) {
            mControlService.prevPlay();
        }
    }

    public void seekProgress(String realTime) {
        if (mControlService != null) {
            mControlService.seekProgress(realTime);
        }
    }

    public int getCurrentPosition() {
        if (mControlService != null) {
            return mControlService.getCurrentPosition();
        }
        // -1 means there is no control service, not a playback position.
        return -1;
    }

    public void startLocalTimer(TimerTask task) {
        if (mControlService != null) {
            mControlService.startLocalTimer(task);
        }
    }

    public void stopLocalTimer() {
        if (mControlService != null) {
            mControlService.stopLocalTimer();
        }
    }

    public static DLNAManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public MediaControlService getMediaControlService() {
        return mControlService;
    }

    /**
     * Both device choices are cleared, so a renderer and a server must be selected again before
     * control or content calls are made.
     */
    public void setAndroidUpnpService(AndroidUpnpService androidUpnpService) {
        mAndroidUpnpService = androidUpnpService;
        mCurrentRendererDevice = null;
        mCurrentServerDevice = null;
    }

    public void setMediaControlService(MediaControlService controlService) {
        mControlService = controlService; // 设置控制操作服务类
    }

    public AndroidUpnpService getAndroidUpnpService() {
        return mAndroidUpnpService;
    }

    public void setCurrentRendererDevice(DeviceItem rendererDevice) {
        // Choosing the same renderer again does nothing. A different renderer, or the first one
        // chosen, resets the control service so its state does not carry over to the new device.
        if (mCurrentRendererDevice != null && mCurrentRendererDevice.equals(rendererDevice))
            return;
        mCurrentRendererDevice = rendererDevice;
        if (mControlService != null)
            mControlService.resetControl();
    }

    public DeviceItem getCurrentRendererDevice() {
        return mCurrentRendererDevice;
    }

    public void setCurrentServerDevice(DeviceItem serverDevice) {
        mCurrentServerDevice = serverDevice;
    }

    public DeviceItem getCurrentServerDevice() {
        return mCurrentServerDevice;
    }

    /**
     * Wraps RootSearch and passes each of its four callbacks to the listener unchanged. The
     * listener is used without a null check, so it must not be null.
     */
    public void searchRootContainerId(String servName, OnSearchRootListener listener) {
        Service cds = getContentDirectoryService();
        mAndroidUpnpService.getControlPoint().execute(new RootSearch(cds, servName) {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccessful(String rootId) {
                listener.onSuccessful(rootId);
            }

            @Override
            public void onFailure(String failMsg) {
                listener.onFailure(failMsg);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }
        });
    }

    public void logBrowserAllContent(String containerId) {
        Service cds = getContentDirectoryService();
        // Walks the whole tree beneath containerId. Each container found starts another
        // asynchronous browse on its own id, and every container and item is written to the log.
        mAndroidUpnpService.getControlPoint().execute(new ChildrenBrowse(cds, containerId) {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccessful(List<ContentItem> contentItems) {
                for (ContentItem contentItem : contentItems) {
                    if (contentItem.isContainer()) {
                        Container container = contentItem.getContainer();
                        Log.e("TAG", "log container : " + container.getTitle() + "; " + container.getClass().getName() + "; " + container.getId() + "; " + container.getParentID());
                        logBrowserAllContent(container.getId());
                    } else {
                        Item item = contentItem.getItem();
                        Log.e("TAG", "log item : " + item.getTitle() + "; " + item.getClass().getName() + "; " + item.getId() + "; " + item.getParentID());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.e("TAG", "log onFailure : " + errorMsg);
            }
        });
    }

    public interface OnSearchRootListener {
        void onStart();

        void onSuccessful(String rootId);

        void onFailure(String failMsg);

        void onComplete();
    }

    public void searchChildren(String containerId, String searchCriteria, long firstResult, Long maxResults, OnChildrenBrowseListener listener) {
        Service cds = getContentDirectoryService();
        searchContent(cds, containerId, searchCriteria, firstResult, maxResults, listener);
    }

    /**
     * Uses a default criterion that selects every item whose UPnP class derives from object.item,
     * so containers are left out of the results.
     */
    public void searchChildren(String containerId, long firstResult, Long maxResults, OnChildrenBrowseListener listener) {
        Service cds = getContentDirectoryService();
        String searchCriteria = "upnp:class derivedfrom \"object.item\"";
        searchContent(cds, containerId, searchCriteria, firstResult, maxResults, listener);
    }

    private void searchContent(final Service service, String containerId, String searchCriteria, long firstResult, Long maxResults, final OnChildrenBrowseListener listener) {
        // The filter "*" asks for all properties. firstResult and maxResults page through the
        // results, where maxResults may be null.
        getAndroidUpnpService().getControlPoint().execute(new Search(service, containerId, searchCriteria, "*", firstResult, maxResults) {
            @Override
            public void received(ActionInvocation actionInvocation, DIDLContent didl) {
                List<ContentItem> contentItems = new ArrayList<>();
                // Only DIDL items are turned into ContentItems; any containers in the response are
                // dropped.
                List<Item> itemList = didl.getItems();
                for (Item item : itemList) {
                    contentItems.add(new ContentItem(item, service));
                }
                listener.onSuccessful(contentItems);
            }

            @Override
            public void updateStatus(Status status) {
                // LOADING maps to onStart, and every other status maps to onComplete.
                if (status == Status.LOADING) {
                    listener.onStart();
                } else {
                    listener.onComplete();
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                listener.onFailure(defaultMsg);
            }
        });
    }

    public void browseChildren(String containerId, long firstResult, Long maxResults, OnChildrenBrowseListener listener) {
        Service cds = getContentDirectoryService();
        browseContent(cds, containerId, firstResult, maxResults, listener);
    }

    private void browseContent(Service service, String containerId, long firstResult, Long maxResults, final OnChildrenBrowseListener listener) {
        // Unlike searchContent, each callback here checks the listener for null, so browseChildren
        // accepts a null listener.
        getAndroidUpnpService().getControlPoint().execute(new ChildrenBrowse(service, containerId, firstResult, maxResults) {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onSuccessful(List<ContentItem> contentItems) {
                if (listener != null) {
                    listener.onSuccessful(contentItems);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (listener != null) {
                    listener.onFailure(errorMsg);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    public interface OnChildrenBrowseListener {
        void onStart();

        void onSuccessful(List<ContentItem> contentItems);

        void onFailure(String errorMsg);

        void onComplete();
    }

    /**
     * Registers mListener once, even when called repeatedly. It then replays devices the registry
     * already knows through deviceAdded, so they are reported at once, and finally sends a new
     * network search whose answers arrive through the same listener.
     */
    public void searchDevice() {
        if (!mAndroidUpnpService.getRegistry().getListeners().contains(mListener)) {
            mAndroidUpnpService.getRegistry().addListener(mListener);
        }
        // 获取设备，先自己添加到界面
        Collection<Device> devices = mAndroidUpnpService.getRegistry().getDevices();
        for (Device device : devices) {
            mListener.deviceAdded(mAndroidUpnpService.getRegistry(), device);
        }
        // 开始搜索
        mAndroidUpnpService.getControlPoint().search();
    }

    public boolean getPlayerInfo() {
        // Player info is requested only while playing; otherwise the result is false and nothing
        // is called.
        if (mControlService != null && mControlService.isPlaying()) {
            return mControlService.getPlayerInfo();
        }
        return false;
    }

    public boolean getMediaInfo() {
        if (mControlService != null) {
            return mControlService.getMediaInfo();
        }
        return false;
    }

    /**
     * Idempotent: a name already known keeps its position and its existing items.
     */
    public void newSongList(String keyName) {
        if (!mSongList.contains(keyName)) {
            mSongList.add(keyName);
        }

        if (!mContentList.containsKey(keyName)) {
            mContentList.put(keyName, new ArrayList<ContentItem>());
        }
    }

    public boolean containsSongList(String keyName) {
        return mSongList.contains(keyName);
    }

    /**
     * Removes the name from both structures, so its items are dropped along with it.
     */
    public void deleteSongList(String keyName) {
        if (mSongList.contains(keyName)) {
            mSongList.remove(keyName);
        }

        if (mContentList.containsKey(keyName)) {
            mContentList.remove(keyName);
        }
    }

    public void addToSongList(String keyName, ContentItem item) {
        // For a name not registered through newSongList, the items are kept in the map, but
        // getContentItemList and getSongSize ignore them until the name is registered.
        ArrayList<ContentItem> itemList = mContentList.get(keyName);
        if (itemList == null) {
            itemList = new ArrayList<>();
        }

        itemList.add(item);
        mContentList.put(keyName, itemList);
    }

    public List<String> getSongList() {
        // This fixed name is always present in the returned list. It is appended when the list is
        // empty and inserted at index 0 when it is missing. The live list is returned, so changes
        // made by the caller affect the stored names.
        final String CONSTANT_BEST_LOVE = "我最喜欢的";
        if (mSongList.isEmpty()) {
            mSongList.add(CONSTANT_BEST_LOVE);
        }

        if (!mSongList.contains(CONSTANT_BEST_LOVE)) {
            mSongList.add(0, CONSTANT_BEST_LOVE);
        }
        return mSongList;
    }


    public int getSongSize(String keyName) {
        // Unregistered names give 0. The favourites name, added by getSongList without a map
        // entry, gets null from getContentItemList and also counts as 0 until something is added
        // to it.
        if (containsSongList(keyName)) {
            ArrayList<ContentItem> itemList = getContentItemList(keyName);
            if (itemList == null) {
                return 0;
            }
            return itemList.size();
        }
        return 0;
    }

    public ArrayList<ContentItem> getContentItemList(String keyName) {
        // A registered name returns the stored list itself. An unregistered name returns a new
        // empty list that is not stored, so adding to that list changes nothing here.
        if (mSongList.contains(keyName)) {
            return mContentList.get(keyName);
        }
        return new ArrayList<>();
    }

}
