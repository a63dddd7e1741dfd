/*
 * Shows a compact now-playing bar with track title, artist, a progress bar and a play/pause
 * button, all driven by DLNA playback state. Progress and text arrive through a broadcast receiver
 * that is registered in onViewCreated and unregistered in onDestroy. That receiver asks
 * DLNAManager for player info again whenever a play update carries no title. The play icon is
 * refreshed when the view is created, on each update broadcast, on each tap on play, and when the
 * fragment becomes visible. Taps on the two playlist controls open playlist screens, and a tap
 * anywhere else on the bar opens the full player.
 */
package com.calneza.hifiplayer.ui.databank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talleza.gaf.common.util.StringUtils;
import com.jude.beam.bijection.BeamFragment;
import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.MediaControlService;
import com.calneza.dlna.dmc.DMCControl;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.play.MainPlayActivity;
import com.calneza.hifiplayer.ui.spplaylist.SPPlaylistCurrentActivity;
import com.calneza.hifiplayer.ui.spplaylist.SPPlaylistListActivity;
import com.calneza.hifiplayer.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Beam binds BottomPlayerPresenter to this fragment through the annotation. That presenter adds no
 * logic of its own.
 */
@RequiresPresenter(BottomPlayerPresenter.class)
public class BottomPlayerFragment extends BeamFragment<BottomPlayerPresenter> implements View.OnClickListener {

    private TextView tvSongName, tvAlbumName;
    private CircleImageView civSongIcon;
    private ImageView ivPlay, ivMenu;
    private SeekBar sbPlay;

    @Override
    public void onDestroy() {
        // Removes the receiver added in onViewCreated, so broadcasts stop reaching this fragment's
        // views once it is destroyed.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerReceiver();
        sbPlay = $(view, R.id.bottom_album_seekbar);
        tvSongName = $(view, R.id.bottom_song_text);
        tvAlbumName = $(view, R.id.bottom_album_text);
        civSongIcon = $(view, R.id.bottom_circle_image);
        ivPlay = $(view, R.id.bottom_play_img);
        ivPlay.setOnClickListener(this);
        ivMenu = $(view, R.id.bottom_menu_img);
        ivMenu.setOnClickListener(this);
        view.setOnClickListener(this);
        ImageView ivCollected = $(view, R.id.bottom_collected);
        ivCollected.setOnClickListener(this);
        MediaControlService aService = DLNAManager.getInstance().getMediaControlService();
        // Without a service or a controller, setup stops here. The play icon then keeps its layout
        // default until a broadcast or a visibility change updates it.
        if (aService == null) {
            return;
        }

        DMCControl aControl = aService.getDMCControl();
        if (aControl == null) {
            return;
        }
        aControl.startLocalTimer();

        if (aControl.isPlaying()) {
            ivPlay.setImageResource(R.drawable.pause_dark);
        } else {
            ivPlay.setImageResource(R.drawable.play_dark);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Player info is requested on every resume. The receiver makes the same request whenever a
        // broadcast arrives without a title.
        DLNAManager.getInstance().getPlayerInfo();
    }

    private void registerReceiver() {
        // Both actions share one receiver, but only the play-update action changes the views.
        // ACTION_ITEM_CHANGED reaches only the invalidate at the end of onReceive.
        IntentFilter intentFilter = new IntentFilter("com.zxt.droiddlna.action.play.update");
        intentFilter.addAction(DLNAManager.ACTION_ITEM_CHANGED);
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        getContext().unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zxt.droiddlna.action.play.update")) {
                String trackDuration = intent.getStringExtra("TrackDuration");
                String relTime = intent.getStringExtra("RelTime");
                // Both time strings go through the same Utils.formatTimeToSeconds call, so the
                // seek bar's max and progress are in the same unit.
                int total = Utils.formatTimeToSeconds(trackDuration);
                int progress = Utils.formatTimeToSeconds(relTime);
                if (sbPlay != null) {
                    sbPlay.setMax(total);
                    sbPlay.setProgress(progress);
                }
                String title = intent.getStringExtra("title");

                // For a missing or empty title, player info is requested again while the current
                // song name stays on screen.
                if (!StringUtils.areNotEmpty(title)) {
                    DLNAManager.getInstance().getPlayerInfo();
                }
                String artist = intent.getStringExtra("artist");
                // The artist is written on every update. A null extra leaves the text view empty,
                // since TextView treats null text as empty.
                tvAlbumName.setText(artist);
                // The title is rewritten only when it differs ignoring case. For example, "Song A"
                // against a shown "song a" leaves the text untouched.
                if (StringUtils.areNotEmpty(title)
                        && !title.equalsIgnoreCase(tvSongName.getText().toString())) {
                    tvSongName.setText(title);
                }

                // The play state is read from DLNAManager rather than from the broadcast extras.
                boolean playing = DLNAManager.getInstance().isPlaying();
                updatePlayState(playing);
            }
            if (getView() != null) {
                getView().invalidate();
            }
        }
    };

    /**
     * runOnUiThread lets this be called from any thread. From onReceive, which runs on the main
     * thread, the task runs immediately.
     */
    private void updatePlayState(final boolean isPlaying) {
        getActivity().runOnUiThread(new Runnable() {

            public void run() {
                if (isPlaying) {
                    ivPlay.setImageResource(R.drawable.pause_dark);
                } else {
                    ivPlay.setImageResource(R.drawable.play_dark);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // The root view also routes taps here, so any id other than the three handled cases falls
        // to default and opens MainPlayActivity.
        switch (view.getId()) {
            case R.id.bottom_collected: {
                SPPlaylistListActivity.start(requireActivity());
                break;
            }
            case R.id.bottom_menu_img: {
                SPPlaylistCurrentActivity.start(getActivity());
                break;
            }
            case R.id.bottom_play_img:
                // isPlaying is read right after the toggle, so the icon shows whatever DLNAManager
                // reports at that moment. Player info is requested only when it reports playing.
                DLNAManager.getInstance().playOrPause();
                if (DLNAManager.getInstance().isPlaying()) {
                    ivPlay.setImageResource(R.drawable.pause_dark);
                    DLNAManager.getInstance().getPlayerInfo();
                } else {
                    ivPlay.setImageResource(R.drawable.play_dark);
                }
                break;
            default:
                startActivity(new Intent(getContext(), MainPlayActivity.class));
                // Right after startActivity, this makes the player slide in with push_up_in, while
                // the current screen gets no exit animation (0).
                requireActivity().overridePendingTransition(R.anim.push_up_in, 0);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The ivPlay check skips the refresh when the hint arrives before onViewCreated has bound
        // the views.
        if (isVisibleToUser && ivPlay != null) {
            if (DLNAManager.getInstance().isPlaying()) {
                ivPlay.setImageResource(R.drawable.pause_dark);
            } else {
                ivPlay.setImageResource(R.drawable.play_dark);
            }
        }
    }
}
