/*
 * Drives the now-playing screen for a DLNA renderer. It shows the current track's title, artist,
 * audio format, position and volume, and sends play, skip, mode, volume and seek commands through
 * the DLNAManager singleton. Display state arrives two ways: a broadcast receiver registered in
 * onCreate and removed in onDestroy handles playback and volume updates, and onResume reads the
 * stored state of the DMCControl directly. Both paths fill the same views with the same rules. For
 * Kuke devices a radio group lets the user pick the mp3 or flac stream, which the presenter
 * applies.
 */
package com.calneza.hifiplayer.ui.play;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talleza.gaf.common.log.LogUtils;
import com.talleza.gaf.common.util.StringUtils;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.BeamBaseActivity;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.MediaControlService;
import com.calneza.dlna.dmc.DMCControl;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.PlayListEvent;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.spplaylist.SPPlaylistCurrentActivity;
import com.calneza.hifiplayer.utils.Utils;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.entity.KukeDeviceItem;

/**
 * Beam creates a MainPlayPresent for this activity; only its changeItemType is called here, from
 * the stream-type radio group.
 */
@RequiresPresenter(MainPlayPresent.class)
public class MainPlayActivity extends BeamBaseActivity<MainPlayPresent> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView iv_back;
    private ImageView iv_play_list;

    private TextView tvCurrentTime;
    private TextView tvEndTime;
    /**
     * Its max is the track length and its progress the elapsed time, both from
     * Utils.formatTimeToSeconds; a seek is sent only when the user releases the thumb.
     */
    private SeekBar sbPlay;
    private TextView tvSongName;
    private TextView tvAlbumName;
    private TextView tvSongFormat;
    private TextView tvBitsRate;
    private ImageView ivModal;
    private ImageView ivBeforeSong;
    private ImageView ivNextSong;
    private ImageView ivPlayOrPause;
    private ImageView ivQuieter;
    private ImageView ivLouder;

    /**
     * Mirrors the renderer volume from volume broadcasts; the user's value is sent on release.
     */
    private SeekBar sbVoice;

    /**
     * Shown only when the current server device is a KukeDeviceItem.
     */
    private RadioGroup rgUrlType;

    private ContentItem mContentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any $ lookup below, or those lookups find no views.
        setContentView(R.layout.activity_play_page);

        // Registered before the views are assigned, but receiver callbacks run on the main thread,
        // so none can arrive until onCreate has returned.
        registerReceiver();
        iv_back = $(R.id.iv_back);
        iv_play_list = $(R.id.iv_play_list);
        iv_back.setOnClickListener(this);
        iv_play_list.setOnClickListener(this);

        tvCurrentTime = $(R.id.tv_current_time);
        tvEndTime = $(R.id.tv_end_time);
        sbPlay = $(R.id.sb_play);
        sbPlay.setOnSeekBarChangeListener(this);

        tvSongName = $(R.id.tv_song_name);
        tvAlbumName = $(R.id.tv_album_name);
        tvSongFormat = $(R.id.tv_song_format);
        tvBitsRate = $(R.id.tv_bits_rate);
        ivModal = $(R.id.iv_modal);

        ivBeforeSong = $(R.id.iv_before_song);
        ivNextSong = $(R.id.iv_next_song);
        ivPlayOrPause = $(R.id.iv_play_or_pause);
        ivQuieter = $(R.id.iv_quieter);
        ivLouder = $(R.id.iv_louder);

        rgUrlType = $(R.id.rg_url_type);
        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        // A null device fails instanceof, so with no server selected the radio group is hidden and
        // gets no listener.
        boolean isKukeDevice = deviceItem instanceof KukeDeviceItem;
        rgUrlType.setVisibility(isKukeDevice ? View.VISIBLE : View.GONE);
        if (isKukeDevice) {
            // Any stored type other than "flac" preselects mp3.
            if (KukeApiConfig.getType(this).equals("flac")) {
                rgUrlType.check(R.id.rb_url_flac);
            } else {
                rgUrlType.check(R.id.rb_url_mp3);
            }
            // Attached after the preselection so that check() above does not fire changeItemType
            // while the screen opens.
            rgUrlType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // An unknown id falls back to mp3.
                    String type = "mp3";
                    if (checkedId == R.id.rb_url_mp3) {
                        type = "mp3";
                    } else if (checkedId == R.id.rb_url_flac) {
                        type = "flac";
                    }
                    getPresenter().changeItemType(type);
                }
            });
        }

        sbVoice = $(R.id.sb_voice);
        sbVoice.setOnSeekBarChangeListener(this);

        ivModal.setOnClickListener(this);
        ivBeforeSong.setOnClickListener(this);
        ivNextSong.setOnClickListener(this);
        ivPlayOrPause.setOnClickListener(this);
        ivQuieter.setOnClickListener(this);
        ivLouder.setOnClickListener(this);

        // 启动定时器
        MediaControlService mc = DLNAManager.getInstance().getMediaControlService();
        // Player info is requested and the local timer started only when the control service
        // exists and timerIsRunning reports false; a missing DMCControl skips just the timer
        // start.
        if (mc != null && !mc.timerIsRunning()) {
            mc.getPlayerInfo();
            DMCControl dmcControl = mc.getDMCControl();
            if (dmcControl != null) {
                dmcControl.startLocalTimer();
            }
        }
        // The value of DLNAManager.getVolume is not used here; sbVoice changes only in the volume
        // branch of mReceiver.
        getVolume();
        resetModal();

    }

    private void getVolume() {
        DLNAManager.getInstance().getVolume();
    }

    /**
     * Checks random first, then single, so when both flags are set the shuffle icon wins; it also
     * syncs the play/pause icon with isPlaying.
     */
    private void resetModal() {
        if (DLNAManager.getInstance().isRandom()) {
            this.ivModal.setImageResource(R.drawable.shuffle_inactive);
        } else if (DLNAManager.getInstance().isSingle()) {
            this.ivModal.setImageResource(R.drawable.repeat_copy);
        } else {
            this.ivModal.setImageResource(R.drawable.repeat_inactive);
        }
        if (DLNAManager.getInstance().isPlaying()) {
            this.ivPlayOrPause.setImageResource(R.drawable.pause_dark);
        } else {
            this.ivPlayOrPause.setImageResource(R.drawable.play_dark);
        }
    }

    /**
     * A TextView marquee scrolls only while the view is single-line and selected, hence the
     * selected and focus flags; a null view is ignored.
     */
    public void setTextMarquee(TextView textV) {
        if (textV != null) {
            textV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textV.setSingleLine(true);
            textV.setSelected(true);
            textV.setFocusable(true);
            textV.setFocusableInTouchMode(true);
        }
    }

    /**
     * Listens for four actions: play updates, item changes, volume changes and play errors. Only
     * play updates and volume changes alter views.
     */
    private void registerReceiver() {
        //播放状态广播：
        IntentFilter intentFilter = new IntentFilter("com.zxt.droiddlna.action.play.update");
        //添加 一个新设备 接入时的操作广播：
        intentFilter.addAction(DLNAManager.ACTION_ITEM_CHANGED);
        //监听音量的 广播
        intentFilter.addAction("com.zxt.droiddlna.action.setvolume");
        intentFilter.addAction("com.zxt.droiddlna.action.audio.play.error");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Built by a field initializer, so it exists before onCreate passes it to registerReceiver.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("DefaultLocale")
        public void onReceive(Context context, Intent intent) {
            // Used only by the play-update branch; other actions leave them at zero and unread.
            int durationSec = 0;
            int relTimeSec = 0;
            String action = intent.getAction();
            String artist;
            String title;
            String trackDuration;
            String relTime;
            if (action.equals("com.zxt.droiddlna.action.play.update")) {
                trackDuration = intent.getStringExtra("TrackDuration");
                relTime = intent.getStringExtra("RelTime");
                title = intent.getStringExtra("title");
                // An empty title triggers a new player info request, while this update still fills
                // the other views from the intent.
                if (!StringUtils.areNotEmpty(title)) {
                    DLNAManager.getInstance().getPlayerInfo();
                }
                artist = intent.getStringExtra("artist");
                // Play state comes from DLNAManager, not from the intent.
                boolean isPlaying = DLNAManager.getInstance().isPlaying();
                String channels = intent.getStringExtra("channels");
                String bitsPerSample = intent.getStringExtra("bitsPerSample");
                String sampleRate = intent.getStringExtra("sampleRate");

                updatePlayState(isPlaying);
                tvAlbumName.setText(artist);
                // The title is replaced only when it differs ignoring case, so routine position
                // updates do not set the same text again; an empty title keeps the previous one.
                if (StringUtils.areNotEmpty(title) && !title.equalsIgnoreCase(tvSongName.getText().toString())) {
                    tvSongName.setText(title);
                    setTextMarquee(tvSongName);
                }
                // Needs both values; with either one empty the format label is left as it was. The
                // rate is divided by 1000 to one decimal: bits "24" with rate "96000" shows
                // "24/96.0 KHZ", and rate "44100" gives "44.1". A non-numeric rate throws, and the
                // label is hidden.
                if (StringUtils.areNotEmpty(bitsPerSample) && StringUtils.areNotEmpty(sampleRate)) {
                    int nSampleRate;
                    try {
                        nSampleRate = Integer.parseInt(sampleRate);
                        if (tvBitsRate != null) {
                            tvBitsRate.setText(String.format("%s/%.1f KHZ", bitsPerSample, nSampleRate / 1000.0f));
                            tvBitsRate.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        if (tvBitsRate != null) {
                            tvBitsRate.setVisibility(View.GONE);
                        }
                    }
                }

                tvCurrentTime.setText(R.string.time_in_zero);
                // Both times go through the same conversion so the bar's max and progress share a
                // unit, which onStopTrackingTouch converts back when seeking.
                durationSec = Utils.formatTimeToSeconds(trackDuration);
                relTimeSec = Utils.formatTimeToSeconds(relTime);

                if (tvCurrentTime != null) {
                    tvCurrentTime.setText(relTime);
                }

                if (tvEndTime != null) {
                    tvEndTime.setText(trackDuration);
                }

                if (sbPlay != null) {
                    sbPlay.setMax(durationSec);
                    sbPlay.setProgress(relTimeSec);
                }
            } else if (action.equals("com.zxt.droiddlna.action.setvolume")) {
                // A missing extra reads as 0; the long is narrowed to int for the bar.
                long volume = intent.getLongExtra("volume", 0);
                if (sbVoice != null) {
                    sbVoice.setProgress((int) volume);
                }
            } else if (action.equals("com.zxt.droiddlna.action.audio.play.error")) {
            }

            // Runs after every action, so the item-changed action, which has no branch above, only
            // causes this redraw of the content view.
            View view = findViewById(android.R.id.content);
            if (view != null) {
                view.invalidate();
            }
        }
    };

    private void unregisterReceiver() {
        unregisterReceiver(mReceiver);
    }

    /**
     * Pairs with the registration in onCreate, so the receiver keeps updating the views while the
     * activity is stopped in the background, until it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_play_list:
                SPPlaylistCurrentActivity.start(this);
                break;
            case R.id.iv_modal:
                switchModal();
                break;
            case R.id.iv_before_song:
                nextSong(false);
                break;
            case R.id.iv_next_song:
                nextSong(true);
                break;
            case R.id.iv_quieter:
                // These buttons set the volume straight to 0 or 100 rather than stepping it.
                setQuieter(true);
                break;
            case R.id.iv_louder:
                setQuieter(false);
                break;
            case R.id.iv_play_or_pause:
                // The icon is set from isPlaying read after the toggle; player info is refreshed
                // only when the result is playing.
                DLNAManager.getInstance().playOrPause();
                if (DLNAManager.getInstance().isPlaying()) {

                    LogUtils.e("getPlayerInfo:" + DLNAManager.getInstance().isPlaying());
                    DLNAManager.getInstance().getPlayerInfo();
                }
                updatePlayState(DLNAManager.getInstance().isPlaying());
                break;
            default:
                break;
        }
    }

    private void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            this.ivPlayOrPause.setImageResource(R.drawable.pause_dark);
        } else {
            this.ivPlayOrPause.setImageResource(R.drawable.play_dark);
        }
    }

    private void switchModal() {
        // While the FTP playlist is in use, the mode button does nothing and the icon stays as it
        // is.
        if (!PlayListEvent.USE_FTP_PLAYLIST) {// 不使用FTP时
            DLNAManager.getInstance().switchModel();
            resetModal();
        }
    }

    private void setQuieter(boolean quieter) {
        if (quieter) {
            DLNAManager.getInstance().setVolume(0);
        } else {
            DLNAManager.getInstance().setVolume(100);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Android applies this transition only when it is called right after finish; 0 means no
        // animation for that side.
        overridePendingTransition(R.anim.push_down_out, 0);
    }


    private void nextSong(boolean isNext) {
        getVolume();
        if (isNext) {
            DLNAManager.getInstance().nextPlay();
        } else {
            DLNAManager.getInstance().prevPlay();
        }
    }

    /**
     * Drag steps send nothing; one seek or volume change goes out per gesture, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returning to the screen refreshes it from the DMCControl's stored values instead of waiting
     * for the next broadcast, using the same display rules as mReceiver. With no control service
     * or no DMCControl it returns early, and the views keep their previous content.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Player info is requested before the stored values are read, and again below if the title
        // is still empty.
        DLNAManager.getInstance().getPlayerInfo();

        String trackDuration;
        String relTime;
        String title;
        String artist;
        MediaControlService mc = DLNAManager.getInstance().getMediaControlService();
        if (mc == null)
            return;
        DMCControl dmcControl = mc.getDMCControl();
        if (dmcControl == null)
            return;
        trackDuration = dmcControl.getTrackDuration();
        relTime = dmcControl.getRelTime();
        title = dmcControl.getTitle();
        if (!StringUtils.areNotEmpty(title)) {
            DLNAManager.getInstance().getPlayerInfo();
        }
        artist = dmcControl.getArtist();
        // Counts as playing if either the control or the service reports it.
        boolean isPlaying = dmcControl.isPlaying() || mc.isPlaying();
        String channels = dmcControl.getChannels();
        String bitsPerSample = dmcControl.getBitsPerSample();
        String sampleRate = dmcControl.getSampleRate();

        updatePlayState(isPlaying);
        tvAlbumName.setText(artist);
        if (StringUtils.areNotEmpty(title) && !title.equalsIgnoreCase(tvSongName.getText().toString())) {
            tvSongName.setText(title);
            setTextMarquee(tvSongName);
        }
        if (StringUtils.areNotEmpty(bitsPerSample) && StringUtils.areNotEmpty(sampleRate)) {
            int nSampleRate;
            try {
                nSampleRate = Integer.parseInt(sampleRate);
                if (tvBitsRate != null) {
                    tvBitsRate.setText(String.format("%s/%.1f KHZ", bitsPerSample, nSampleRate / 1000.0f));
                    tvBitsRate.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                if (tvBitsRate != null) {
                    tvBitsRate.setVisibility(View.GONE);
                }
            }
        }

        tvCurrentTime.setText(R.string.time_in_zero);
        // Converted as in the receiver, so the seek bar units match what onStopTrackingTouch
        // expects.
        int durationSec = Utils.formatTimeToSeconds(trackDuration);
        int relTimeSec = Utils.formatTimeToSeconds(relTime);

        if (tvCurrentTime != null) {
            tvCurrentTime.setText(relTime);
        }

        if (tvEndTime != null) {
            tvEndTime.setText(trackDuration);
        }

        if (sbPlay != null) {
            sbPlay.setMax(durationSec);
            sbPlay.setProgress(relTimeSec);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Tells which bar was released: the volume bar sends its progress as the volume directly,
        // and the play bar converts its progress back with formatProgressToTime before seeking.
        if (seekBar == sbVoice) {
            int progress = seekBar.getProgress();
            DLNAManager.getInstance().setVolume(progress);
        } else if (seekBar == sbPlay) {
            int progress = seekBar.getProgress();
            DLNAManager.getInstance().seekProgress(Utils.formatProgressToTime(progress));
        }
    }
}
