/*
 * Runs the account API's register, login and change-password calls in order, then feeds requests
 * straight into ParamsInterceptor.onBeforeRequest. The first test depends on that order, because
 * changePassword is refused until AuneApiConfig.saveTokenAndUser has stored a login's token. The
 * second test checks how signing treats a multipart form body and a JSON body.
 */
package com.calneza.hifiplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calneza.hifiplayer.entity.AuneToken;
import com.calneza.hifiplayer.entity.VCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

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
        // The vcode call returns a token and an expiry that register must send back, together with
        // the code that AuneVcodes.read gives for that phone.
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
        // Saving the returned token and user gives the following changePassword calls a token, and
        // getUid then matches the phone used to register.
        AuneApiConfig.saveTokenAndUser(context, login.getData());
        assertEquals(phone, AuneApiConfig.user(context).getUid());

        ApiResponse<Void> badOld = AuneApi.changePassword(phone, "wrong", "new-pw").toBlocking().single();
        assertEquals("原密码错误", badOld.getMessage());
        assertTrue(AuneApi.changePassword(phone, "old-pw", "new-pw").toBlocking().single().isSuccessful());
        // Clearing the saved token and user keeps them out of later tests in the same process, and
        // the logins below succeed without them.
        AuneApiConfig.clear(context);

        assertFalse(AuneApi.login(phone, "old-pw").toBlocking().single().isSuccessful());
        assertTrue(AuneApi.login(phone, "new-pw").toBlocking().single().isSuccessful());
    }

    @Test
    public void signingKeepsMultipartPartsAndOtherBodies() {
        // A one-entry parameter map keeps the expected signature simple to compute with
        // AuneApiConfig.sign for the JSON case below.
        final Map<String, String> token = Collections.singletonMap("h_ts", "1");
        ParamsInterceptor interceptor = new ParamsInterceptor(new ParamsInterceptor.ITokenMgr() {
            @Override public String getSign(Map<String, String> params) { return AuneApiConfig.sign(params); }
            @Override public Map<String, String> getParams() { return token; }
        });
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "playlist").build();
        MultipartBody signed = (MultipartBody) interceptor.onBeforeRequest(
                new Request.Builder().url(AuneApiConfig.BASE_URL).post(form).build(), null).body();
        assertEquals(MultipartBody.FORM, signed.type());
        // Three parts means two were added to the single original part. assertSame at index 1
        // shows the original part object is reused rather than rebuilt, and that it no longer
        // comes first.
        assertEquals(3, signed.size());
        assertSame(form.part(0), signed.part(1));

        RequestBody json = RequestBody.create(MediaType.parse("application/json"), "{}");
        Request out = interceptor.onBeforeRequest(new Request.Builder().url(AuneApiConfig.BASE_URL).post(json).build(), null);
        // A non-form body passes through as the same object, and the token parameters and the sign
        // over that same map go into the URL's query instead.
        assertSame(json, out.body());
        assertEquals("1", out.url().queryParameter("h_ts"));
        assertEquals(AuneApiConfig.sign(token), out.url().queryParameter(AuneApiConfig.PARAMS_KEY_SIGN));
    }
}
