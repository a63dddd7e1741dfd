package com.calneza.smb;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.calneza.dlna.DLNAManager;
import com.calneza.smb.config.SMBConfig;
import com.calneza.smb.entity.SMBDeviceItem;
import com.calneza.smb.ui.CreateSmbDeviceActivity;
import com.calneza.smb.ui.SMBFileListActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubs.S5Device;
import stubs.SambaProcess;
import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding, browsing and playing an SMB share against the real Samba of stubs/samba and the S5
 * stand-in (the app makes it the current renderer).
 */
@RunWith(RobolectricTestRunner.class)
public class SmbTest {
    private static final String ROOT = "smb://www-data:p%40ss%3Aw%2Frd@127.0.0.1/";

    @BeforeClass
    public static void startSamba() {
        SambaProcess.ensureStarted();
    }

    @Test
    public void addingAShareConnectsAndSavesItsUrl() {
        CreateSmbDeviceActivity activity = Robolectric.buildActivity(CreateSmbDeviceActivity.class).setup().get();
        submit(activity, " Home NAS ", "127.0.0.1", SambaProcess.USER, SambaProcess.PASSWORD);
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String url = null;
        for (SMBDeviceItem item : SMBConfig.get(activity)) {
            if ("Home NAS".equals(item.getLabel()[0])) {
                url = item.getUrl();
            }
        }
        assertEquals(ROOT, url);
    }

    @Test
    public void wrongCredentialsAndAnUnreachableHostGiveTheirMessagesAndSaveNothing() {
        CreateSmbDeviceActivity activity = Robolectric.buildActivity(CreateSmbDeviceActivity.class).setup().get();
        submit(activity, "Wrong", "127.0.0.1", SambaProcess.USER, "not-the-password");
        Wait.until(() -> "连接失败，账号密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        submit(activity, "Wrong", "127.0.0.2", SambaProcess.USER, SambaProcess.PASSWORD);
        Wait.until(() -> "连接失败，请检查IP地址".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(SMBConfig.hasLabel(activity, "Wrong"));
    }

    @Test
    public void theFormChecksItsFieldsInOrderBeforeConnecting() {
        CreateSmbDeviceActivity activity = Robolectric.buildActivity(CreateSmbDeviceActivity.class).setup().get();
        SMBConfig.save(activity, "Taken", ROOT);
        String[][] cases = {
                {" ", "bad", "", "", "请输入别名"},
                {"Taken", "bad", "", "", "别名已经存在"},
                {"New", "192.168.1.256", "", "", "请输入正确的ip地址"},
                {"New", "127.0.0.1", " ", "", "请输入账号"},
                {"New", "127.0.0.1", "u", "  ", "请输入密码"},
        };
        for (String[] c : cases) {
            submit(activity, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void browsingTheCurrentShareOpensFoldersAndAFileTapPlaysTheFolderFromIt() throws Exception {
        DLNAManager dlna = DLNAManager.getInstance();
        Wait.until(() -> dlna.getCurrentRendererDevice() != null);
        dlna.setCurrentServerDevice(new SMBDeviceItem("NAS", ROOT));
        // no path: the current share's root, without IPC$
        SMBFileListActivity root = Robolectric.buildActivity(SMBFileListActivity.class).setup().get();
        assertEquals("[music]", rows(root).toString());

        SMBFileListActivity music = open(root, 0);
        assertEquals("[Bach, Empty, 古典, readme.txt]", rows(music).toString());
        SMBFileListActivity bach = open(music, 0);
        assertEquals("Bach", ((TextView) bach.findViewById(R.id.tv_center_name)).getText().toString());
        assertEquals("[Disc 2, 01 Aria.flac, 02 Variatio 1.mp3, 03 咏叹调.wav, booklet.txt]", rows(bach).toString());

        S5Device s5 = S5Device.start();
        row(bach, 2).performClick();
        Wait.until(() -> "02 Variatio 1.mp3".equals(s5.getCurrentTitle()));
        assertEquals(1, s5.getIndex());
        // the folder's audio files only, each at its smb:// path
        String m3u8;
        try (InputStream in = new URL(S5Device.PLAYLIST_URL).openStream()) {
            m3u8 = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        assertEquals(3, s5.getPlaylistSize());
        assertTrue(m3u8, m3u8.contains(ROOT + "music/Bach/03 咏叹调.wav"));
        assertFalse(m3u8, m3u8.contains("booklet"));
    }

    private static void submit(Activity activity, String label, String ip, String account, String password) {
        ((EditText) activity.findViewById(R.id.et_label)).setText(label);
        ((EditText) activity.findViewById(R.id.et_ip)).setText(ip);
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_connect).performClick();
    }

    /** Taps a folder row and starts the activity that the tap asked for. */
    private static SMBFileListActivity open(SMBFileListActivity from, int position) {
        row(from, position).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SMBFileListActivity.class, next).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return ((EasyRecyclerView) activity.findViewById(R.id.recycler)).getRecyclerView();
    }

    private static android.view.View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names that the rows show, once the listing has arrived. */
    private static List<String> rows(Activity activity) {
        Wait.until(() -> list(activity).getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(R.id.tv_file_name) != null) {
                names.add(((TextView) holder.itemView.findViewById(R.id.tv_file_name)).getText().toString());
            }
        }
        return names;
    }
}
