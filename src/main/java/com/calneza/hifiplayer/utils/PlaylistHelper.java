/*
 * Stores named track playlists as JSON files under the app cache directory, with one directory per
 * server kind and per account or device, and lists, creates, renames, deletes and edits them. Each
 * public method first resolves that directory with getPlaylistDir and then the file with
 * getPlaylistFile, which rejects names that resolve outside the directory. Track lists are JSON
 * arrays of S5PlaylistItem written by one shared Gson. A file with a fixed default name holds the
 * current playlist for savePlaylist and getPlaylist, and it is left out of the name lists returned
 * to callers. Incoming DLNA, Tidal or Kuke items are converted to S5PlaylistItem before they are
 * appended.
 */
package com.calneza.hifiplayer.utils;

import android.content.Context;

import com.talleza.gaf.common.util.FileUtils;
import com.talleza.gaf.common.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.entity.KukeDeviceItem;
import com.calneza.smb.entity.SMBDeviceItem;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.entity.TidalDeviceItem;
import com.calneza.tidal.entity.Track;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaylistHelper {
    /**
     * serializeNulls makes null fields of an item appear in the JSON as null instead of being left
     * out.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /**
     * File name of the current playlist kept by savePlaylist; getPlaylistWithoutDefault hides it
     * from listings.
     */
    private static final String DEFAULT_PLAYLIST_NAME = "播放列表";

    /**
     * The directory layout is cache/playlist/<kind>/<id>, where kind is one of the four names
     * below.
     */
    private static final String DIR_PLAYLIST = "playlist";
    private static final String DIR_PLAYLIST_TIDAL = "tidal";
    private static final String DIR_PLAYLIST_KUKE = "kuke";
    private static final String DIR_PLAYLIST_DLNA = "dlna";
    private static final String DIR_PLAYLIST_SMB = "smb";

    /**
     * Replaces the whole default playlist file for this device's directory with the given list.
     */
    public static void savePlaylist(Context context, DeviceItem serverDevice, List<S5PlaylistItem> playlist) {
        saveDefaultPlaylist(context, serverDevice, playlist);
    }

    public static List<S5PlaylistItem> getPlaylist(Context context, DeviceItem serverDevice) {
        return readDefaultPlaylist(context, serverDevice);
    }

    /**
     * Tidal and Kuke directories are keyed by the stored account, so each account has its own
     * playlists. SMB is keyed by the first label, and any other device, plain DLNA included, by
     * its UDN identifier. For example, a Kuke device maps to <cache>/playlist/kuke/<Kuke account>.
     */
    private static File getPlaylistDir(Context context, DeviceItem serverDevice) {
        String serverDirName;
        String unionDirName;

        if (serverDevice instanceof TidalDeviceItem) {
            serverDirName = DIR_PLAYLIST_TIDAL;
            unionDirName = TidalApiConfig.getAccount(context);
        } else if (serverDevice instanceof KukeDeviceItem) {
            serverDirName = DIR_PLAYLIST_KUKE;
            unionDirName = KukeApiConfig.getAccount(context);
        } else if (serverDevice instanceof SMBDeviceItem) {
            serverDirName = DIR_PLAYLIST_SMB;
            unionDirName = serverDevice.getLabel()[0];
        } else {
            serverDirName = DIR_PLAYLIST_DLNA;
            unionDirName = serverDevice.getUdn().getIdentifierString();
        }

        File cacheDir = context.getCacheDir();
        String serverPath = cacheDir.getAbsolutePath() + File.separator + DIR_PLAYLIST + File.separator + serverDirName;
        String unionPath = serverPath + File.separator + unionDirName;
        File playlistDir = new File(unionPath);
        // The directory is created on each lookup, so later code can create or write files in it
        // directly.
        if (!playlistDir.exists()) {
            playlistDir.mkdirs();
        }

        return playlistDir;
    }

    private static File getPlaylistFile(File dirFile, String playlistName) {
        File playlistFile = new File(dirFile, playlistName);
        try {
            // Canonical paths resolve "." and ".." segments, so the name must land strictly below
            // dirFile. "../x" resolves beside the directory, and "" resolves to the directory
            // itself, which lacks the trailing separator. Both throw.
            String dirPath = dirFile.getCanonicalPath();
            String filePath = playlistFile.getCanonicalPath();
            if (!filePath.startsWith(dirPath + File.separator)) {
                throw new IllegalArgumentException("Playlist name (" + playlistName + ") is invalid!!!");
            }
        } catch (IOException e) {
            // A path that cannot be resolved is reported as the same invalid-name error.
            throw new IllegalArgumentException("Playlist name (" + playlistName + ") is invalid!!!");
        }
        return playlistFile;
    }

    public static void createPlaylist(Context context, DeviceItem serverDevice, String playlistName) {
        File dirFile = getPlaylistDir(context, serverDevice);

        File playlistFile = getPlaylistFile(dirFile, playlistName);
        // An existing name is an error here, while writeTrackInPlaylist simply overwrites.
        if (playlistFile.exists()) {
            throw new IllegalArgumentException("Playlist name (" + playlistName + ") is exists!!!");
        }
        try {
            // Creates an empty file; no JSON is written until tracks are saved into it.
            boolean newFile = playlistFile.createNewFile();
            if (!newFile) {
                throw new IllegalArgumentException("Playlist name (" + playlistName + ") create failed!!!");
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Playlist name (" + playlistName + ") create failed!!!");
        }
    }

    /**
     * Both names are checked before anything changes: the old one must exist and the new one must
     * be free. The result is the remaining playlist names without the default one.
     */
    public static List<String> modifyPlaylist(Context context, DeviceItem serverDevice, String oldName, String playlistName) {
        File dirFile = getPlaylistDir(context, serverDevice);

        File oldFile = getPlaylistFile(dirFile, oldName);
        if (!oldFile.exists()) {
            throw new IllegalArgumentException("Playlist name (" + oldName + ") is not exists!!!");
        }

        File playlistFile = getPlaylistFile(dirFile, playlistName);
        if (playlistFile.exists()) {
            throw new IllegalArgumentException("Playlist name (" + playlistName + ") is exists!!!");
        }

        // renameTo reports failure by returning false, not by throwing, so the result is checked.
        boolean result = oldFile.renameTo(playlistFile);
        if (!result) {
            throw new IllegalArgumentException("Playlist name (" + oldName + ") renamed to new name (" + playlistName + ") failed!!!");
        }

        return getPlaylistWithoutDefault(context, serverDevice, dirFile);
    }

    public static List<String> deletePlaylist(Context context, DeviceItem serverDevice, String playlistName) {
        File dirFile = getPlaylistDir(context, serverDevice);

        File playlistFile = getPlaylistFile(dirFile, playlistName);
        // A missing playlist is not an error; the updated name list is still returned.
        if (playlistFile.exists()) {
            boolean result = playlistFile.delete();
            if (!result) {
                throw new IllegalArgumentException("Playlist name (" + playlistName + ") delete failed!!!");
            }
        }

        return getPlaylistWithoutDefault(context, serverDevice, dirFile);
    }

    private static List<String> getPlaylistWithoutDefault(Context context, DeviceItem serverDevice, File dirFile) {
        // dirFile.list() yields bare file names, so compare against the default playlist's name
        List<String> pathList = new ArrayList<>(Arrays.asList(dirFile.list()));
        // The name list comes in the order File.list gives, which is unspecified; only the default
        // name is removed.
        pathList.remove(new File(getDefaultPlaylist(context, serverDevice)).getName());
        return pathList;
    }

    private static String getDefaultPlaylist(Context context, DeviceItem serverDevice) {
        File dirFile = getPlaylistDir(context, serverDevice);
        return new File(dirFile, DEFAULT_PLAYLIST_NAME).getAbsolutePath();
    }

    public static List<String> getPlaylistList(Context context, DeviceItem serverDevice) {
        File dirFile = getPlaylistDir(context, serverDevice);
        return getPlaylistWithoutDefault(context, serverDevice, dirFile);
    }

    public static List<S5PlaylistItem> getTrackByPlaylist(Context context, DeviceItem serverDevice, String playlistName) {
        File dirFile = getPlaylistDir(context, serverDevice);

        File playlistFile = getPlaylistFile(dirFile, playlistName);
        // A missing file yields an empty list, but an invalid name still throws from
        // getPlaylistFile.
        if (!playlistFile.exists()) {
            return new ArrayList<>();
        }

        String readJson = FileUtils.readFile(playlistFile.getAbsolutePath());
        // Gson returns null for empty text, so empty content is parsed as an empty array instead.
        if (StringUtils.isEmpty(readJson)) {
            readJson = "[]";
        }

        // The anonymous TypeToken keeps the element type, so Gson builds S5PlaylistItem objects in
        // a mutable list that saveTrackInPlaylist can append to.
        return GSON.fromJson(readJson, new TypeToken<List<S5PlaylistItem>>() {}.getType());
    }

    /**
     * Appends to the stored tracks without removing duplicates. DLNA ContentItems and Kuke or Tidal
     * Tracks are stored as the S5PlaylistItems that UploadHelper makes of them for an upload. Returns
     * the argument, not the merged list.
     */
    public static List saveTrackInPlaylist(Context context, DeviceItem serverDevice, String playlistName, List playlist) {
        // The whole file is read, appended to and rewritten. With 2 stored tracks and 3 new ones,
        // 5 are written.
        List saveList = getTrackByPlaylist(context, serverDevice, playlistName);
        saveList.addAll(toS5PlaylistItems(context, playlist));
        writeTrackInPlaylist(context, serverDevice, playlistName, saveList);
        return playlist;
    }

    /**
     * Converts by the type of the first entry. A Kuke track without a play URL gets the one that a
     * tap on it gives.
     */
    private static List<S5PlaylistItem> toS5PlaylistItems(Context context, List playlist) {
        // Only the first entry decides the conversion. An empty list, or a list of S5PlaylistItem
        // or any other type, is returned unchanged.
        Object first = playlist.isEmpty() ? null : playlist.get(0);
        if (first instanceof ContentItem) {
            return UploadHelper.parseDLNA2S5Item(playlist);
        } else if (first instanceof Track) {
            return UploadHelper.parseTidal2S5Item(playlist);
        } else if (first instanceof com.calneza.kuke.entity.Track) {
            // The URL is set on the caller's own Kuke track objects, so the caller sees the change
            // too.
            for (Object item : playlist) {
                com.calneza.kuke.entity.Track track = (com.calneza.kuke.entity.Track) item;
                if (track.getSourceUrl() == null) {
                    track.setSourceUrl(KukeApiConfig.getTrackAddress(context, track.getTrackId()));
                }
            }
            return UploadHelper.parseKuke2S5Item(playlist);
        }
        return playlist;
    }

    private static void saveDefaultPlaylist(Context context, DeviceItem serverDevice, List<S5PlaylistItem> playlist) {
        writeTrackInPlaylist(context, serverDevice, DEFAULT_PLAYLIST_NAME, playlist);
    }

    private static List<S5PlaylistItem> readDefaultPlaylist(Context context, DeviceItem serverDevice) {
        return getTrackByPlaylist(context, serverDevice, DEFAULT_PLAYLIST_NAME);
    }

    /**
     * The old file is deleted and the full list is written again as JSON. An IOException is only
     * printed, so the caller is not told that the write failed.
     */
    private static void writeTrackInPlaylist(Context context, DeviceItem serverDevice, String playlistName, List<S5PlaylistItem> playlist) {
        String json = GSON.toJson(playlist);

        File dirFile = getPlaylistDir(context, serverDevice);

        File playlistFile = getPlaylistFile(dirFile, playlistName);
        if (playlistFile.exists()) {
            playlistFile.delete();
        }

        try {
            FileUtils.writeFile(playlistFile.getAbsolutePath(), json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<S5PlaylistItem> removeTrackFromPlaylist(Context context, DeviceItem serverDevice, String playlistName, S5PlaylistItem s5PlaylistItem) {
        List<S5PlaylistItem> list = getTrackByPlaylist(context, serverDevice, playlistName);
        // remove relies on S5PlaylistItem.equals and drops only the first matching entry.
        list.remove(s5PlaylistItem);

        // The list type used for serializing is the one getGsonType picks for this device kind.
        Type type = getGsonType(serverDevice);

        String json = GSON.toJson(list, type);

        File dirFile = getPlaylistDir(context, serverDevice);

        File playlistFile = getPlaylistFile(dirFile, playlistName);
        if (playlistFile.exists()) {
            playlistFile.delete();
        }

        try {
            // The same delete-then-write as in writeTrackInPlaylist. The returned list is the
            // in-memory result even when the write failed.
            FileUtils.writeFile(playlistFile.getAbsolutePath(), json);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Tidal devices map to a list of Tidal Track and Kuke devices to a list of Kuke Track. Every
     * other device, SMB included, maps to a list of ContentItem.
     */
    private static Type getGsonType(DeviceItem serverDevice) {
        Type type;
        if (serverDevice instanceof TidalDeviceItem) {
            type = new TypeToken<List<Track>>() {}.getType();
        } else if (serverDevice instanceof KukeDeviceItem) {
            type = new TypeToken<List<com.calneza.kuke.entity.Track>>() {}.getType();
        } else {
            type = new TypeToken<List<ContentItem>>() {}.getType();
        }
        return type;
    }

    /**
     * An invalid name throws instead of returning false, and the lookup also creates the
     * directory.
     */
    public static boolean playlistExist(Context context, DeviceItem serverDevice, String playlistName) {
        File dirFile = getPlaylistDir(context, serverDevice);

        File playlistFile = getPlaylistFile(dirFile, playlistName);
        return playlistFile.exists();
    }
}
