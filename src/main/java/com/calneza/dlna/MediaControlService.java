/*
 * Bound service that keeps one DMCControl for the renderer chosen in DLNAManager and forwards
 * playback, volume, seek and playlist commands to it. The control is created lazily by
 * startPlaylistByHttp, getPlayerInfo or getMediaInfo and dropped by clear or resetControl; most
 * commands do nothing while it is null. Play and pause also drive InnerPlayer, and a partial wake
 * lock is held from onCreate until onDestroy. Clients reach the instance through InnerBinder, and
 * one caller-supplied TimerTask can run every second.
 */
package com.calneza.dlna;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.talleza.gaf.common.util.StringUtils;
import com.calneza.dlna.dmc.DMCControl;
import com.calneza.dlna.dmc.DMCPlayState;

import java.util.Timer;
import java.util.TimerTask;

public class MediaControlService extends Service {

	private DMCControl mDMCControl;
	private final InnerBinder mBinder = new InnerBinder();
	// Keeps the CPU from sleeping
	private PowerManager.WakeLock wakeLock = null;
	private InnerPlayer mInnerPlayer = null;
	private PlayModel playModel = PlayModel.SEQUENTIAL;
	/**
	 * -1 until a playlist is started; otherwise an index into a playlist of playlistSize entries.
	 */
	private int mCurrentPosition = -1;
	private int playlistSize;
	/**
	 * Once onUnbind cancels this Timer it rejects further schedules with IllegalStateException, so
	 * startLocalTimer must not run after unbind.
	 */
	private Timer timer = new Timer();
	private TimerTask task;// 延迟运行或以一定的时间间隔重复运行

