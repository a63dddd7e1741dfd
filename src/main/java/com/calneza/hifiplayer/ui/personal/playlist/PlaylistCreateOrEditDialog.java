/*
 * Dialog used both to create a playlist and to rename one; an empty or null old name means create,
 * any other value means rename that playlist. Its success listeners come from the host activity
 * and, when shown through a child fragment manager, from the parent fragment, which takes
 * priority. Confirm trims the input and checks that it is non-empty, that a server device exists
 * and that the name is free. It then calls the helper, notifies the matching listener and
 * dismisses. Any failure shows a toast and leaves the dialog open.
 */
package com.calneza.hifiplayer.ui.personal.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.core.utils.ToastUtil;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.PlaylistHelper;

public class PlaylistCreateOrEditDialog extends DialogFragment {

    public interface OnPlaylistCreateListener {
        void onPlaylistCreateSuccess();
    }

    public interface OnPlaylistEditListener {
        void onPlaylistEditSuccess();
    }

    private TextView tvDialogTitle;
    private EditText etSongName;
    private TextView btnConfirm, btnCancel;

    /**
     * Either listener stays null when neither the host context nor the parent fragment implements
     * it; the save still happens, just without a callback.
     */
    private OnPlaylistCreateListener mCreateListener;
    private OnPlaylistEditListener mEditListener;
    /**
     * Null or empty selects create mode; otherwise this is the current name of the playlist being
     * renamed.
     */
    private String oldSongName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPlaylistCreateListener) {
            mCreateListener = (OnPlaylistCreateListener) context;
        }
        if (context instanceof OnPlaylistEditListener) {
            mEditListener = (OnPlaylistEditListener) context;
        }
        // When shown with a child fragment manager, the parent fragment is offered as a listener
        // after the context, so its assignment wins.
        if (getParentFragment() != null) {
            onAttachFragment(getParentFragment());
        }
    }

    /**
     * This may run before the view exists; then only the field is stored, and onViewCreated
     * applies it to the title and input later.
     */
    public void setOldSongName(String oldSongName) {
        this.oldSongName = oldSongName;
        if (etSongName != null) {
            etSongName.setText(this.oldSongName == null ? "" : this.oldSongName);
        }
        changeTitle();
    }

    private void changeTitle() {
        // The title views may not exist yet; the same choice is made again from onViewCreated once
        // they do.
        if (TextUtils.isEmpty(oldSongName)) {
            if (tvDialogTitle != null) {
                tvDialogTitle.setText(R.string.build_song);
            }
        } else {
            if (tvDialogTitle != null) {
                tvDialogTitle.setText(R.string.playlist_rename);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // The fragment that shows this dialog (onAttach hands it over) can also supply the
        // listeners, replacing any taken from the context.
        if (childFragment instanceof OnPlaylistCreateListener) {
            mCreateListener = (OnPlaylistCreateListener) childFragment;
        }
        if (childFragment instanceof OnPlaylistEditListener) {
            mEditListener = (OnPlaylistEditListener) childFragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_playlist_create, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        changeTitle();

        etSongName = view.findViewById(R.id.et_build_song);
        // Pre-fills the input with the old name in rename mode, or clears it in create mode.
        etSongName.setText(oldSongName == null ? "" : oldSongName);

        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePlaylist();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    private void cancel() {
        dismiss();
    }

    private void savePlaylist() {
        // Trimming makes input of only spaces count as empty, which triggers the name prompt
        // toast.
        String playlist = etSongName.getText().toString().trim();
        if (TextUtils.isEmpty(playlist)) {
            ToastUtil.makeShowShort(R.string.input_song_name);
            return;
        }

        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        if (deviceItem == null) {
            ToastUtil.makeShowShort(R.string.hint_no_server_device);
            return;
        }

        // Because && binds tighter than ||, the exists toast appears when a rename keeps the same
        // name, for example "Rock" to "Rock", or when the device already has a playlist with that
        // name.
        if (oldSongName != null && oldSongName.equals(playlist)
                || PlaylistHelper.playlistExist(getContext(), deviceItem, playlist)) {
            ToastUtil.makeShowShort(R.string.create_song_list_exists);
            return;
        }

        try {
            // The same null-or-empty test as changeTitle decides whether this creates a playlist
            // or renames oldSongName to the new name.
            if (TextUtils.isEmpty(oldSongName)) {
                PlaylistHelper.createPlaylist(getContext(), deviceItem, playlist);
                if (mCreateListener != null) {
                    mCreateListener.onPlaylistCreateSuccess();
                }
            } else {
                PlaylistHelper.modifyPlaylist(getContext(), deviceItem, oldSongName, playlist);
                if (mEditListener != null) {
                    mEditListener.onPlaylistEditSuccess();
                }
            }
            // The dialog closes only after the helper and listener calls succeed. An exception
            // skips the dismiss, so the user can correct the name.
            dismiss();
        } catch (Exception e) {
            // The exception's message is shown directly as the toast text.
            ToastUtil.makeShowShort(e.getMessage());
        }
    }


}
