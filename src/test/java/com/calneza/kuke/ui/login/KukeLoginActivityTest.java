package com.calneza.kuke.ui.login;

import android.app.Activity;
import android.widget.EditText;

import com.auneaudio.music.R;
import com.calneza.kuke.api.ApiResponse;
import com.calneza.kuke.api.KukeApi;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.entity.CatalogueList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * K1: the Kuke sign-in screen, with the built-in accounts, against the Kuke stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KukeLoginActivityTest {

    private KukeLoginActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(KukeLoginActivity.class).setup().get();
    }

    private void signIn(String account, String password) {
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        Wait.until(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aBuiltInAccountSignsInAndTheServerTakesItsSession() {
        signIn(" user4 ", "PASSWORD_PLACEHOLDER");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        assertEquals("user4", KukeApiConfig.getAccount(activity));
        ApiResponse<CatalogueList> albums = KukeApi.getAlbumList(KukeApiConfig.PAGE_FIRST).toBlocking().single();
        assertTrue(albums.getMsg(), albums.isSuccessful());
    }

    @Test
    public void aWrongPasswordIsRefusedOnTheScreen() {
        signIn("user4", "password");

        assertFalse(activity.isFinishing());
        assertEquals("Sign-in failed: 账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(KukeApiConfig.hasLogin(activity));
    }
}
