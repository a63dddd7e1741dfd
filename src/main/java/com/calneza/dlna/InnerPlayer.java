/*
 * Plays the bundled notice.mp3 asset through one MediaPlayer that, once prepared, starts muted and
 * loops without any call to play. play, pause and release then act on that same player, and after
 * release the reference is null.
 */
package com.calneza.dlna;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class InnerPlayer implements MediaPlayer.OnPreparedListener {

	private MediaPlayer mediaPlayer = null;
	private final String fnMP3 = "notice.mp3";
	private Context mContext = null;
	
	public InnerPlayer(Context ctx){
		mContext = ctx;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
		} 
		try {
			if (mediaPlayer != null ) {
				if( mediaPlayer.isPlaying()){
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
				
			}
			AssetFileDescriptor assetFD = getDataSource();
			// The asset may sit inside the package file, so the offset and length pick out its
			// bytes; the descriptor can be closed once the source is set.
			mediaPlayer.setDataSource(assetFD.getFileDescriptor(), assetFD.getStartOffset(), assetFD.getLength());
			assetFD.close();
			mediaPlayer.prepareAsync();
			Log.e("", " mediaPlayer.prepareAsync()");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private AssetFileDescriptor getDataSource(){
		AssetFileDescriptor fd = null;
		try {
            fd = mContext.getAssets().openFd(fnMP3);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return fd;
	}
	
	public void play() {
		mediaPlayer.start();
		Log.e("", " mediaPlayer.start()");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("", "onPrepared(MediaPlayer mp)");
		mp.setVolume(0, 0);
		mp.start();
		mp.setLooping(true);
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			Log.e("", " mediaPlayer.pause()");
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
}
