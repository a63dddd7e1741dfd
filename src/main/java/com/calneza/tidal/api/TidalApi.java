/*
 * Gives the app static access to the Tidal web API through one lazily built Retrofit service.
 * install must run first, as getTidal throws a RuntimeException while no application context is
 * stored. On first use getTidal builds a Novate client with body logging and a TidalInterceptor,
 * and getTidalApi turns it into the ApiService proxy, which is then cached. The interceptor asks
 * TidalApiConfig for the session id, token and country code each time it calls back, so newly
 * saved values apply without a rebuild. The public methods fill in fixed client values, page
 * offsets and sound quality before calling the proxy.
 */
package com.calneza.tidal.api;

import android.content.Context;

import com.calneza.tidal.entity.AuthToken;
import com.calneza.tidal.entity.DeviceCode;
import com.calneza.tidal.entity.Genre;
import com.calneza.tidal.entity.GenreAlbumList;
import com.calneza.tidal.entity.Session;
import com.calneza.tidal.entity.TrackList;
import com.calneza.tidal.entity.TrackUrl;
import com.tamic.novate.Novate;

import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class TidalApi {
    /**
     * Created from the Novate client on the first getTidalApi call and reused afterwards.
     */
    private static ApiService apiService;
    private static Novate sTidalNovate;
    private static Context sAppContext;

    /**
     * Only the first call has any effect; later calls return early and keep the first context.
     */
    public static void install(Context context) {
        if (isInstalled()) {
            return;
        }
        // Stores the application context, so this static field does not hold on to a caller's
        // Activity.
        sAppContext = context.getApplicationContext();
    }

    private static boolean isInstalled() {
        return sAppContext != null;
    }

    /**
     * Synchronized so that two first callers cannot each build a client. It throws until install
     * has stored a context.
     */
    private static synchronized Novate getTidal() {
        if (!isInstalled()) {
            throw new RuntimeException("Please install first!!!");
        }
        if (sTidalNovate == null) {
            sTidalNovate = new Novate.Builder(sAppContext)
                    .baseUrl(TidalApiConfig.BASE_URL)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .addInterceptor(new TidalInterceptor() {
                        // Each callback reads from TidalApiConfig at the moment the interceptor
                        // asks, not once when the client is built.
                        @Override
                        protected String getSessionId() {
                            return TidalApiConfig.getSessionId(sAppContext);
                        }

                        @Override
                        protected String getAuthorization() {
                            // Builds the value from the token type, one space and the access
                            // token, for example type "Bearer" and token "abc" give "Bearer abc".
                            AuthToken authToken = TidalApiConfig.getAuthToken(sAppContext);
                            return authToken.getTokenType() + " " + authToken.getAccessToken();
                        }

                        @Override
                        protected String getCountryCode() {
                            return TidalApiConfig.getCountryCode(sAppContext);
                        }
                    })
                    .addCache(false)
                    .build();
        }
        return sTidalNovate;
    }

    /**
     * Depends on getTidal, so calling it before install throws the same RuntimeException.
     */
    private static ApiService getTidalApi() {
        if (apiService == null) {
            apiService = getTidal().create(ApiService.class);
        }
        return apiService;
    }

    public static Observable<Session> login(String username, String password) {
        return getTidalApi().login(username, password);
    }

    /**
     * First step of device login: sends the client id and scope, and the returned DeviceCode
     * carries the code that authToken needs.
     */
    public static Observable<DeviceCode> deviceCode() {
        return getTidalApi().deviceCode(TidalApiConfig.CLIENT_ID, TidalApiConfig.SCOPE);
    }

    /**
     * Exchanges the device code from deviceCode for an AuthToken, sending the client credentials,
     * grant type and scope.
     */
    public static Observable<AuthToken> authToken(String deviceCode) {
        return getTidalApi().authToken(TidalApiConfig.CLIENT_ID, TidalApiConfig.CLIENT_SECRET, deviceCode,
                TidalApiConfig.GRANT_TYPE, TidalApiConfig.SCOPE);
    }

    public static Observable<Session> sessions() {
        return getTidalApi().sessions();
    }

    public static Observable<List<Genre>> getGenreList() {
        return getTidalApi().getGenreList();
    }

    /**
     * The page number goes to TidalApiConfig.getOffset to become the offset, and PAGE_SIZE is sent
     * as the limit, so page size and offset stay in step.
     */
    public static Observable<GenreAlbumList> getGenreAlbumList(String path, int page) {
        return getTidalApi().getGenreAlbumList(path, TidalApiConfig.getOffset(page), TidalApiConfig.PAGE_SIZE);
    }

    public static Observable<TrackList> getAlbumTrackList(String albumId, int page) {
        return getTidalApi().getAlbumTrackList(albumId, TidalApiConfig.getOffset(page), TidalApiConfig.PAGE_SIZE);
    }

    /**
     * The sound quality comes from TidalApiConfig at call time, not from the caller.
     */
    public static Observable<TrackUrl> getTrackUrl(String trackId) {
        return getTidalApi().getTrackUrl(trackId, TidalApiConfig.getQuality());
    }

    /**
     * Paths are relative to BASE_URL, except the two device-login calls, which are built on
     * BASE_AUTH_URL. Retrofit turns each method into an Observable request.
     */
    private interface ApiService {
        /**
         * Field values are sent as an application/x-www-form-urlencoded body.
         */
        @FormUrlEncoded
        @POST("login/username")
        Observable<Session> login(@Field("username") String username,
                                  @Field("password") String password);

        @FormUrlEncoded
        @POST(TidalApiConfig.BASE_AUTH_URL + "device_authorization")
        Observable<DeviceCode> deviceCode(@Field("client_id") String clientId,
                                          @Field("scope") String scope);

        @FormUrlEncoded
        @POST(TidalApiConfig.BASE_AUTH_URL + "token")
        Observable<AuthToken> authToken(@Field("client_id") String clientId,
                                        @Field("client_secret") String clientSecret,
                                        @Field("device_code") String deviceCode,
                                        @Field("grant_type") String grantType,
                                        @Field("scope") String scope);

        @GET("sessions")
        Observable<Session> sessions();

        @GET("genres")
        Observable<List<Genre>> getGenreList();

        /**
         * The {path} segment takes a genre's path, as returned by Genre.getPath.
         */
        @GET("genres/{path}/albums")
        Observable<GenreAlbumList> getGenreAlbumList(@Path("path") String path,
                                                     @Query("offset") int offset,
                                                     @Query("limit") int limit);

        @GET("albums/{id}/tracks")
        Observable<TrackList> getAlbumTrackList(@Path("id") String albumId,
                                                @Query("offset") int offset,
                                                @Query("limit") int limit);

        @GET("tracks/{id}/streamUrl")
        Observable<TrackUrl> getTrackUrl(@Path("id") String trackId,
                                         @Query("soundQuality") String soundQuality);
    }
}
