package com.calneza.hifiplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calneza.hifiplayer.entity.AuneToken;
import com.calneza.hifiplayer.entity.VCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AuneVcodes;

/**
 * The signed calls that login and change password make (their screens come with the main screen),
 * against the account stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuneApiTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginKeepsTokenAndChangePasswordNeedsIt() throws Exception {
        String phone = AuneVcodes.newPhone();
        VCode code = AuneApi.vcode(phone).toBlocking().single().getData();
        assertTrue(AuneApi.register(phone, "Ann", AuneVcodes.read(phone), "old-pw", code.getVcodetoken(), code.getExp())
                .toBlocking().single().isSuccessful());

        ApiResponse<AuneToken> wrong = AuneApi.login(phone, "nope").toBlocking().single();
        assertFalse(wrong.isSuccessful());
        assertEquals("账号或密码错误", wrong.getMessage());

        // Without a stored token the change is refused.
        assertFalse(AuneApi.changePassword(phone, "old-pw", "new-pw").toBlocking().single().isSuccessful());

        ApiResponse<AuneToken> login = AuneApi.login(phone, "old-pw").toBlocking().single();
        assertTrue(login.getMessage(), login.isSuccessful());
        AuneApiConfig.saveTokenAndUser(context, login.getData());
        assertEquals(phone, AuneApiConfig.user(context).getUid());

        ApiResponse<Void> badOld = AuneApi.changePassword(phone, "wrong", "new-pw").toBlocking().single();
        assertEquals("原密码错误", badOld.getMessage());
        assertTrue(AuneApi.changePassword(phone, "old-pw", "new-pw").toBlocking().single().isSuccessful());
        AuneApiConfig.clear(context);

        assertFalse(AuneApi.login(phone, "old-pw").toBlocking().single().isSuccessful());
        assertTrue(AuneApi.login(phone, "new-pw").toBlocking().single().isSuccessful());
    }
}
