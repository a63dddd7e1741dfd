/*
 * Converts track lists from DLNA content items, Tidal and Kuke tracks or SMB files into
 * S5PlaylistItem lists. It renders each list as M3U8 text and POSTs it as a multipart form to an
 * upload endpoint on port 8200 of the current renderer's host. On HTTP 200 it starts playback of
 * the playlist URL on that host through DLNAManager at the chosen position, broadcasts the
 * now-playing state, updates the DMC control, then notifies the caller's listener. OkHttp runs its
 * callbacks on a background thread, so each result from a network call reaches a listener through
 * the shared main-looper Handler. changeItemType downloads the renderer's current playlist,
 * rewrites each item's type query parameter and sends the list back through the same upload path.
 */
package com.calneza.hifiplayer.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talleza.gaf.common.log.LogUtils;
import com.calneza.core.base.BaseApplication;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.MediaControlService;
import com.calneza.dlna.dmc.DMCControl;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.tidal.entity.Track;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;

public class UploadHelper {
    private static final String URL_PREFIX_HTTP = "http://";
    private static final String URL_PREFIX_HTTPS = "https://";
    private static final String PORT = ":8200";
    /**
     * The upload endpoint and the playlist URL share the renderer host and port, so the uploaded
     * file and the URL handed to playback resolve to the same server.
     */
    private static final String URL_UPLOAD_SUFFIX = PORT + "/uploadFile.action";
    private static final String URL_PLAY_SUFFIX = PORT + "/playlist/playlist.m3u8";
    /**
     * Shared handler that moves OkHttp callback results onto the main thread before any listener
     * is invoked.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Public result callback; on success it receives the converted list that was uploaded, in
     * upload order.
     */
    public interface OnUploadListener {
        public void onUploadSuccess(List<S5PlaylistItem> playList);

        public void onUploadFailure(Exception e);
    }

    /**
     * Reports only the HTTP outcome of the raw upload, leaving playback start and the public
     * callback to the public overload.
     */
    private interface InnerOnUploadListener {
        public void onUploadSuccess();

        public void onUploadFailure(Exception e);
    }

    /**
     * Position is an index into the converted list; conversion keeps input order, so it matches
     * the index in trackList.
     */
    public static void uploadDLNAPlayList(final List<ContentItem> trackList, final int position, final OnUploadListener listener) {
        List<S5PlaylistItem> playList = parseDLNA2S5Item(trackList);
        uploadS5PlayList(playList, position, listener);
    }

    /**
     * The track position is always reported as 00:00:00 and the duration is formatted from the
     * item's seconds string, e.g. "245" becomes "00:04:05". A non-numeric duration such as the
     * empty string from SMB items is passed through unchanged. The same values are then mirrored
     * into the DMC control.
     */
    private static void sendPlayBroadcast(final String playlistUrl, final int playlistIndex, final S5PlaylistItem item) {
        Intent intent = new Intent("com.zxt.droiddlna.action.play.update");
        String relTime = "00:00:00";
        String trackDuration = Utils.formatSecondsToTime(item.getDuration());
        String title = item.getTitle();
        String artist = item.getArtist();
        Bundle data = new Bundle();
        data.putString("RelTime", relTime);
        data.putString("TrackDuration", trackDuration);
        data.putString("title", title);
        data.putString("artist", artist);
        data.putBoolean("isplaying", true);

        intent.putExtras(data);
        BaseApplication.getApp().sendBroadcast(intent);

        updateDMCControl(playlistUrl, playlistIndex, relTime, trackDuration, title, artist, true);
    }

    /**
     * Does nothing when the media control service or its DMC control is not available yet.
     */
    private static void updateDMCControl(String playlistUrl, int playlistIndex, String relTime, String trackDuration, String title, String artist, boolean isPlaying) {
        MediaControlService mediaControlService = DLNAManager.getInstance()
                .getMediaControlService();
        if (mediaControlService == null) {
            return;
        }
        DMCControl dmcControl = mediaControlService.getDMCControl();
        if (dmcControl == null) {
            return;
        }
        dmcControl.update(playlistUrl, playlistIndex, title, artist, isPlaying, relTime, trackDuration);
    }

    public static void uploadTidalPlayList(final List<Track> trackList, final int position, final OnUploadListener listener) {
        List<S5PlaylistItem> playList = parseTidal2S5Item(trackList);
        uploadS5PlayList(playList, position, listener);
    }

    public static void uploadKukePlayList(final List<com.calneza.kuke.entity.Track> trackList, final int position, final OnUploadListener listener) {
        List<S5PlaylistItem> playList = parseKuke2S5Item(trackList);
        uploadS5PlayList(playList, position, listener);
    }

    public static void uploadSMBPlayList(final List<SmbFile> trackList, final int position, final OnUploadListener listener) {
        List<S5PlaylistItem> playList = parseSMB2S5Item(trackList);
        uploadS5PlayList(playList, position, listener);
    }

