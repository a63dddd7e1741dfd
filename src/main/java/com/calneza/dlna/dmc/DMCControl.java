/*
 * Drives one renderer over UPnP: every command is queued on a single daemon thread that waits up
 * to ten seconds for each answer, and the callbacks report back as messages to a main-thread
 * handler. A play starts with setCurrentPlayPath; getProtocolInfos then queues GetProtocolInfo and
 * SetAVTransportURI, and the handler's case 3 sends Play and starts the once-a-second position
 * poll. Each poll result reaches onPositionInfo, which merges it into the fields the getters read
 * and broadcasts it. update puts in what the app has just sent, and the next report overwrites it.
 */
package com.calneza.dlna.dmc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.MediaControlService;
import com.calneza.dlna.dmp.DeviceItem;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.connectionmanager.callback.GetProtocolInfo;
import org.fourthline.cling.support.model.ProtocolInfos;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Controls one renderer: sends its AVTransport, RenderingControl and ConnectionManager actions,
 * keeps what the renderer last reported (state, playlist and index, track, times, format) and
 * tells the screens by broadcast: play.update on every position report, setvolume when the volume
 * is read, and DLNAManager.ACTION_ITEM_CHANGED when the renderer's playlist or index changes.
 */
public class DMCControl {

    private static final String TAG = "DMCControl";
    private static final String ACTION_PLAY_UPDATE = "com.zxt.droiddlna.action.play.update";
    private static final String ACTION_SET_VOLUME = "com.zxt.droiddlna.action.setvolume";
    private static final String ACTION_PLAY_ERROR = "com.zxt.droiddlna.action.audio.play.error";
    /**
     * The longest a queued action holds the command thread; after that the next action starts,
     * though the timed-out one may still be answered later.
     */
    private static final long ACTION_TIMEOUT_SECONDS = 10;

    private final Context context;
    /**
     * Picks the code failureMessage returns and is handed on to the callbacks that take it.
     */
    private final int type;
    private final DeviceItem renderer;
    private final AndroidUpnpService upnpService;

