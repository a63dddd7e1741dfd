/*
 * Tests the password reset screen against the stubbed account API. registered makes a fresh
 * account through the API and reads its code from the stub. The tests type into the fields, then
 * check each click by the toast it produces. The first test resets a password and confirms through
 * login that only the new one works. The second walks through the refusals for an empty phone,
 * differing passwords and a phone that has no account.
 */
package com.calneza.hifiplayer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.api.AuneApi;
import com.calneza.hifiplayer.entity.VCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.AuneVcodes;
import stubs.Wait;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    /**
     * Kept so each test can pause, stop and destroy the activity at the end.
     */
    private ActivityController<ForgotPasswordActivity> controller;
    private ForgotPasswordActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        activity = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void clickAndExpect(int id, String toast) {
        // Clears earlier toasts, so the wait can only be met by a toast from this click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Wait.forToast(toast);
    }

    private static String registered(String pwd) throws Exception {
        String phone = AuneVcodes.newPhone();
        // A code is requested first because register needs its token and expiry along with the
        // code that AuneVcodes reads back.
        VCode vCode = AuneApi.vcode(phone).toBlocking().single().getData();
        assertTrue(AuneApi.register(phone, "Bo", AuneVcodes.read(phone), pwd, vCode.getVcodetoken(), vCode.getExp())
                .toBlocking().single().isSuccessful());
        return phone;
    }

    @Test
    public void resetsThePasswordOfARegisteredPhone() throws Exception {
        assertEquals("Reset password", ((TextView) activity.findViewById(R.id.tv_center_name)).getText().toString());
        // A fresh phone per run, so earlier runs cannot have left a password on it.
        String phone = registered("before1");
        type(R.id.et_common_phone, phone);
        clickAndExpect(R.id.btn_vcode, activity.getString(R.string.vcode_success));
        type(R.id.et_vcode, AuneVcodes.read(phone));
        type(R.id.et_passowrd, "after22");
        type(R.id.et_verify_password, "after22");
        clickAndExpect(R.id.btn_reset_password, "Your password has been reset");
        assertTrue(activity.isFinishing());
        // Login with the old password must now fail and the new one must succeed.
        assertFalse(AuneApi.login(phone, "before1").toBlocking().single().isSuccessful());
        assertTrue(AuneApi.login(phone, "after22").toBlocking().single().isSuccessful());
        controller.pause().stop().destroy();
    }

    @Test
    public void refusesEmptyPhoneDifferingPasswordsAndAnUnknownPhone() throws Exception {
        // With no phone typed, the code request is refused with the phone hint.
        clickAndExpect(R.id.btn_vcode, activity.getString(R.string.input_phone_hint));
        String phone = AuneVcodes.newPhone();
        type(R.id.et_common_phone, phone);
        clickAndExpect(R.id.btn_vcode, activity.getString(R.string.vcode_success));
        type(R.id.et_vcode, AuneVcodes.read(phone));
        type(R.id.et_passowrd, "after22");
        type(R.id.et_verify_password, "after23");
        // Passwords that differ are refused before any reset request.
        clickAndExpect(R.id.btn_reset_password, activity.getString(R.string.input_verify_password_hint));
        type(R.id.et_verify_password, "after22");
        // The phone was never registered, so the reset fails with the service's message and the
        // screen stays open.
        clickAndExpect(R.id.btn_reset_password, "该手机号未注册");
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
