/*
 * Adds, removes and reads the tracks of a named playlist in tb_track. Each public method resolves
 * the device pair through DeviceInfoHelper, then the private method turns the playlist name into
 * its tb_playlist id with PlaylistDBHelper.queryPlaylistId and gives up with false or an empty
 * list when that lookup fails. A track is identified within a playlist by its title together with
 * its play URL; _isTrackExistInPlaylist checks that pair to skip duplicates when adding and to
 * require a match before deleting.
 */
package com.calneza.hifiplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.entity.S5PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class TrackDBHelper {

    /**
     * Returns false when the playlist is not found, the track is already in it, or the insert
     * fails.
     */
    public static boolean addToPlaylist(final Context context,DeviceItem serverDevice,final String playlistName,final S5PlaylistItem playlistItem){
        String[] deviceInfo = DeviceInfoHelper.getDeviceInfo(context, serverDevice);
        return _addToPlaylist(context, deviceInfo[0], deviceInfo[1], playlistName,playlistItem);
    }

    /**
     * Returns true whenever the playlist exists, even if every item was skipped as a duplicate or
     * an insert failed; false only when the playlist is not found.
     */
    public static boolean addToPlaylist(final Context context,DeviceItem serverDevice,final String playlistName,final List<S5PlaylistItem> playlistItemList){
        String[] deviceInfo = DeviceInfoHelper.getDeviceInfo(context, serverDevice);
        return _addToPlaylist(context, deviceInfo[0], deviceInfo[1], playlistName,playlistItemList);
    }

    /**
     * Returns false when the playlist or the track is not found; otherwise deletes every row with
     * this title and play URL in the playlist.
     */
    public static boolean deleteFromPlaylist(final Context context,DeviceItem serverDevice,final String playlistName,final S5PlaylistItem playlistItem){
        String[] deviceInfo = DeviceInfoHelper.getDeviceInfo(context, serverDevice);
        return _deleteFromPlaylist(context, deviceInfo[0], deviceInfo[1], playlistName,playlistItem);
    }

    public static List<S5PlaylistItem> queryFromPlaylist(final Context context,DeviceItem serverDevice,final String playlistName){
        String[] deviceInfo = DeviceInfoHelper.getDeviceInfo(context, serverDevice);
        return _queryFromPlaylist(context, deviceInfo[0], deviceInfo[1], playlistName);
    }

    private static List<S5PlaylistItem> _queryFromPlaylist(final Context context,final String deviceType,final String deviceName, final String playlistName) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        int playlistId = PlaylistDBHelper.queryPlaylistId(db, deviceType, deviceName, playlistName);
        // queryPlaylistId returns -1 for an unknown name and real ids start at 1, so any value of
        // 0 or less means there is no such playlist.
        if(playlistId<=0){
            return new ArrayList<>();
        }

        String[] columns = new String[]{"title","artist","duration","play_url"};
        String selection = "playlist_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(playlistId)};
        // No ORDER BY is given, so tracks come back in SQLite's row order, not a guaranteed
        // insertion order.
        Cursor cursor = db.query("tb_track", columns, selection, selectionArgs, null, null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return new ArrayList<S5PlaylistItem >();
        }

        List<S5PlaylistItem> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String artist = cursor.getString(cursor.getColumnIndex("artist"));
            String duration = cursor.getString(cursor.getColumnIndex("duration"));
            String playUrl = cursor.getString(cursor.getColumnIndex("play_url"));
            // The S5PlaylistItem constructor takes duration, artist, title, then URL, which is not
            // the order of the columns read above.
            results.add(new S5PlaylistItem(duration,artist,title,playUrl));
        }
        cursor.close();
        return results;
    }

    private static boolean _addToPlaylist(final Context context,final String deviceType,final String deviceName,final String playlistName,final S5PlaylistItem playlistItem){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        int playlistId = PlaylistDBHelper.queryPlaylistId(db, deviceType, deviceName, playlistName);
        if(playlistId<=0){
            return false;
        }

        // A track already holding this title and play URL counts as present, whatever its artist
        // or duration.
        if (_isTrackExistInPlaylist(db, playlistId, playlistItem)) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("playlist_id", playlistId);
        values.put("title", playlistItem.getTitle());
        values.put("artist", playlistItem.getArtist());
        values.put("duration",playlistItem.getDuration());
        values.put("play_url",playlistItem.getPlayUrl());
        return db.insert("tb_track", null, values) > 0;
    }

    private static boolean _addToPlaylist(final Context context,final String deviceType,final String deviceName,final String playlistName,final List<S5PlaylistItem> playlistItemList){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        int playlistId = PlaylistDBHelper.queryPlaylistId(db, deviceType, deviceName, playlistName);
        if(playlistId<=0){
            return false;
        }

        // Each item is checked against rows already in the table, including ones inserted earlier
        // in this loop; for a list A, B, A on an empty playlist, A and B are inserted, the second
        // A is skipped, and two rows result.
        for(S5PlaylistItem playlistItem:playlistItemList){
            if (_isTrackExistInPlaylist(db, playlistId, playlistItem)){
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("playlist_id", playlistId);
            values.put("title", playlistItem.getTitle());
            values.put("artist", playlistItem.getArtist());
            values.put("duration",playlistItem.getDuration());
            values.put("play_url",playlistItem.getPlayUrl());
            db.insert("tb_track", null, values);
        }
        return true;
    }

    private static boolean _deleteFromPlaylist(final Context context,final String deviceType,final String deviceName,final String playlistName,final S5PlaylistItem playlistItem){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        int playlistId = PlaylistDBHelper.queryPlaylistId(db, deviceType, deviceName, playlistName);
        if(playlistId<=0){
            return false;
        }

        if (!_isTrackExistInPlaylist(db, playlistId, playlistItem)) {
            return false;
        }

        String where="playlist_id = ? and title = ? and play_url = ?";
        String[] whereArgs = new String[]{String.valueOf(playlistId),playlistItem.getTitle(),playlistItem.getPlayUrl()};
        // delete returns the count of rows removed, so 0 becomes false.
        return db.delete("tb_track",where,whereArgs)>0;
    }

    /**
     * Matches on playlist id, title and play URL only, the same key that the delete above uses.
     */
    private static boolean _isTrackExistInPlaylist(SQLiteDatabase db,final int playlistId,final S5PlaylistItem playlistItem){
        String[] columns = new String[]{"id"};
        String selection = "playlist_id = ? and title = ? and play_url = ?";
        String[] selectionArgs = new String[]{String.valueOf(playlistId),playlistItem.getTitle(),playlistItem.getPlayUrl()};
        Cursor cursor = db.query("tb_track", columns, selection, selectionArgs, null, null, null);
        int resultCount = cursor.getCount();
        cursor.close();
        return resultCount>0;
    }
}