    /**
     * Actions go to the renderer one at a time, each after the one before has been answered, so a
     * Stop cannot overtake the SetAVTransportURI of the playlist sent after it.
     */
    private final ExecutorService commands = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "dmc-commands");
            // A daemon thread, so a command thread blocked on an unanswered action never holds the
            // JVM open.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Sent by getProtocolInfos as the URI and its metadata; null until setCurrentPlayPath runs.
     */
    private String currentPlayPath;
    private String metaData;
    /**
     * Volatile, so a read on any thread sees the last value the main-thread handler wrote.
     */
    private volatile int playState = DMCPlayState.PLAY_STATE_STOP;
    private volatile boolean playing;
    /**
     * Compared with each report's playlist and current index to tell when the renderer has moved
     * to another item.
     */
    private String playlistUrl;
    private int playlistIndex;
    /**
     * Placeholders shown until the first position report or update replaces them.
     */
    private String trackDuration = "00:00:00";
    private String relTime = "00:00:00";
    private String title = "";
    private String artist = "";
    private String channels = "";
    private String bitsPerSample = "";
    private String sampleRate = "";

    /** Takes the callbacks' messages on the main thread. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: // SetAVTransportURI succeeded
                    // Play is queued behind any action still waiting, and the poller starts only
                    // if none is running yet.
                    play();
                    startLocalTimer();
                    break;
                // The three codes failureMessage gives for types 2, 1 and 3; each ends as a play
                // error broadcast with no extras.
                case 15:
                case 16:
                case 17:
                    Log.e(TAG, "renderer action failed: " + msg.what);
                    context.sendBroadcast(new Intent(ACTION_PLAY_ERROR));
                    break;
                // A failed poll is only logged; nothing here stops the timer, so polling goes on.
                case 22:
                    Log.e(TAG, "GetPositionInfo failed");
                    break;
                case 24:
                    // arg1 carries the play state that came with the report's data.
                    onPositionInfo(msg.getData(), msg.arg1);
                    break;
                case 25:
                    // A state on its own changes playState and playing but sends no broadcast.
                    setPlayState(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    public DMCControl(Context context, int type, DeviceItem renderer, AndroidUpnpService upnpService) {
        this.context = context;
        this.type = type;
        this.renderer = renderer;
        this.upnpService = upnpService;
    }

    /**
     * url must not be null, since setCurrentPlayPath splits it.
     */
    public DMCControl(Context context, int type, DeviceItem renderer, AndroidUpnpService upnpService,
                      String url, String metaData) {
        this(context, type, renderer, upnpService);
        setCurrentPlayPath(url, metaData);
    }

    // ---- commands ----

    /** The URL to play next, e.g. .../playlist.m3u8?index=2; its index becomes the current one. */
    public void setCurrentPlayPath(String url, String metaData) {
        this.currentPlayPath = url;
        this.metaData = metaData;
        // Everything before the first '?' is the playlist, e.g. list.m3u8?index=2 gives list.m3u8
        // and index 2.
        playlistUrl = url.split("\\?")[0];
        try {
            // getQueryParameter gives null when index is missing and parseInt then throws, as it
            // does on a non-number; both leave index 0.
            playlistIndex = Integer.parseInt(Uri.parse(url).getQueryParameter("index"));
        } catch (Exception e) {
            playlistIndex = 0;
        }
    }

    /** Reads the renderer's protocols, then sets the current play path; its success plays it. */
    public void getProtocolInfos(final String mimeType) {
        // The protocol list is only logged: the URI is set whatever it holds, and also when
        // ConnectionManager is missing.
        Service connectionManager = service("ConnectionManager");
        if (connectionManager != null) {
            send(new GetProtocolInfo(connectionManager) {
                @Override
                public void received(ActionInvocation invocation, ProtocolInfos sink, ProtocolInfos source) {
                    Log.d(TAG, "renderer protocols for '" + mimeType + "': " + sink);
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.e(TAG, "GetProtocolInfo failed: " + defaultMsg);
                }
            });
        }
        Service avTransport = service("AVTransport");
        if (avTransport != null) {
            // Queued after GetProtocolInfo, so the single thread sends it only once that answer is
            // in or has timed out.
            send(new SetAVTransportURIActionCallback(avTransport, currentPlayPath, metaData, handler, type));
        }
    }

    public void play() {
        Service avTransport = service("AVTransport");
        if (avTransport != null) {
            // A failure posts failureMessage's code, which the handler turns into a play error
            // broadcast.
            send(new Play(avTransport) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    handler.sendEmptyMessage(failureMessage());
                }
            });
            // Queued behind the command, so the transport state is read after the renderer has
            // acted on it.
            send(new GetTransportInfoCallback(avTransport, handler, true, type));
        }
    }

    public void pause() {
        Service avTransport = service("AVTransport");
        if (avTransport != null) {
            send(new Pause(avTransport) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    handler.sendEmptyMessage(failureMessage());
                }
            });
            send(new GetTransportInfoCallback(avTransport, handler, true, type));
        }
    }

    public void stop() {
        Service avTransport = service("AVTransport");
        if (avTransport != null) {
            // Stop and its state read keep the same order as play and pause.
            send(new StopCallback(avTransport, handler, false, type));
            send(new GetTransportInfoCallback(avTransport, handler, true, type));
        }
    }

    /** time is H:MM:SS from the start of the track. */
    public void seekBarPosition(String time) {
        Service avTransport = service("AVTransport");
        if (avTransport != null) {
            // Unlike play and pause, a seek queues no state read; the next poll shows the new
            // position.
            send(new Seek(avTransport, time) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    handler.sendEmptyMessage(failureMessage());
                }
            });
        }
    }

    /** Reads the volume and broadcasts it as a long extra "volume". */
    public void getVolume(int which) {
        Service renderingControl = service("RenderingControl");
        if (renderingControl != null) {
            send(new GetVolume(renderingControl) {
                @Override
                public void received(ActionInvocation invocation, final int currentVolume) {
                    // received runs off the main thread; posting keeps this broadcast on the main
                    // thread like the handler's own.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ACTION_SET_VOLUME);
                            // Stored as a long, so a receiver reading it with getIntExtra would
                            // get its default instead.
                            intent.putExtra("volume", (long) currentVolume);
                            context.sendBroadcast(intent);
                        }
                    });
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.e(TAG, "GetVolume failed: " + defaultMsg);
                }
            });
        }
    }

    public void setVolume(int volume) {
        Service renderingControl = service("RenderingControl");
        if (renderingControl != null) {
            // Volume failures are only logged and broadcast nothing, unlike the transport
            // commands.
            send(new SetVolume(renderingControl, volume) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.e(TAG, "SetVolume failed: " + defaultMsg);
                }
            });
        }
    }

    /**
     * Each call lands behind any action still waiting, so a slow renderer delays polls rather than
     * overlapping them.
     */
    public void getPositionInfo() {
        Service avTransport = service("AVTransport");
        if (avTransport != null) {
            send(new GetPositionInfoCallback(avTransport, handler, context));
        }
    }

    public void getMediaInfo() {
        Service avTransport = service("AVTransport");
        if (avTransport != null) {
            send(new GetMediaInfoCallback(avTransport, handler));
        }
    }

    /**
     * Polls the position once a second on the control service's timer. Only one poller runs: a
     * call while one is running does nothing, and the poller asks whichever control the service
     * holds at the time.
     */
    public void startLocalTimer() {
        MediaControlService service = DLNAManager.getInstance().getMediaControlService();
        // Without a control service no timer starts; a later call tries again.
        if (service == null || service.timerIsRunning()) {
            return;
        }
        DLNAManager.getInstance().startLocalTimer(new TimerTask() {
            @Override
            public void run() {
                MediaControlService current = DLNAManager.getInstance().getMediaControlService();
                DMCControl control = current == null ? null : current.getDMCControl();
                // A tick that finds no control is skipped and the timer keeps running.
                if (control != null) {
                    control.getPositionInfo();
                }
            }
        });
    }

    public void stopGetPosition() {
        // Stops the service's timer, whichever control started it.
        DLNAManager.getInstance().stopLocalTimer();
    }

    // ---- state ----

    /** What the app has just told the renderer to play, until the renderer reports. */
    public void update(String playlistUrl, int index, String title, String artist, boolean playing,
                       String relTime, String trackDuration) {
        this.playlistUrl = playlistUrl;
        this.playlistIndex = index;
        this.title = title;
        this.artist = artist;
        this.playing = playing;
        // Only PLAYING or STOP can come from here; PAUSED comes only from a renderer report.
        this.playState = playing ? DMCPlayState.PLAY_STATE_PLAYING : DMCPlayState.PLAY_STATE_STOP;
        this.relTime = relTime;
        this.trackDuration = trackDuration;
    }

    private void onPositionInfo(Bundle data, int state) {
        // Null values keep the previous duration and time, while title and artist are replaced
        // whenever their key is present, even by null.
        if (data.getString("TrackDuration") != null) {
            trackDuration = data.getString("TrackDuration");
        }
        if (data.getString("RelTime") != null) {
            relTime = data.getString("RelTime");
        }
        if (data.containsKey("title")) {
            title = data.getString("title");
        }
        if (data.containsKey("artist")) {
            artist = data.getString("artist");
        }
        // The three format values are taken together whenever sampleRate is present; a missing
        // bitsPerSample or channels then becomes null.
        if (data.containsKey("sampleRate")) {
            sampleRate = data.getString("sampleRate");
            bitsPerSample = data.getString("bitsPerSample");
            channels = data.getString("channels");
        }
        setPlayState(state);

        // E.g. index 2 and a report with current 3 set the index to 3 and broadcast; a report
        // without current reads -1 and leaves the index alone.
        boolean itemChanged = false;
        String playlist = data.getString("playlist");
        if (playlist != null && !playlist.equals(playlistUrl)) {
            playlistUrl = playlist;
            itemChanged = true;
        }
        int current = data.getInt("current", -1);
        if (current >= 0 && current != playlistIndex) {
            playlistIndex = current;
            itemChanged = true;
        }
        // One broadcast, even when both the playlist and the index changed.
        if (itemChanged) {
            context.sendBroadcast(new Intent(DLNAManager.ACTION_ITEM_CHANGED));
        }

        // Sent on every report, changed or not, with the last known value of each field.
        Intent intent = new Intent(ACTION_PLAY_UPDATE);
        intent.putExtra("TrackDuration", trackDuration);
        intent.putExtra("RelTime", relTime);
        intent.putExtra("title", title);
        intent.putExtra("artist", artist);
        intent.putExtra("channels", channels);
        intent.putExtra("bitsPerSample", bitsPerSample);
        intent.putExtra("sampleRate", sampleRate);
        context.sendBroadcast(intent);
    }

    private void setPlayState(int state) {
        playState = state;
        // PAUSED and STOP both leave playing false.
        playing = state == DMCPlayState.PLAY_STATE_PLAYING;
    }

    /** 1 is playing, 2 paused, 0 stopped (DMCPlayState). */
    public int getPlayState() {
        return playState;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        // Changes only the flag; playState keeps its value until the next report or update.
        this.playing = playing;
    }

    /** The playlist's URL without its query. */
    public String getPlaylistUrl() {
        return playlistUrl;
    }

    public int getPlaylistIndex() {
        return playlistIndex;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getRelTime() {
        return relTime;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getChannels() {
        return channels;
    }

    public String getBitsPerSample() {
        return bitsPerSample;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    // ---- sending ----

    private Service service(String serviceType) {
        // A missing renderer, device, service or upnpService logs and yields null, and each caller
        // then sends nothing and reports no error.
        Device device = renderer == null ? null : renderer.getDevice();
        Service service = device == null ? null : device.findService(new UDAServiceType(serviceType));
        if (service == null || upnpService == null) {
            Log.e(TAG, "no " + serviceType + " service on the renderer");
            return null;
        }
        return service;
    }

    /** Same codes as the callbacks' failures: type 1 gives 16, 2 gives 15, 3 gives 17. */
    private int failureMessage() {
        // Any other type also gives 15, e.g. type 0.
        return type == 1 ? 16 : type == 3 ? 17 : 15;
    }

    private void send(final ActionCallback callback) {
        // All actions share this one thread, so they reach the renderer strictly in the order they
        // were sent.
        commands.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // get blocks the command thread until the renderer answers or the timeout
                    // passes.
                    upnpService.getControlPoint().execute(callback).get(ACTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // Timeouts, interrupts and execution errors are only logged; the queue goes on
                    // with the next action.
                    Log.e(TAG, "action not answered: " + callback.getActionInvocation().getActionName(), e);
                }
            }
        });
    }
}
