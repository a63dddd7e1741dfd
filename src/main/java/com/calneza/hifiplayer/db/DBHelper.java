/*
 * Opens the SQLite file that holds saved playlists and their tracks, through one helper shared
 * across the process and built on the application context. onCreate makes tb_playlist, whose rows
 * are scoped by device type and device name, and tb_track, whose rows point to a playlist by its
 * id.
 */
package com.calneza.hifiplayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class DBHelper extends SQLiteOpenHelper {
    private final static String DB_NAME="playlist.db";
    private final static int DB_VERSION=1;

    private static DBHelper instance=null;
    private DBHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context){
        if(instance==null){
            synchronized (DBHelper.class){
                if (instance==null){
                    // Keeps the application context so the shared helper does not hold on to an
                    // Activity.
                    instance=new DBHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS tb_playlist (id INTEGER PRIMARY KEY AUTOINCREMENT,device_type TEXT,device_name TEXT,playlist_name TEXT)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS tb_track (id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_id INT,duration TEXT,artist TEXT,title TEXT,play_url TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