    /**
     * URL resolution happens first; without a remote renderer the failure is reported
     * synchronously on the calling thread and nothing is uploaded. urls[0] is the upload endpoint
     * and urls[1] the playlist URL that playback uses.
     */
    public static void uploadS5PlayList(final List<S5PlaylistItem> playList, final int position, final OnUploadListener listener) {
        final String[] urls;
        try {
            urls = parseUrls();
        } catch (Exception e) {
            if (listener != null) {
                listener.onUploadFailure(e);
            }
            return;
        }
        uploadS5PlayList(urls[0], playList, new InnerOnUploadListener() {
            @Override
            public void onUploadSuccess() {
                // Playback starts only for a non-empty list, and position must then be a valid
                // index into playList because it is read directly. An empty list still reports
                // success, with no playback.
                if (playList.size() > 0) {
                    DLNAManager.getInstance().startPlayListByHttp(playList.size(), urls[1], position);
                    sendPlayBroadcast(urls[1], position, playList.get(position));
                }
                if (listener != null) {
                    listener.onUploadSuccess(playList);
                }
            }

            @Override
            public void onUploadFailure(Exception e) {
                if (listener != null) {
                    listener.onUploadFailure(e);
                }
            }
        });
    }

    private static String[] parseUrls() throws Exception {
        DeviceIdentity deviceIdentity = DLNAManager.getInstance().getCurrentRendererDevice()
                .getDevice().getIdentity();
        if (!(deviceIdentity instanceof RemoteDeviceIdentity)) {
            throw new Exception("Media render is not remote device");
        }
        RemoteDeviceIdentity remoteDeviceIdentity = (RemoteDeviceIdentity) deviceIdentity;
        String host = remoteDeviceIdentity.getDescriptorURL().getHost();
        String url = URL_PREFIX_HTTP + host + URL_UPLOAD_SUFFIX;
        String playListUrl = URL_PREFIX_HTTP + host + URL_PLAY_SUFFIX;
        return new String[]{url, playListUrl};
    }

    public static String getUrl() throws Exception {
        DeviceIdentity deviceIdentity = DLNAManager.getInstance().getCurrentRendererDevice()
                .getDevice().getIdentity();
        if (!(deviceIdentity instanceof RemoteDeviceIdentity)) {
            throw new Exception("Media render is not remote device");
        }
        RemoteDeviceIdentity remoteDeviceIdentity = (RemoteDeviceIdentity) deviceIdentity;
        String host = remoteDeviceIdentity.getDescriptorURL().getHost();
        return URL_PREFIX_HTTP + host + PORT;
    }

    /**
     * Sends a form with a "type" field set to "playlist" and a file part named playlist.m3u8
     * holding the M3U8 text. The request is enqueued asynchronously on a new OkHttpClient, and the
     * callback runs on an OkHttp thread.
     */
    private static void post(String url, String m3u8File, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", "playlist")
                .addFormDataPart("file", "playlist.m3u8", RequestBody.create(MediaType.parse("application/octet-stream"), m3u8File))
                .build();
        Request request = new Request.Builder().url(url).post(multipartBody).build();
        client.newCall(request).enqueue(callback);
    }


    static List<S5PlaylistItem> parseKuke2S5Item(final List<com.calneza.kuke.entity.Track> kukeTrackList) {
        List<S5PlaylistItem> itemList = new ArrayList<>();
        for (com.calneza.kuke.entity.Track track : kukeTrackList) {
            String url = track.getSourceUrl();
            String title = track.getTrackCTitle();
            String artist = "";
            String duration = "" + Utils.formatTimeToSeconds(track.getTiming());
            itemList.add(new S5PlaylistItem(duration, artist, title,
                    url.replace(URL_PREFIX_HTTPS, URL_PREFIX_HTTP)));
        }
        return itemList;
    }

    /**
     * The SMB path is used as the play URL unchanged, with empty duration and artist strings and
     * the file name as title.
     */
    private static List<S5PlaylistItem> parseSMB2S5Item(final List<SmbFile> smbFileList) {
        List<S5PlaylistItem> itemList = new ArrayList<>();
        for (SmbFile track : smbFileList) {
            String url = track.getPath();
            String title = track.getName();
            itemList.add(new S5PlaylistItem("", "", title,
                    url));
        }
        return itemList;
    }

    /**
     * Tidal durations are already numeric and are only turned into a string; the artist comes from
     * the track's nested artist object.
     */
    static List<S5PlaylistItem> parseTidal2S5Item(final List<Track> tidalTrackList) {
        List<S5PlaylistItem> itemList = new ArrayList<>();
        for (Track track : tidalTrackList) {
            String url = track.getSourceUrl();
            String title = track.getTitle();
            String artist = track.getArtist().getName();
            String duration = "" + track.getDuration();
            itemList.add(new S5PlaylistItem(duration, artist, title,
                    url.replace(URL_PREFIX_HTTPS, URL_PREFIX_HTTP)));
        }
        return itemList;
    }

