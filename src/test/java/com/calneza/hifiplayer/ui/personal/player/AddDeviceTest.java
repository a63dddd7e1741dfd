package com.calneza.hifiplayer.ui.personal.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.hifiplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;

import static com.calneza.hifiplayer.ui.PlayerScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add-device steps: the Wi-Fi scan list, the password, and the finish that opens MyPlayer. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    private static ScanResult network(String ssid, String bssid) {
        return ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK-CCMP]", -50, 2412);
    }

    private static Intent started(android.app.Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AddDeviceStepTwoActivity passwordStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceStepTwoActivity.class)
                .putExtra("scan_result", network("S5-Home", "00:11:22:33:44:55"));
        return Robolectric.buildActivity(AddDeviceStepTwoActivity.class, intent).setup().get();
    }

    @Test
    public void theStepsGoFromTheScanListThroughThePasswordToMyPlayer() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(network("S5-Home", "00:11:22:33:44:55"),
                network("", "00:11:22:33:44:66"), network("Office", "00:11:22:33:44:77"), network("S5-Home", "00:11:22:33:44:88"))));

        AddDeviceActivity intro = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        intro.findViewById(R.id.btn_next).performClick();
        AddDeviceStepOneActivity one = Robolectric.buildActivity(AddDeviceStepOneActivity.class,
                started(intro, AddDeviceStepOneActivity.class)).setup().get();
        // one row per named network
        assertEquals(2, one.getPresenter().getAdapter().getCount());
        assertEquals("Office", ((TextView) row(one, 1).findViewById(R.id.tv_wifi_name)).getText().toString());
        assertFalse(one.findViewById(R.id.btn_next).isEnabled());

        row(one, 1).performClick();
        assertEquals(Color.parseColor("#FF9500"), ((TextView) row(one, 1).findViewById(R.id.tv_wifi_name)).getCurrentTextColor());
        assertTrue(one.findViewById(R.id.btn_next).isEnabled());
        one.findViewById(R.id.btn_next).performClick();

        AddDeviceStepTwoActivity two = Robolectric.buildActivity(AddDeviceStepTwoActivity.class,
                started(one, AddDeviceStepTwoActivity.class)).setup().get();
        assertEquals("Office", ((TextView) two.findViewById(R.id.tv_wifi_name)).getText().toString());
        ((EditText) two.findViewById(R.id.et_wifi_psd)).setText("12345678");
        two.findViewById(R.id.btn_next).performClick();

        AddDeviceStepThreeActivity three = Robolectric.buildActivity(AddDeviceStepThreeActivity.class,
                started(two, AddDeviceStepThreeActivity.class)).setup().get();
        three.findViewById(R.id.btn_next).performClick();
        AddDeviceStepFourActivity four = Robolectric.buildActivity(AddDeviceStepFourActivity.class,
                started(three, AddDeviceStepFourActivity.class)).setup().get();
        four.findViewById(R.id.btn_finish).performClick();
        started(four, MyPlayerActivity.class);
    }

    @Test
    public void thePasswordStepTakes8To15Characters() {
        AddDeviceStepTwoActivity two = passwordStep();
        EditText password = two.findViewById(R.id.et_wifi_psd);
        String[] typed = {"1234567", "12345678", "123456789012345", "1234567890123456", ""};
        boolean[] next = {false, true, true, false, false};
        for (int i = 0; i < typed.length; i++) {
            password.setText(typed[i]);
            assertEquals(typed[i], next[i], two.findViewById(R.id.btn_next).isEnabled());
        }
    }
}
