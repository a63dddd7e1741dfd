/*
 * Creates, renames, deletes and lists playlist names in tb_playlist, each scoped to the device
 * type and device name that DeviceInfoHelper derives from a server device. Each public method
 * resolves that pair and passes it to a private counterpart that works on plain strings and gets
 * its database from the DBHelper singleton. Create, rename and delete first ask _isPlaylistExist,
 * so a duplicate or missing name returns false instead of reaching the write. queryPlaylistId is
 * the lookup that TrackDBHelper uses to turn a playlist name into the id its tracks store.
 */
package com.calneza.hifiplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calneza.dlna.dmp.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDBHelper {

    /**
     * Returns false when this device already has a playlist with the same name, or when the insert
     * fails.
     */
    public static boolean createPlaylist(final Context context, DeviceItem serverDevice, final String playlistName) {
        String[] deviceInfo = DeviceInfoHelper.getDeviceInfo(context, serverDevice);
        return _createPlaylist(context, deviceInfo[0], deviceInfo[1], playlistName);
    }

    public static boolean modifyPlaylist(final Context context, DeviceItem serverDevice, final String oldPlaylistName,final String newPlaylistName) {
        String[] deviceInfo = DeviceInfoHelper.getDeviceInfo(context, serverDevice);
        return _modifyPlaylist(context, deviceInfo[0], deviceInfo[1], oldPlaylistName, newPlaylistName);
    }

    /**
     * Removes only the tb_playlist row; tb_track rows that carry its id stay in the table.
     */
    public static boolean deletePlaylist(final Context context, DeviceItem serverDevice, final String playlistName) {
        String[] deviceInfo = DeviceInfoHelper.getDeviceInfo(context, serverDevice);
        return _deletePlaylist(context, deviceInfo[0], deviceInfo[1], playlistName);
    }

    /**
     * Names come back in the order SQLite returns them, since no ORDER BY is given; a device with
     * no playlists gives an empty list.
     */
    public static List<String> queryPlaylist(final Context context, DeviceItem serverDevice) {
        String[] deviceInfo = DeviceInfoHelper.getDeviceInfo(context, serverDevice);
        return _queryPlaylist(context, deviceInfo[0], deviceInfo[1]);
    }

    private static boolean _createPlaylist(final Context context, final String deviceType, final String deviceName, final String playlistName) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // Name uniqueness per device is kept only by this check, as tb_playlist declares no unique
        // constraint.
        if (_isPlaylistExist(db, deviceType, deviceName, playlistName)) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("device_type", deviceType);
        values.put("device_name", deviceName);
        values.put("playlist_name", playlistName);
        // insert returns the new row id or -1 on error, and AUTOINCREMENT ids start at 1, so any
        // id above 0 means the row was written.
        return db.insert("tb_playlist", null, values) > 0;
    }

    private static boolean _modifyPlaylist(final Context context, final String deviceType, final String deviceName, final String oldPlaylistName, final String newPlaylistName) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // Returns false when the old name is absent or the new name is taken, so callers can tell
        // those apart from a rename.
        if (!_isPlaylistExist(db, deviceType, deviceName, oldPlaylistName)
                || _isPlaylistExist(db, deviceType, deviceName, newPlaylistName)) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("playlist_name", newPlaylistName);
        String whereClause="device_type = ? and device_name = ? and playlist_name = ?";
        String[] whereArgs = new String[]{deviceType,deviceName,oldPlaylistName};
        // update returns how many rows were renamed, so 0 turns into false.
        return db.update("tb_playlist",values,whereClause,whereArgs)>0;
    }

    private static boolean _deletePlaylist(final Context context, final String deviceType, final String deviceName, final String playlistName) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        if (!_isPlaylistExist(db, deviceType, deviceName, playlistName)) {
            return false;
        }

        String whereClause="device_type = ? and device_name = ? and playlist_name = ?";
        String[] whereArgs = new String[]{deviceType,deviceName,playlistName};
        return db.delete("tb_playlist",whereClause,whereArgs)>0;
    }

    private static List<String> _queryPlaylist(final Context context, final String deviceType, final String deviceName) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String[] columns = new String[]{"playlist_name"};
        String selection = "device_type = ? and device_name = ?";
        String[] selectionArgs = new String[]{deviceType, deviceName};
        Cursor cursor = db.query("tb_playlist", columns, selection, selectionArgs, null, null, null);
        // An empty result is handled up front; the loop below would give the same empty list.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return new ArrayList<String>();
        }

        List<String> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
            results.add(name);
        }
        cursor.close();
        return results;
    }

    /**
     * True when one or more rows match all three of device type, device name and playlist name.
     */
    private static boolean _isPlaylistExist(SQLiteDatabase db, final String deviceType, final String deviceName, final String playlistName) {
        String[] columns = new String[]{"id"};
        String selection = "device_type = ? and device_name = ? and playlist_name = ?";
        String[] selectionArgs = new String[]{deviceType, deviceName, playlistName};
        Cursor cursor = db.query("tb_playlist", columns, selection, selectionArgs, null, null, null);
        int resultCount = cursor.getCount();
        cursor.close();
        return resultCount > 0;
    }

    /**
     * Gives the id of the first matching row, or -1 when none exists; callers treat any value of 0
     * or less as not found. The caller passes its own open database so the lookup reuses that
     * handle.
     */
    public static int queryPlaylistId(SQLiteDatabase db, final String deviceType, final String deviceName, final String playlistName) {
        String[] columns = new String[]{"id"};
        String selection = "device_type = ? and device_name = ? and playlist_name = ?";
        String[] selectionArgs = new String[]{deviceType, deviceName, playlistName};
        Cursor cursor = db.query("tb_playlist", columns, selection, selectionArgs, null, null, null);
        if(!cursor.moveToNext()){
            cursor.close();
            return -1;
        }
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        cursor.close();
        return id;
    }
}