    /**
     * The URL and duration come from the item's first resource, e.g. a duration of "0:03:25.000"
     * gives "205". Artist is the name from the first UPnP artist property, or empty when there is
     * none.
     */
    static List<S5PlaylistItem> parseDLNA2S5Item(final List<ContentItem> contentItemList) {
        List<S5PlaylistItem> itemList = new ArrayList<>();
        for (ContentItem item : contentItemList) {
            String url = item.getItem().getFirstResource().getValue();
            String title = item.getItem().getTitle();
            DIDLObject.Property<PersonWithRole> person = item.getItem().getFirstProperty(DIDLObject.Property.UPNP.ARTIST.class);
            String artist;
            if (person != null) {
                artist = person.getValue().getName();
            } else {
                artist = "";
            }
            String duration = "" + Utils.formatTimeToSeconds(item.getItem().getFirstResource().getDuration());
            itemList.add(new S5PlaylistItem(duration, artist, title,
                    url.replace(URL_PREFIX_HTTPS, URL_PREFIX_HTTP)));
        }
        return itemList;
    }

    private static void uploadS5PlayList(String url, final List<S5PlaylistItem> trackList, final InnerOnUploadListener listener) {
        // The playlist text is built once and captured by the callback below, so it is the exact
        // body that was sent.
        final String m3u8File = S5PlaylistItemUtil.genS5List2M3U8(trackList);
        LogUtils.e(m3u8File);

        post(url, m3u8File, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("上传失败：" + e.getMessage());
                // Transport failures are reposted to the main thread so listeners never run on the
                // OkHttp thread.
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUploadFailure(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int statusCode = response.code();
                // Only 200 counts as success; any other status, including other 2xx codes, is
                // reported as a failure. The body is read fully only to log it.
                if (statusCode == 200) {
                    String result = response.body().string();
                    LogUtils.d("uploadResult : " + result);
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onUploadSuccess();
                            }
                        }
                    });
                } else {
                    String errorMsg = "Http status code : " + statusCode;
                    LogUtils.e("上传失败：" + errorMsg);
                    // The body is not read on this branch, so the response is closed here to
                    // release the connection.
                    response.close();
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onUploadFailure(new Exception(errorMsg));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads the renderer's current playlist, sets the "type" query parameter on every item and
     * uploads the list again. An unresolved URL, a network failure, a status other than 200 or a
     * missing media control fails the listener.
     */
    public static void changeItemType(final String newType, final OnUploadListener listener) {
        final String[] urls;
        try {
            urls = parseUrls();
        } catch (Exception e) {
            listener.onUploadFailure(e);
            return;
        }
        OkHttpClient client = new OkHttpClient();
        // Fetches the playlist file that an earlier upload made available at urls[1].
        Request request = new Request.Builder().url(urls[1]).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "获取歌单失败：onFailure: ", e);
                postFailure(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String playlist = response.body().string();
                    List<S5PlaylistItem> list = S5PlaylistItemUtil.genM3U82S5List(playlist);
                    for (S5PlaylistItem s5PlaylistItem : list) {
                        String newUrl = s5PlaylistItem.getPlayUrl();
                        Uri uri = Uri.parse(s5PlaylistItem.getPlayUrl());
                        // With no "type" parameter, or an empty one, it is appended. Otherwise
                        // each "type=..." segment is replaced, e.g. "a.flac?type=x&id=3" with
                        // newType "y" becomes "a.flac?type=y&id=3".
                        if (TextUtils.isEmpty(uri.getQueryParameter("type"))) {
                            newUrl = uri.buildUpon().appendQueryParameter("type", newType).build().toString();
                        } else {
                            newUrl = replace(newUrl, "type", newType);
                        }
                        s5PlaylistItem.setPlayUrl(newUrl);
                    }
                    MediaControlService mediaControlService = DLNAManager.getInstance().getMediaControlService();
                    DMCControl dmcControl = mediaControlService == null ? null : mediaControlService.getDMCControl();
                    if (dmcControl == null) {
                        postFailure(listener, new Exception("No media control"));
                        return;
                    }
                    // Re-uploads through the public overload, which resolves the URLs again and
                    // restarts playback at the index the DMC control currently reports.
                    uploadS5PlayList(list, dmcControl.getPlaylistIndex(), listener);
                } else {
                    response.close();
                    postFailure(listener, new Exception("Http status code : " + response.code()));
                }
            }
        });
    }

    /**
     * Delivers the failure on the main thread. The listener is invoked without a null check, so
     * changeItemType callers must pass one.
     */
    private static void postFailure(final OnUploadListener listener, final Exception e) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFailure(e);
            }
        });
    }

    /**
     * Regex replacement of every "key=" segment up to the next '&' or the end, e.g. "?type=a&x=1"
     * with key "type" and value "b" gives "?type=b&x=1".
     */
    private static String replace(String url, String key, String value) {
        return url.replaceAll("(" + key + "=[^&]*)", key + "=" + value);
    }
}
