/*
 * Calls KukeApi against the local server and blocks on each call with toBlocking().single(), which
 * yields one ApiResponse envelope. Catalogue calls need a login: logIn saves the session through
 * KukeApiConfig. The second test shows an anonymous request refused with the envelope's message.
 * Asking for a page past the end succeeds and returns an empty list.
 */
package com.calneza.kuke.api;

import android.app.Application;

import com.calneza.kuke.entity.CatalogueInfo;
import com.calneza.kuke.entity.CatalogueList;
import com.calneza.kuke.entity.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the Kuke API that the browse screens rest on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class KukeApiTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void logIn(String account) {
        // Saving the session with its account is what lets the later calls count as logged in.
        Session session = KukeApi.login(account, "PASSWORD_PLACEHOLDER").toBlocking().single();
        KukeApiConfig.saveUserAndAccount(app, session, account);
    }

    @Test
    public void theServerAcceptsTheAppsVcodesAndPagingEnds() {
        logIn("user3");

        ApiResponse<CatalogueList> first = KukeApi.getAlbumList(KukeApiConfig.PAGE_FIRST).toBlocking().single();
        // The envelope's message is passed to assertTrue, so a refusal shows its reason when the
        // test fails.
        assertTrue(first.getMsg(), first.isSuccessful());
        assertEquals(4, first.getData().getData().size());

        // Page "2" is past the four albums on the first page, yet it still counts as success.
        ApiResponse<CatalogueList> past = KukeApi.getAlbumList("2").toBlocking().single();
        assertTrue(past.isSuccessful());
        assertTrue(past.getData().getData().isEmpty());

        // play-address signs with the track id and the user's snid
        ApiResponse<String> address = KukeApi.getTrackAddress("1802").toBlocking().single();
        assertTrue(address.getMsg(), address.isSuccessful());
    }

    @Test
    public void refusalsArriveAsTheEnvelopesMessage() {
        ApiResponse<CatalogueList> anonymous = KukeApi.getAlbumList(KukeApiConfig.PAGE_FIRST).toBlocking().single();
        assertFalse(anonymous.isSuccessful());
        assertEquals("用户未登录", anonymous.getMsg());

        logIn("user9");
        // An album id that matches nothing comes back as a refusal inside the envelope, not as an
        // error.
        ApiResponse<CatalogueInfo> unknown = KukeApi.getAlbumInfo("0.000000").toBlocking().single();
        assertFalse(unknown.isSuccessful());
        assertEquals("专辑不存在", unknown.getMsg());
    }
}
