/*
 * Exercises the registration screen: requesting a code by phone, the countdown on the code button,
 * each validation refusal in the order RegisterPresenter checks them, and the server's answers for
 * a wrong or expired code. setUp builds a fresh activity for each test and keeps its controller,
 * so each test can pause, stop and destroy the activity when it ends. type, click, fill and
 * registerAndExpect drive the fields and wait for the toast that each tap should produce. Codes
 * are read with AuneVcodes.read only after the vcode_success toast shows that the request has
 * completed.
 */
package com.calneza.hifiplayer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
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

import java.lang.reflect.Field;

import stubs.AuneVcodes;
import stubs.Wait;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Kept so that tests can run the teardown lifecycle (pause, stop, destroy) on the same
     * activity.
     */
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        activity = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Types the phone and taps the code button until the code is sent; returns the code. */
    private String requestCode(String phone) throws Exception {
        type(R.id.et_common_phone, phone);
        click(R.id.btn_vcode);
        // Waiting for the success toast before reading ensures the code has been issued for this
        // phone.
        Wait.forToast(activity.getString(R.string.vcode_success));
        return AuneVcodes.read(phone);
    }

    private void fill(String vcode, String name, String pwd, String confirm) {
        type(R.id.et_vcode, vcode);
        type(R.id.et_account_name, name);
        type(R.id.et_passowrd, pwd);
        type(R.id.et_verify_password, confirm);
    }

    private void registerAndExpect(String toast) {
        // Reset before each tap, so the awaited toast can only be the answer to this tap.
        ShadowToast.reset();
        click(R.id.btn_register);
        Wait.forToast(toast);
    }

    @Test
    public void registersWithTheTextedCode() throws Exception {
        assertEquals("Create account", ((TextView) activity.findViewById(R.id.tv_center_name)).getText().toString());
        String phone = AuneVcodes.newPhone();
        String code = requestCode(phone);

        TextView btnVCode = activity.findViewById(R.id.btn_vcode);
        // The button disables while its countdown runs, and its text then follows the pattern
        // "Again in N s".
        Wait.until(() -> !btnVCode.isEnabled());
        // The actual text is passed as the assertion message, so a failed match shows what the
        // button said.
        assertTrue(btnVCode.getText().toString(), btnVCode.getText().toString().matches("Again in \\d+ s"));

        fill(code, "Ann", "secret1", "secret1");
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        // A successful registration shows the toast and finishes the screen, and the new account
        // then logs in directly through the API.
        registerAndExpect("Registered");
        assertTrue(activity.isFinishing());
        assertTrue(AuneApi.login(phone, "secret1").toBlocking().single().isSuccessful());
        controller.pause().stop().destroy();
    }

    @Test
    public void refusesInThePresentersOrderAndShowsTheServersMessage() throws Exception {
        String phone = AuneVcodes.newPhone();
        // Each tap reports only the first rule that fails, so the fields are fixed one at a time:
        // agreement, phone, requested code, code, name, password, confirmation.
        registerAndExpect(activity.getString(R.string.read_and_agree_agreement_hint));
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        registerAndExpect(activity.getString(R.string.input_phone_hint));
        type(R.id.et_common_phone, phone);
        // A phone is present but no code has been requested yet, so get_vcode_hint is expected.
        registerAndExpect(activity.getString(R.string.get_vcode_hint));

        String code = requestCode(phone);
        fill("", "Ann", "secret1", "secret1");
        registerAndExpect(activity.getString(R.string.input_vcode_hint));
        fill(code, "", "secret1", "secret1");
        registerAndExpect(activity.getString(R.string.input_account_hint));
        fill(code, "Ann", "", "");
        registerAndExpect(activity.getString(R.string.input_password_hint));
        fill(code, "Ann", "secret1", "secret2");
        registerAndExpect(activity.getString(R.string.input_verify_password_hint));

        // Picks a code sure to differ from the real one: 000000, or 000001 when the real code is
        // 000000.
        String wrong = code.equals("000000") ? "000001" : "000000";
        fill(wrong, "Ann", "secret1", "secret1");
        registerAndExpect("验证码错误");

        // The code comes back after its expiry.
        Field field = RegisterPresenter.class.getDeclaredField("vCode");
        field.setAccessible(true);
        ((VCode) field.get(activity.getPresenter())).setExp(System.currentTimeMillis() - 1000);
        fill(code, "Ann", "secret1", "secret1");
        registerAndExpect("验证码已过期");
        // After every refusal the screen stays open.
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
