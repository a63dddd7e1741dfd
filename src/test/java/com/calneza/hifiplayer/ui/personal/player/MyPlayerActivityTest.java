/*
 * Drives the screen that chooses the current player and music source in DLNAManager, from the main
 * screen, through the Kuke and Tidal logins and SMB shares, and through the four add-device steps
 * that end on it. setUp calls s5() and then subscribes this instance to the default EventBus, so
 * onRenderer and onServer collect every device-change event a test causes, until tearDown
 * unsubscribes it. open builds the screen from the intent the main screen's title starts. It then
 * waits until the adapter holds the expected number of rows, so each test reads rows only after
 * the device search has settled. Row positions follow the layout header, renderer, header, Tidal,
 * Kuke, then shares and servers.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.RendererDeviceChangedEvent;
import com.calneza.dlna.event.ServerDeviceChangedEvent;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.entity.KukeDeviceItem;
import com.calneza.kuke.entity.Session;
import com.calneza.kuke.ui.login.KukeLoginActivity;
import com.calneza.smb.config.SMBConfig;
import com.calneza.smb.entity.SMBDeviceItem;
import com.calneza.smb.ui.CreateSmbDeviceActivity;
import com.calneza.smb.utils.SMBUtils;
import com.calneza.tidal.api.TidalSignIn;
import com.calneza.tidal.entity.TidalDeviceItem;
import com.calneza.tidal.ui.login.TidalLoginActivity;

import org.fourthline.cling.registry.Registry;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.S5Device;
import stubs.SambaProcess;
import stubs.Wait;

import static com.calneza.hifiplayer.ui.PlayerScreens.chooseInDialog;
import static com.calneza.hifiplayer.ui.PlayerScreens.row;
import static com.calneza.hifiplayer.ui.PlayerScreens.s5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the player and the source (MyPlayerActivity), against the S5, Kuke, Tidal and Samba
 * stand-ins, and the add-device steps that end there.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPlayerActivityTest {

    /**
     * With six rows (0 "Players", 1 "AUNE S5", 2 "Music sources", 3 Tidal, 4 Kuke, 5 the S5
     * server), Tidal sits at 3 and Kuke at 4; SMB shares are found by label through rowOf instead.
     */
    private static final int TIDAL = 3;
    private static final int KUKE = 4;

    /**
     * Events arrive on whatever thread posts them while the test thread reads the list, so a
     * copy-on-write list lets both sides work without locking.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        s5();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus lives for the whole process, so without this a finished test
        // instance would stay subscribed and keep collecting events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRenderer(RendererDeviceChangedEvent event) {
        // Events are kept in arrival order, so a test can check both how many changes were posted
        // and which kind came last.
        events.add(event);
    }

    @Subscribe
    public void onServer(ServerDeviceChangedEvent event) {
        events.add(event);
    }

    /** The screen as the main screen's title opens it, once the search has listed the S5. */
    private MyPlayerActivity open(int rows) {
        DataBankActivity main = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        // Tapping the main screen's title starts the chooser; the started intent is taken, not
        // run, so the test builds the activity itself.
        main.findViewById(R.id.tv_center_name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MyPlayerActivity player = Robolectric.buildActivity(MyPlayerActivity.class, intent).setup().get();
        // The rows fill in asynchronously as devices are found, so the count is the only sign that
        // the list is complete.
        Wait.until(() -> player.getPresenter().getAdapter().getCount() == rows);
        // Clearing leftover starts means a later getNextStartedActivity sees only starts caused by
        // the test's own taps; this is what lets the null checks after the Kuke and Tidal taps
        // mean "no login screen".
        shadowOf(player).clearNextStartedActivities();
        return player;
    }

    private static String text(MyPlayerActivity player, int position) {
        // Reads the label from the rendered row, not from the data, so the text checked is what
        // the user sees.
        return ((TextView) row(player, position).findViewById(R.id.tv_player_name)).getText().toString();
    }

    private static boolean marked(MyPlayerActivity player, int position) {
        // A row counts as chosen when its radio mark is visible; hidden or gone both count as not
        // chosen.
        return row(player, position).findViewById(R.id.rb_player).getVisibility() == View.VISIBLE;
    }

    /**
     * Finds a share by the item's toString, so the tests do not depend on the order in which
     * shares and servers are listed.
     */
    private static int rowOf(MyPlayerActivity player, String label) {
        int i = 0;
        for (DeviceItem item : player.getPresenter().getAdapter().getAllData()) {
            if (label.equals(item.toString())) {
                return i;
            }
            i++;
        }
        // A missing label fails the test here instead of passing a bad position to row.
        throw new AssertionError("no row " + label);
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        // The login screen is started only after work that may finish later, so this waits on a
        // peek, which leaves the start queued, and then takes it.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void theRenderersAndSourcesShowUnderTheirHeadersAndAddDeviceAndRefreshRenewThem() {
        DataBankActivity main = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        // The main screen's player row opens the same chooser as its title.
        main.findViewById(R.id.rl_player).performClick();
        assertEquals(MyPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MyPlayerActivity player = open(6);
        player.findViewById(R.id.btn_add_device).performClick();
        ShadowActivity.IntentForResult form = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(CreateSmbDeviceActivity.class.getName(), form.intent.getComponent().getClassName());
        // The share is stored before the form's result comes back, because the result makes the
        // screen reload its sources from this store.
        SMBConfig.save(player, "nas", "smb://guest:x@127.0.0.1/");
        shadowOf(player).receiveResult(form.intent, Activity.RESULT_OK, null);
        // One share added to the six rows gives seven.
        Wait.until(() -> player.getPresenter().getAdapter().getCount() == 7);
        String[] expected = {"Players", "AUNE S5", "Music sources", "Tidal", "Kuke", "nas(SMB)", "AUNE S5 存取设备"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(player, i));
            // the current renderer and server, which the application chose, are marked
            assertEquals(i == 1 || i == 6, marked(player, i));
        }

        // the S5 drops out of the registry, as when it leaves the network; the refresh searches again
        Registry registry = DLNAManager.getInstance().getAndroidUpnpService().getRegistry();
        registry.removeDevice(S5Device.start().getRenderer());
        registry.removeDevice(S5Device.start().getServer());
        // Removing the renderer and the server takes one row each, so 7 becomes 5 before the
        // refresh finds them again.
        Wait.until(() -> player.getPresenter().getAdapter().getCount() == 5);
        shadowOf(player).clickMenuItem(R.id.action_refresh);
        Wait.until(() -> player.getPresenter().getAdapter().getCount() == 7);
        assertEquals("AUNE S5", text(player, 1));
        assertEquals("AUNE S5 存取设备", text(player, 6));
    }

    @Test
    public void saveTakesARendererAndAServerTogetherAndPostsOnlyWhatChanged() {
        // A stored session makes Kuke count as logged in, which is why the tap below starts no
        // login screen.
        KukeApiConfig.saveUserAndAccount(RuntimeEnvironment.getApplication(), new Session("1", "1"), "user1");
        DLNAManager dlna = DLNAManager.getInstance();
        // Clearing both current devices lets the test see which ones the search sets again.
        dlna.setCurrentRendererDevice(null);
        dlna.setCurrentServerDevice(null);
        // nothing chosen on the screen; the search gives the application the S5 again
        MyPlayerActivity player = open(6);
        // Events posted while the screen opened are dropped, so the counts below cover only the
        // save.
        events.clear();

        // Saving with nothing marked on the screen is tried first and must not close it.
        player.findViewById(R.id.btn_save).performClick();
        // logged in already: a tap takes Kuke with no login screen
        row(player, KUKE).performClick();
        assertNull(shadowOf(player).getNextStartedActivity());
        // With only a source marked, the save keeps the screen open and the current server stays
        // the S5's: a player has to be chosen as well.
        player.findViewById(R.id.btn_save).performClick();
        assertTrue(marked(player, KUKE));
        assertFalse(player.isFinishing());
        assertEquals("AUNE S5 存取设备", dlna.getCurrentServerDevice().toString());

        // Choosing the player completes the pair, so the tap saves both and closes the screen.
        row(player, 1).performClick();
        assertTrue(player.isFinishing());
        assertTrue(dlna.getCurrentServerDevice() instanceof KukeDeviceItem);
        assertEquals("AUNE S5", dlna.getCurrentRendererDevice().toString());
        // the renderer was current already: only the server's change is posted
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof ServerDeviceChangedEvent);

        // both already current: saving again closes the screen and tells nobody
        MyPlayerActivity again = open(6);
        // Saving with the current pair unchanged finishes at once and posts nothing, so the count
        // stays at one.
        again.findViewById(R.id.btn_save).performClick();
        assertTrue(again.isFinishing());
        assertEquals(1, events.size());
    }

    @Test
    public void kukeLogsInOnItsScreenAndALongPressLogsOut() {
        MyPlayerActivity player = open(6);
        row(player, KUKE).performClick();
        ShadowActivity.IntentForResult login = startedForResult(player);
        assertEquals(KukeLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // The login screen is built from the very intent the chooser started, so any extras it
        // carries reach the screen.
        KukeLoginActivity kuke = Robolectric.buildActivity(KukeLoginActivity.class, login.intent).setup().get();
        ((EditText) kuke.findViewById(R.id.et_account)).setText("user1");
        ((EditText) kuke.findViewById(R.id.et_password)).setText("PASSWORD_PLACEHOLDER");
        kuke.findViewById(R.id.btn_login).performClick();
        // The login result is set only after sign-in finishes, which happens later than the click.
        Wait.until(kuke::isFinishing);
        // The login screen's own result code and data are handed back, so the chooser reacts
        // exactly as it would to a real return.
        shadowOf(player).receiveResult(login.intent, shadowOf(kuke).getResultCode(), shadowOf(kuke).getResultIntent());
        assertTrue(player.isFinishing());
        assertTrue(DLNAManager.getInstance().getCurrentServerDevice() instanceof KukeDeviceItem);
        // The Kuke login posts a single server change.
        assertEquals(1, events.size());

        MyPlayerActivity again = open(6);
        // After login the row's label carries the account name.
        assertEquals("Kuke(user1)", text(again, KUKE));
        row(again, KUKE).performLongClick();
        // The first option of the long-press dialog logs out, which clears the current server,
        // posts a second event and opens the login screen again.
        chooseInDialog(0);
        assertNull(DLNAManager.getInstance().getCurrentServerDevice());
        assertEquals(2, events.size());
        assertEquals(KukeLoginActivity.class.getName(), startedForResult(again).intent.getComponent().getClassName());
    }

    @Test
    public void tidalSignsInByDeviceCodeThenChecksTheStoredSessionAndALongPressLogsOut() throws Exception {
        MyPlayerActivity player = open(6);
        row(player, TIDAL).performClick();
        ShadowActivity.IntentForResult login = startedForResult(player);
        TidalLoginActivity tidal = Robolectric.buildActivity(TidalLoginActivity.class, login.intent).setup().get();
        // The sign-in page is the WebView placed as the first child of the screen's content.
        WebView page = (WebView) ((ViewGroup) tidal.findViewById(android.R.id.content)).getChildAt(0);
        String success = TidalSignIn.signIn(shadowOf(page).getLastLoadedUrl(), "listener@example.com", "hifi-pass");
        // the WebView asks for the page's success address from a thread of its own
        Thread web = new Thread(() -> shadowOf(page).getWebViewClient().shouldInterceptRequest(page, get(success)));
        web.start();
        // Joining makes sure the intercept call has finished before the test starts waiting for
        // the screen to close.
        web.join();
        Wait.until(tidal::isFinishing);
        shadowOf(player).receiveResult(login.intent, shadowOf(tidal).getResultCode(), shadowOf(tidal).getResultIntent());
        assertTrue(player.isFinishing());
        assertTrue(DLNAManager.getInstance().getCurrentServerDevice() instanceof TidalDeviceItem);

        MyPlayerActivity again = open(6);
        // After sign-in the row's label shows the value from the stored session in brackets.
        assertEquals("Tidal(20231)", text(again, TIDAL));
        row(again, TIDAL).performClick();
        // A stored session makes the tap take Tidal directly: the screen closes and no login is
        // started.
        Wait.until(again::isFinishing);
        assertNull(shadowOf(again).getNextStartedActivity());

        MyPlayerActivity third = open(6);
        row(third, TIDAL).performLongClick();
        chooseInDialog(0);
        assertNull(DLNAManager.getInstance().getCurrentServerDevice());
        assertEquals(TidalLoginActivity.class.getName(), startedForResult(third).intent.getComponent().getClassName());
    }

    @Test
    public void anSmbShareIsTakenOnlyWhenSambaLetsItInAndALongPressRemovesIt() {
        SambaProcess.ensureStarted();
        // One share is saved with a wrong password and one with the right one, so the same server
        // tells the two outcomes apart.
        SMBConfig.save(RuntimeEnvironment.getApplication(), "wrong", SMBUtils.buildUrl("127.0.0.1", SambaProcess.USER, "nope"));
        SMBConfig.save(RuntimeEnvironment.getApplication(), "nas", SMBUtils.buildUrl("127.0.0.1", SambaProcess.USER, SambaProcess.PASSWORD));
        // Six rows plus the two saved shares give eight.
        MyPlayerActivity player = open(8);

        row(player, rowOf(player, "wrong")).performClick();
        // String.valueOf turns "no toast yet" into the text "null", so the check fails until the
        // failure toast shows up.
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接失败："));
        // A refused share leaves the chooser open.
        assertFalse(player.isFinishing());

        row(player, rowOf(player, "nas")).performClick();
        Wait.until(player::isFinishing);
        DeviceItem server = DLNAManager.getInstance().getCurrentServerDevice();
        assertTrue(server instanceof SMBDeviceItem);
        assertEquals("nas", server.toString());

        MyPlayerActivity again = open(8);
        row(again, rowOf(again, "nas")).performLongClick();
        chooseInDialog(0);
        // Removing the current share also drops it as the server and posts a server change.
        assertFalse(DLNAManager.getInstance().getCurrentServerDevice() instanceof SMBDeviceItem);
        assertTrue(events.get(events.size() - 1) instanceof ServerDeviceChangedEvent);
        assertFalse(SMBConfig.hasLabel(again, "nas"));
        // The reload drops the removed share's row, going from 8 to 7.
        Wait.until(() -> again.getPresenter().getAdapter().getCount() == 7);
    }

    /** The WebView's request for url, of which the screen reads only the address. */
    private static WebResourceRequest get(String url) {
        // The handler answers every method with the parsed url, which fits getUrl; the screen
        // reads only that from the request.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    private static ScanResult network(String ssid) {
        // Only the SSID differs between results; BSSID, security, signal level and the 2412
        // frequency are fixed.
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412);
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // Checks which screen was started and returns its intent, so the next step is built with
        // the extras the previous step put in it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theStepsGoFromTheScanListThroughThePasswordToMyPlayer() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Four results, of which one has an empty name and one repeats "S5-Home", leave two rows:
        // S5-Home and Office.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(network("S5-Home"), network(""), network("Office"), network("S5-Home"))));

        AddDeviceActivity intro = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        intro.findViewById(R.id.btn_next).performClick();
        AddDeviceStepOneActivity one = Robolectric.buildActivity(AddDeviceStepOneActivity.class,
                started(intro, AddDeviceStepOneActivity.class)).setup().get();
        // one row per named network
        assertEquals(2, one.getPresenter().getAdapter().getCount());
        assertEquals("Office", ((TextView) row(one, 1).findViewById(R.id.tv_wifi_name)).getText().toString());
        // Next stays disabled until a network is chosen.
        assertFalse(one.findViewById(R.id.btn_next).isEnabled());

        row(one, 1).performClick();
        // The chosen row's name turns to the highlight colour, and that same tap enables next.
        assertEquals(Color.parseColor("#FF9500"), ((TextView) row(one, 1).findViewById(R.id.tv_wifi_name)).getCurrentTextColor());
        assertTrue(one.findViewById(R.id.btn_next).isEnabled());
        one.findViewById(R.id.btn_next).performClick();

        AddDeviceStepTwoActivity two = Robolectric.buildActivity(AddDeviceStepTwoActivity.class,
                started(one, AddDeviceStepTwoActivity.class)).setup().get();
        // Step two shows the network chosen in step one, taken from the intent.
        assertEquals("Office", ((TextView) two.findViewById(R.id.tv_wifi_name)).getText().toString());
        ((EditText) two.findViewById(R.id.et_wifi_psd)).setText("12345678");
        two.findViewById(R.id.btn_next).performClick();

        AddDeviceStepThreeActivity three = Robolectric.buildActivity(AddDeviceStepThreeActivity.class,
                started(two, AddDeviceStepThreeActivity.class)).setup().get();
        three.findViewById(R.id.btn_next).performClick();
        AddDeviceStepFourActivity four = Robolectric.buildActivity(AddDeviceStepFourActivity.class,
                started(three, AddDeviceStepFourActivity.class)).setup().get();
        four.findViewById(R.id.btn_finish).performClick();
        // Finishing the last step leads back to the player chooser.
        started(four, MyPlayerActivity.class);
    }

    @Test
    public void thePasswordStepTakes8To15Characters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceStepTwoActivity.class)
                .putExtra("scan_result", network("S5-Home"));
        AddDeviceStepTwoActivity two = Robolectric.buildActivity(AddDeviceStepTwoActivity.class, intent).setup().get();
        EditText password = two.findViewById(R.id.et_wifi_psd);
        // The cases cover both edges: 7 characters is refused, 8 and 15 are accepted, 16 is
        // refused, and an empty field is refused.
        String[] typed = {"1234567", "12345678", "123456789012345", "1234567890123456", ""};
        boolean[] next = {false, true, true, false, false};
        for (int i = 0; i < typed.length; i++) {
            password.setText(typed[i]);
            // The typed text is the assertion message, so a failure names the length that went
            // wrong.
            assertEquals(typed[i], next[i], two.findViewById(R.id.btn_next).isEnabled());
        }
    }
}
