/*
 * Drives the login and change-password screens under Robolectric against the account API, checking
 * which screen each action starts and what AuneApiConfig stores. registerUser creates a fresh
 * account through blocking AuneApi calls, open builds and sets up a screen, and type and logIn
 * fill fields and press buttons; Wait polls until an asynchronous result (a started activity or a
 * toast) appears. The first test must run its steps in order, because each step relies on the
 * stored user and token the step before it left. The second test checks refusals when no login has
 * been stored.
 */
package com.calneza.hifiplayer.ui.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.api.AuneApi;
import com.calneza.hifiplayer.api.AuneApiConfig;
import com.calneza.hifiplayer.entity.VCode;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.ui.personal.ChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AuneVcodes;
import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in against the account stand-in, and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Robolectric's application, used as the Context for intents and for reading the user and
     * token that AuneApiConfig stores.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new account on the account stand-in; returns its phone. */
    private static String registerUser(String pwd) throws Exception {
        String phone = AuneVcodes.newPhone();
        // toBlocking().single() makes the code request synchronous, so the code has been sent
        // before AuneVcodes.read(phone) looks it up; the VCode's token and expiry must go back to
        // register together with that code.
        VCode vCode = AuneApi.vcode(phone).toBlocking().single().getData();
        // Asserting success here stops the test at setup if registration fails, rather than
        // letting it surface later as a login refusal.
        assertTrue(AuneApi.register(phone, "Ann", AuneVcodes.read(phone), pwd, vCode.getVcodetoken(), vCode.getExp())
                .toBlocking().single().isSuccessful());
        return phone;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // findViewById is called.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a button and waits for the next screen it starts. */
    private static Intent tapAndWaitForNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // peekNextStartedActivity looks without consuming, so the wait can poll it many times;
        // getNextStartedActivity then takes the intent off the queue.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void logIn(LoginActivity login, String account, String pwd) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, pwd);
        // Clearing toasts first means the latest toast can only come from this tap, not from an
        // earlier attempt on the same screen.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void logsInChangesThePasswordAndLogsInWithTheNewOne() throws Exception {
        String phone = registerUser("secret1");
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        logIn(login, phone, "secret1");
        // Login answers asynchronously, and a started activity is the sign that it finished.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DataBankActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The account typed was the phone, so the stored user's uid must equal it.
        assertEquals(phone, AuneApiConfig.user(app).getUid());
        assertNotNull(AuneApiConfig.token(app));

        ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class));
        type(change, R.id.et_old_password, "secret1");
        type(change, R.id.et_new_password, "secret2");
        type(change, R.id.et_verify_password, "secret2");
        // A successful change sends the user back to LoginActivity with the success toast and
        // clears the stored user and token.
        Intent next = tapAndWaitForNext(change, R.id.btn_change_password);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(change.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertNull(AuneApiConfig.user(app));
        assertNull(AuneApiConfig.token(app));

        // The intent the change screen started is reused, so the new login screen opens exactly as
        // the app would open it.
        LoginActivity again = open(LoginActivity.class, next);
        logIn(again, phone, "secret1");
        // The old password is now refused with the server's message text, and no screen is
        // started.
        Wait.forToast("账号或密码错误");
        assertNull(shadowOf(again).peekNextStartedActivity());
        logIn(again, phone, "secret2");
        Wait.until(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(DataBankActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, AuneApiConfig.user(app).getUid());
    }

    @Test
    public void emptyFieldsAndNoStoredLoginAreRefusedAndTheAccountScreensOpen() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // A password made of a single space is refused locally with login_fail, as is the empty
        // account on the next attempt, and neither attempt reaches the next screen.
        logIn(login, "13900000000", " ");
        Wait.forToast(login.getString(R.string.login_fail));
        logIn(login, "", "secret1");
        Wait.forToast(login.getString(R.string.login_fail));
        assertNull(shadowOf(login).peekNextStartedActivity());

        login.findViewById(R.id.tv_register).performClick();
        // The register and forgot-password links start their screens synchronously, so no wait is
        // needed before reading the intents.
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tv_forgot_password).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class));
        type(change, R.id.et_old_password, "secret1");
        type(change, R.id.et_new_password, "secret2");
        type(change, R.id.et_verify_password, "secret2");
        change.findViewById(R.id.btn_change_password).performClick();
        // With no stored login, the change request ends in login_timeout and starts nothing.
        Wait.forToast(change.getString(R.string.login_timeout));
        assertNull(shadowOf(change).peekNextStartedActivity());
    }
}
