/*
 * Loads the entries of one SMB folder into a list fragment and starts playback from a tapped audio
 * file. The folder is the fragment's key_file_path argument, or else the root URL of the current
 * server when that server is an SMBDeviceItem. Listing runs on the io scheduler, drops names
 * ending in "$/", puts folders before files sorted by name, and feeds the refresh subscriber on
 * the main thread. The presenter is registered with EventBus between onCreate and onDestroy; a
 * ServerDeviceChangedEvent clears the list and reloads it.
 */
package com.calneza.smb.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jude.beam.expansion.BeamBaseActivity;
import com.jude.beam.expansion.list.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.core.utils.ToastUtil;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.ServerDeviceChangedEvent;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;
import com.calneza.smb.entity.SMBDeviceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import jcifs.smb.SmbFile;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists one folder of a share: the path argument, else the current SMB server's root. A folder
 * tap opens it in SMBFileListActivity; a file tap plays the folder's audio files from that file.
 */
public class SMBFileListFragmentPresenter extends BeamListFragmentPresenter<SMBFileListFragment, SmbFile>
        implements UploadHelper.OnUploadListener {
    private static final String KEY_FILE_PATH = "key_file_path";
    /**
     * These suffixes are compared against the lower-cased file name, so they must stay lower case.
     */
    private static final String[] AUDIO_SUFFIXES = {".flac", ".mp3", ".wav", ".ape", ".aac", ".m4a",
            ".ogg", ".aif", ".aiff", ".alac", ".wma", ".dsf", ".dff", ".iso"};

    private static boolean isDirectory(SmbFile file) {
        // Names of folders and shares end with '/'; isDirectory() may ask the server again.
        return file.getName().endsWith("/");
    }

    private static boolean isAudio(SmbFile file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : AUDIO_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(@NonNull SMBFileListFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreateView(@NonNull SMBFileListFragment view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SmbFile file = getAdapter().getItem(position);
                if (isDirectory(file)) {
                    String name = file.getName();
                    // The name is passed without its trailing '/', so "Music/" gives "Music"; the
                    // full path is passed alongside to locate the folder.
                    SMBFileListActivity.start(getView().getContext(), name.substring(0, name.length() - 1), file.getPath());
                } else {
                    play(file);
                }
            }
        });
        onRefresh();
    }

    private String getPath() {
        Bundle args = getView().getArguments();
        // The arguments may be absent; a null or empty path falls through to the server root.
        String path = args == null ? null : args.getString(KEY_FILE_PATH);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        DeviceItem server = DLNAManager.getInstance().getCurrentServerDevice();
        // A current server that is not an SMB share, or no server at all, yields null, which
        // onRefresh treats as nothing to list.
        return server instanceof SMBDeviceItem ? ((SMBDeviceItem) server).getUrl() : null;
    }

    @Override
    public void onRefresh() {
        final String path = getPath();
        // With no folder to list, the list is emptied and the refresh is completed, so the refresh
        // subscriber is not left waiting.
        if (path == null) {
            getAdapter().clear();
            getRefreshSubscriber().onCompleted();
            return;
        }
        Observable.fromCallable(new Callable<List<SmbFile>>() {
            @Override
            public List<SmbFile> call() throws Exception {
                List<SmbFile> files = new ArrayList<>();
                // listFiles is a network call and can throw; fromCallable passes such an exception
                // on to onError.
                for (SmbFile file : new SmbFile(path).listFiles()) {
                    // Hidden and administrative shares (IPC$ and the like).
                    if (!file.getName().endsWith("$/")) {
                        files.add(file);
                    }
                }
                // The server's order is arbitrary: folders first, then by name.
                Collections.sort(files, new Comparator<SmbFile>() {
                    @Override
                    public int compare(SmbFile a, SmbFile b) {
                        // When exactly one of the two is a folder, the folder sorts first;
                        // otherwise names are compared ignoring case. For example, "b/" comes
                        // before "a.mp3", and "a.mp3" before "B.mp3".
                        if (isDirectory(a) != isDirectory(b)) {
                            return isDirectory(a) ? -1 : 1;
                        }
                        return a.getName().compareToIgnoreCase(b.getName());
                    }
                });
                return files;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SmbFile>>() {
                    @Override
                    public void onCompleted() {
                        getRefreshSubscriber().onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the previous folder's entries are removed before the error
                        // reaches the fragment.
                        getAdapter().clear();
                        getRefreshSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(List<SmbFile> files) {
                        getRefreshSubscriber().onNext(files);
                    }
                });
    }

    /**
     * Uploads this folder's audio files to the renderer, starting at the tapped one.
     */
    private void play(SmbFile tapped) {
        if (!isAudio(tapped)) {
            return;
        }
        List<SmbFile> audioFiles = new ArrayList<>();
        // Builds the queue from the loaded entries in displayed order, skipping folders and
        // non-audio files. The tapped file's index is therefore its place among audio files: a
        // first audio row shown after two folders becomes index 0.
        for (SmbFile file : getAdapter().getAllData()) {
            if (!isDirectory(file) && isAudio(file)) {
                audioFiles.add(file);
            }
        }
        ((BeamBaseActivity) getView().getActivity()).getExpansion().showProgressDialog("");
        // This presenter is the listener, so onUploadSuccess or onUploadFailure dismisses the
        // dialog shown above.
        UploadHelper.uploadSMBPlayList(audioFiles, audioFiles.indexOf(tapped), this);
    }

    @Override
    public void onUploadSuccess(List<S5PlaylistItem> playList) {
        // The playlist is cached only while a server is still selected when the upload finishes.
        if (DLNAManager.getInstance().getCurrentServerDevice() != null) {
            SPPlaylistHelper.cachePlaylist(playList);
        }
        ((BeamBaseActivity) getView().getActivity()).getExpansion().dismissProgressDialog();
    }

    @Override
    public void onUploadFailure(Exception e) {
        ((BeamBaseActivity) getView().getActivity()).getExpansion().dismissProgressDialog();
        ToastUtil.makeShowShort(e.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDeviceChange(ServerDeviceChangedEvent event) {
        // Clears first so the previous server's entries are not shown while the new listing loads.
        getAdapter().clear();
        onRefresh();
    }
}
