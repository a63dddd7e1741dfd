package com.calneza.tidal.api;

import android.app.Application;

import com.calneza.tidal.entity.AuthToken;
import com.calneza.tidal.entity.DeviceCode;
import com.calneza.tidal.entity.GenreAlbumList;
import com.calneza.tidal.entity.Track;
import com.calneza.tidal.entity.TrackList;
import com.calneza.tidal.entity.TrackUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules of the Tidal API that the browse screens rest on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TidalApiTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The device-code sign-in as the login screen runs it, with the page's sign-in done here. */
    private void signIn() throws Exception {
        DeviceCode code = TidalApi.deviceCode().toBlocking().single();
        TidalSignIn.signIn("https://" + code.getVerificationUriComplete(), "listener@example.com", "hifi-pass");
        TidalApiConfig.saveAuthToken(app, TidalApi.authToken(code.getDeviceCode()).toBlocking().single());
        TidalApiConfig.saveSession(app, TidalApi.sessions().toBlocking().single());
    }

    @Test
    public void aSignedInUserPagesAndGetsStreamsForItsTracks() throws Exception {
        try {
            TidalApi.sessions().toBlocking().single();
            fail("a session without a token");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        signIn();
        assertTrue(TidalApiConfig.hasLogin(app));

        GenreAlbumList jazz = TidalApi.getGenreAlbumList("Jazz", TidalApiConfig.PAGE_FIRST).toBlocking().single();
        assertEquals(2, jazz.getItems().size());
        assertTrue(TidalApi.getGenreAlbumList("Jazz", 2).toBlocking().single().getItems().isEmpty());

        List<Track> tracks = TidalApi.getAlbumTrackList(String.valueOf(jazz.getItems().get(1).getId()),
                TidalApiConfig.PAGE_FIRST).toBlocking().single().getItems();
        Track track = tracks.get(1);
        TrackUrl url = TidalApi.getTrackUrl(String.valueOf(track.getId())).toBlocking().single();
        // the presenter pairs them with ==
        assertTrue(url.getTrackId() == track.getId());
        assertTrue(url.getUrl().startsWith("http"));
    }

    @Test
    public void aLapsedTokenIsNoLogin() throws Exception {
        signIn();
        AuthToken lapsed = TidalApiConfig.getAuthToken(app);
        lapsed.setExpiresIn(0);
        TidalApiConfig.saveAuthToken(app, lapsed);
        assertFalse(TidalApiConfig.hasLogin(app));
    }
}
