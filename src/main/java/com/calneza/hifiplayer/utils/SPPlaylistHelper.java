/*
 * Keeps playlists in a private SharedPreferences file as Gson JSON: the last playlist, a collected
 * list, and a history of recent playlists. init must run before any other method, because every
 * read and write goes through sPref. Each change reads a whole JSON list, edits it and writes it
 * back with apply. Lists returned for playing have each item's collected flag set by an equals
 * lookup in the collected list.
 */
package com.calneza.hifiplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calneza.hifiplayer.entity.S5PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class SPPlaylistHelper {
    private static final String PREF_PLAYLIST = "playlist.pref";
    private static final String KEY_PLAYLIST_LAST = "key_playlist_last";
    private static final String KEY_PLAYLIST_COLLECT = "key_playlist_collect";
    private static final String KEY_PLAYLIST_ALL = "key_playlist_all";

    private static Context sAppContext;
    private static SharedPreferences sPref;

    private static final Gson GSON = new Gson();

    public static void init(Context context) {
        // Only the first call takes effect. The application context is kept, not the passed one,
        // so no Activity is held by the static field.
        if (sAppContext == null) {
            sAppContext = context.getApplicationContext();
            sPref = sAppContext.getSharedPreferences(PREF_PLAYLIST, Context.MODE_PRIVATE);
        }
    }

    /**
     * Keeps at most 3 playlists, the newest at index 0: the new one goes to index 0 and, once 3
     * were stored, the oldest (then at index 3) is dropped. It also becomes the last playlist.
     */
    public static void cachePlaylist(List<S5PlaylistItem> playlist) {
        List<List<S5PlaylistItem>> allPlaylist = getCachedAllPlaylist();
        // Both branches insert at the front. With [A,B,C] stored, adding D gives [D,A,B,C], and
        // removing index 3 leaves [D,A,B].
        if (allPlaylist.size() < 3) {
            allPlaylist.add(0, playlist);
        } else {
            allPlaylist.add(0, playlist);
            allPlaylist.remove(3);
        }
        cacheAllPlaylist(allPlaylist);
        cacheLastPlaylist(playlist);
    }

    public static List<S5PlaylistItem> getPlaylist(int type) {
        // Type 0 is the collected list itself. Type n from 1 up is history entry n - 1, so 1 is
        // the newest.
        if (type == 0) return getCachedCollectedPlaylist();

        List<S5PlaylistItem> playlist = getCachedAllPlaylist().get(type - 1);

        List<S5PlaylistItem> collectedPlaylist = getCachedCollectedPlaylist();

        // When nothing is collected, the items keep the flags they were stored with.
        if (collectedPlaylist.isEmpty()) return playlist;

        for (S5PlaylistItem item: playlist) {
            item.setCollected(collectedPlaylist.contains(item));
        }

        return playlist;
    }

    public static void collectedItem(S5PlaylistItem s5PlaylistItem) {
        List<S5PlaylistItem> collectedPlaylist = getCachedCollectedPlaylist();
        // Appends even when an equal item is already collected; the list is written back when add
        // reports a change.
        if (collectedPlaylist.add(s5PlaylistItem)) cacheCollectPlaylist(collectedPlaylist);
    }

    public static void uncollectedItem(S5PlaylistItem s5PlaylistItem) {
        List<S5PlaylistItem> collectedPlaylist = getCachedCollectedPlaylist();
        // Removes only the first equal item, and writes nothing when none matches.
        if (collectedPlaylist.remove(s5PlaylistItem)) cacheCollectPlaylist(collectedPlaylist);
    }

    public static void removeLastPlaylist(S5PlaylistItem s5PlaylistItem) {
        List<S5PlaylistItem> lastPlaylistItemsList = getCachedLastPlaylist();
        // Removes the first equal item from the last playlist and writes it back only when one was
        // found.
        if (lastPlaylistItemsList.remove(s5PlaylistItem)) cacheLastPlaylist(lastPlaylistItemsList);
    }

    public static void removePlaylist(int type, S5PlaylistItem s5PlaylistItem) {
        List<List<S5PlaylistItem>> allPlaylist = getCachedAllPlaylist();
        // Type n is the playlist at index n - 1, as in getPlaylist; a type past the end is ignored.
        if (type > allPlaylist.size()) return;
        List<S5PlaylistItem> playlist = allPlaylist.get(type - 1);
        // The whole history is written back, since the edited playlist is one element inside it.
        if (playlist.remove(s5PlaylistItem)) cacheAllPlaylist(allPlaylist);
    }

    public static List<List<S5PlaylistItem>> getCachedAllPlaylist() {
        String playlistItemString = sPref.getString(KEY_PLAYLIST_ALL, "");
        // A missing key gives a new empty list, so callers can add to the result.
        if (playlistItemString.length() == 0) return new ArrayList<>();
        return GSON.fromJson(playlistItemString, new TypeToken<List<List<S5PlaylistItem>>>(){}.getType());
    }

    public static List<S5PlaylistItem> getCachedLastPlaylist() {
        String playlistItemString = sPref.getString(KEY_PLAYLIST_LAST, "");
        if (playlistItemString.length() == 0) return new ArrayList<>();
        List<S5PlaylistItem> playlist = GSON.fromJson(playlistItemString, new TypeToken<List<S5PlaylistItem>>(){}.getType());
        List<S5PlaylistItem> collectedPlaylist = getCachedCollectedPlaylist();
        // Marks collected items the same way as getPlaylist does.
        if (collectedPlaylist.isEmpty()) return playlist;
        for (S5PlaylistItem item: playlist) {
            item.setCollected(collectedPlaylist.contains(item));
        }
        return playlist;
    }

    public static List<S5PlaylistItem> getCachedCollectedPlaylist() {
        String playlistItemString = sPref.getString(KEY_PLAYLIST_COLLECT, "");
        if (playlistItemString.length() == 0) return new ArrayList<>();
        return GSON.fromJson(playlistItemString, new TypeToken<List<S5PlaylistItem>>(){}.getType());
    }

    private static void cacheLastPlaylist(List<S5PlaylistItem> playlist) {
        // apply writes to disk in the background, while later reads through sPref see the new
        // value at once.
        sPref.edit().putString(KEY_PLAYLIST_LAST, GSON.toJson(playlist)).apply();
    }

    private static void cacheAllPlaylist(List<List<S5PlaylistItem>> playlist) {
        sPref.edit().putString(KEY_PLAYLIST_ALL, GSON.toJson(playlist)).apply();
    }

    private static void cacheCollectPlaylist(List<S5PlaylistItem> playlist) {
        sPref.edit().putString(KEY_PLAYLIST_COLLECT, GSON.toJson(playlist)).apply();
    }
}