	private void createWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, MediaControlService.class.getName());
		if (wakeLock != null) {
			// Acquired without a timeout, so the lock stays held until releaseWakeLock in
			// onDestroy.
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createWakeLock();
		mInnerPlayer = new InnerPlayer(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void switchModel() {
		// Cycles SEQUENTIAL, RANDOM, SINGLE and back: from SINGLE, code 3 parses as 3 % 3 = 0.
		playModel = PlayModel.parse(playModel.getCode() + 1);
	}

	public boolean isRandom() {
		return playModel == PlayModel.RANDOM;
	}

	public boolean isSingle() {
		return playModel == PlayModel.SINGLE;
	}

	public DMCControl getDMCControl() {
		return mDMCControl;
	}

	public boolean isPlaying() {
		if (mDMCControl != null)
			return mDMCControl.isPlaying();
		return false;
	}

	public void setPlaying(boolean playing) {
		if (mDMCControl != null)
			mDMCControl.setPlaying(playing);
	}

	public void playOrPause() {
		if (mDMCControl != null) {
			// Only the playing state leads to pause; stopped, paused or any other state triggers
			// play.
			if (mDMCControl.getPlayState() == DMCPlayState.PLAY_STATE_PLAYING) {
				pause();
			} else {
				play();
			}
		}
	}

	private void pause() {
		if (mDMCControl != null) {
			mInnerPlayer.pause();
			mDMCControl.pause();
		}
	}

	private void play() {
		if (mDMCControl != null) {
			mInnerPlayer.play();
			mDMCControl.play();
		}
	}

	public void stop() {
		if (mDMCControl != null) {
			mDMCControl.stop();
		}
	}

	public void nextPlay() {
		if (mDMCControl == null)
			return;
		// Wraps around after refreshing the position from the control: with 5 entries, position 4
		// moves to 0.
		if (getCurrentPosition() < playlistSize - 1) {// 不是最后一首
			mCurrentPosition++;
		} else {
			mCurrentPosition = 0;// 最后一首，则跳到第一首
		}
		startPlaylistByIndex(mCurrentPosition);
	}

	public void prevPlay() {
		if (mDMCControl == null)
			return;
		if (getCurrentPosition() > 0) {// 不是第一首
			mCurrentPosition--;
		} else {
			// With an empty playlist this gives -1, which is then sent as index=-1.
			mCurrentPosition = playlistSize - 1;// 是第一首，则跳到最后一首
		}
		startPlaylistByIndex(mCurrentPosition);
	}

	public int getCurrentPosition() {
		// The renderer moves on by itself at a track's end; the control keeps the index it reports.
		if (mDMCControl != null && mDMCControl.getPlaylistUrl() != null)
			mCurrentPosition = mDMCControl.getPlaylistIndex();
		return mCurrentPosition;
	}

	public void startPlaylistByIndex(int idx) {
		if (mDMCControl == null)
			return;
		String playUrl = mDMCControl.getPlaylistUrl();
		if (playUrl == null || playUrl.isEmpty())
			return;
		if (playUrl.contains("?")) {
			playUrl += ("&index=" + idx);
		} else {
			playUrl += ("?index=" + idx);
		}
		Log.e("TAG", "startPlaylistByIndex,mPlayUrl=" + playUrl);
		String formatMimeType = "";
		String metaData = "";
		mDMCControl.setCurrentPlayPath(playUrl, metaData);
		mDMCControl.getProtocolInfos(formatMimeType);
	}

	public void startPlaylistByHttp(int playListSize, String url, int position) {
		String playUrl = url + "?index=" + position + "&key=" + System.currentTimeMillis();
		Log.e("TAG", "startPlayList,mPlayUrl=" + playUrl);

		if (StringUtils.isEmpty(url))
			return;
		String formatMimeType = "";
		String metaData = "";
		// nextPlay and prevPlay wrap using this size.
		playlistSize = playListSize;
		if (mDMCControl == null) {
			// The first call builds the control with the path; later calls keep the same control
			// and only change its path.
			mDMCControl = new DMCControl(getApplicationContext(), 2, DLNAManager.getInstance().getCurrentRendererDevice(), DLNAManager.getInstance().getAndroidUpnpService(), playUrl, metaData);
		} else {
			mDMCControl.setCurrentPlayPath(playUrl, metaData);
		}
		mDMCControl.getProtocolInfos(formatMimeType);
		mCurrentPosition = position;
	}

	/**
	 * true only means the request was handed to the control; false means no renderer or UPnP
	 * service is available yet. A control built here has no play path.
	 */
	public boolean getPlayerInfo() {
		if (DLNAManager.getInstance().getCurrentRendererDevice() == null || DLNAManager.getInstance().getAndroidUpnpService() == null)
			return false;
		if (mDMCControl == null) {
			mDMCControl = new DMCControl(getApplicationContext(), 2, DLNAManager.getInstance().getCurrentRendererDevice(), DLNAManager.getInstance().getAndroidUpnpService());
		}
		mDMCControl.getPositionInfo();
		return true;
	}

	public boolean getMediaInfo() {
		if (DLNAManager.getInstance().getCurrentRendererDevice() == null || DLNAManager.getInstance().getAndroidUpnpService() == null)
			return false;
		if (mDMCControl == null) {
			mDMCControl = new DMCControl(getApplicationContext(), 2, DLNAManager.getInstance().getCurrentRendererDevice(), DLNAManager.getInstance().getAndroidUpnpService());
		}
		mDMCControl.getMediaInfo();
		return true;
	}

	public void getVolume() {
		if (mDMCControl != null) {
			mDMCControl.getVolume(-1);
		}
	}

	public void setVolume(int progress) {
		if (mDMCControl != null) {
			mDMCControl.setVolume(progress);
		}
	}

	// 设置播放进度
	public void seekProgress(String seekTime) {
		if (mDMCControl != null) {
			mDMCControl.seekBarPosition(seekTime);
		}
	}

	/**
	 * Unlike resetControl, stops the control's position updates before dropping it.
	 */
	public void clear() {
		playlistSize = 0;
		if (mDMCControl != null) {
			mDMCControl.stopGetPosition();
		}
		mDMCControl = null;
	}

	public void resetControl() {
		mDMCControl = null;
	}

	public boolean timerIsRunning() {
		return timer != null && task != null;
	}

	/**
	 * 启动本地定时器
	 * 
	 * @param task
	 *            定时任务
	 */
	public void startLocalTimer(TimerTask task) {
		// Overwrites the tracked task without cancelling the old one; call stopLocalTimer first or
		// the earlier task keeps running untracked.
		this.task = task;
		timer.schedule(task, 1000, 1000);// 实现1秒一次
	}

	public void stopLocalTimer() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * The timer is cancelled for good and the inner player released, so onDestroy finds it null;
	 * the wake lock stays held until onDestroy.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Log.e("TAG", "Service onUnbind");
		stopLocalTimer();
		if (timer != null)
			timer.cancel();
		if (mInnerPlayer != null) {
			mInnerPlayer.release();
			mInnerPlayer = null;
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		releaseWakeLock();
		if (mInnerPlayer != null) {
			mInnerPlayer.release();
			mInnerPlayer = null;
		}
		super.onDestroy();
	}

	private enum PlayModel {
		SEQUENTIAL(0), // 顺序播放
		RANDOM(1), // 随机播放
		SINGLE(2), // 单曲播放
		;

		int code;

		PlayModel(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public static PlayModel parse(int code) {
			// Out-of-range codes wrap: 4 maps to RANDOM, and -1 stays -1 and falls through to
			// SINGLE.
			code = (code) % 3;
			if (code == 0)
				return PlayModel.SEQUENTIAL;
			else if (code == 1)
				return PlayModel.RANDOM;
			return PlayModel.SINGLE;
		}
	}

	public class InnerBinder extends Binder {
		public MediaControlService getMediaControlService() {
			return MediaControlService.this;
		}
	}
}
