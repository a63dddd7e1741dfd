/*
 * Static entry point to the remote music catalogue. login checks credentials locally against nine
 * built-in accounts and emits a Session. Every other public method builds a fresh vcode with
 * KukeApiConfig and forwards the call to the private Retrofit ApiService. install must run first
 * to store the application context; the Novate client and ApiService are then built on the first
 * request and reused. The client's interceptor reads the user id and snid saved in preferences, so
 * requests sent after saveUserAndAccount carry the new session. The request methods return
 * Retrofit Observables, so nothing is sent until a caller subscribes.
 */
package com.calneza.kuke.api;

import android.content.Context;

import com.calneza.kuke.entity.CatLabelList;
import com.calneza.kuke.entity.CatalogueInfo;
import com.calneza.kuke.entity.CatalogueList;
import com.calneza.kuke.entity.InstrumentList;
import com.calneza.kuke.entity.PersonList;
import com.calneza.kuke.entity.Session;
import com.calneza.kuke.entity.TrackList;
import com.calneza.kuke.entity.WorkCatList;
import com.tamic.novate.Novate;

import java.util.ArrayList;
import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

public class KukeApi {
    private static final String TAG = KukeApi.class.getName();
    private static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    /**
     * Account names that login accepts. The static block below fills it once, and after that it is
     * only read.
     */
    private static final List<String> ACCOUNT_LIST = new ArrayList<>();

    static {
        ACCOUNT_LIST.clear();
        // Adds user1 through user9 in this order. The order matters because login derives the
        // session ids from the list position: for example, i = 0 adds user1 at index 0.
        for (int i = 0; i < 9; i++) {
            ACCOUNT_LIST.add("user" + (i + 1));
        }
    }

    /**
     * Checks the credentials without any network call. The check runs inside map when the
     * Observable is subscribed, so a failure reaches the subscriber as onError carrying an
     * IllegalArgumentException and is not thrown from login itself.
     */
    public static Observable<Session> login(final String account, final String password) {
        return Observable.just("").map(new Func1<String, Session>() {
            @Override
            public Session call(String s) {
                // the session ids are the 1-based position of the account in the built-in list
                int index = ACCOUNT_LIST.indexOf(account) + 1;
                // indexOf gives -1 for an unknown or null account, so index becomes 0 and fails
                // the test. A null or different password also fails. Example: "user3" sits at
                // position 2, which gives index 3.
                if (index < 1 || !PASSWORD.equals(password)) {
                    throw new IllegalArgumentException("账号或密码错误");
                }
                // uid and snid are the same string, so "user3" gets Session("3", "3").
                return new Session(String.valueOf(index), String.valueOf(index));
            }
        });
    }

    /**
     * Created once by getKukeApi and shared by every request.
     */
    private static ApiService apiService;
    /**
     * Built lazily by getKuke from sAppContext and stays null until the first request.
     */
    private static Novate sKukeNovate;
    /**
     * Set by install. isInstalled only tests whether this is non-null.
     */
    private static Context sAppContext;

    /**
     * Must be called before any request method. A second call is ignored, so the first context
     * stays in use. The application context is kept rather than the one passed in, so an Activity
     * passed here is not held.
     */
    public static void install(Context context) {
        if (isInstalled()) {
            return;
        }
        sAppContext = context.getApplicationContext();
    }

    private static boolean isInstalled() {
        return sAppContext != null;
    }

    /**
     * synchronized so that concurrent first requests build only one Novate client. Throws a
     * RuntimeException when install has not run.
     */
    private static synchronized Novate getKuke() {
        if (!isInstalled()) {
            throw new RuntimeException("Please install first!!!");
        }
        if (sKukeNovate == null) {
            // Logs full request and response bodies and adds an interceptor whose getUserId and
            // getSnid read preferences each time they are called. A later login is therefore
            // picked up without rebuilding the client. The response cache is turned off.
            sKukeNovate = new Novate.Builder(sAppContext)
                    .baseUrl(KukeApiConfig.BASE_URL)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .addInterceptor(new KukeInterceptor() {
                        @Override
                        String getUserId() {
                            return KukeApiConfig.getUserId(sAppContext);
                        }

                        @Override
                        String getSnid() {
                            return KukeApiConfig.getSnid(sAppContext);
                        }
                    })
                    .addCache(false)
                    .build();
        }
        return sKukeNovate;
    }

    /**
     * Creates the Retrofit proxy on first use from the shared client. The getKuke call inside
     * throws if install has not run.
     */
    private static ApiService getKukeApi() {
        if (apiService == null) {
            apiService = getKuke().create(ApiService.class);
        }
        return apiService;
    }

    /**
     * 获取专辑列表
     *
     * @param p 页码
     */
    public static Observable<ApiResponse<CatalogueList>> getAlbumList(String p) {
        // Builds a new vcode on every call, because it embeds the current timestamp. p is the page
        // as a string, with PAGE_FIRST, "1", for the first page, and PAGE_SIZE asks for 50 items
        // per page.
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getAlbumList(vcode, p, KukeApiConfig.PAGE_SIZE);
    }

    /**
     * 获取具体专辑详情
     */
    public static Observable<ApiResponse<CatalogueInfo>> getAlbumInfo(String catalogueId) {
        // A single-item lookup, so it takes no paging parameters, but the vcode is still built
        // fresh.
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getAlbumInfo(vcode, catalogueId);
    }

    /**
     * 获取歌曲播放地址
     *
     * @param trackId 歌曲id
     */
    public static Observable<ApiResponse<String>> getTrackAddress(String trackId) {
        // Unlike the other requests, this vcode also covers the track id and the stored snid. It
        // reads preferences through sAppContext, so install must have run before this line.
        final String snid = KukeApiConfig.getSnid(sAppContext);
        final String vCode = KukeApiConfig.getTrackVCode(trackId, snid);
        return getKukeApi().getTrackAddress(vCode, trackId);
    }

    /**
     * 获取全部歌曲列表
     *
     * @param p 页码
     */
    public static Observable<ApiResponse<TrackList>> getTrackList(String p) {
        // Follows the same paging pattern as getAlbumList: a fresh vcode, page number p and the
        // fixed page size.
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getTrackList(vcode, p, KukeApiConfig.PAGE_SIZE);
    }


    /**
     * 获取 作品列表
     *
     * @param p 页码
     */
    public static Observable<ApiResponse<WorkCatList>> getWorkCatList(String p) {
        // Work categories are fetched page by page, like albums.
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getWorkcatList(vcode, p, KukeApiConfig.PAGE_SIZE);
    }

    /**
     * 获取作品下的专辑列表
     *
     * @param p        页码
     * @param workcatId 作品id
     */
    public static Observable<ApiResponse<CatalogueList>> getCatalogueListInWorkCat(String workcatId, String p) {
        // The id comes before the page number in this signature. Both are passed on together with
        // a fresh vcode and the fixed page size.
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getCatalogueListInWorkCat(vcode, workcatId, p, KukeApiConfig.PAGE_SIZE);
    }

    /**
     * 获取 标签列表
     *
     * @param p 页码
     */
    public static Observable<ApiResponse<CatLabelList>> getCatLabelList(String p) {
        // Labels are paged like albums, with p as a page string such as PAGE_FIRST.
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getCatLabelList(vcode, p, KukeApiConfig.PAGE_SIZE);
    }

    /**
     * 获取标签下的专辑列表
     *
     * @param p        页码
     * @param catlabelId 标签id
     */
    public static Observable<ApiResponse<CatalogueList>> getCatalogueListInCatLabel(String catlabelId, String p) {
        // Filters albums by label id. Paging works as in the other list requests.
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getCatalogueListInCatLabel(vcode, catlabelId, p, KukeApiConfig.PAGE_SIZE);
    }

    /**
     * 获取 乐器列表
     *
     * @param p 页码
     */
    public static Observable<ApiResponse<InstrumentList>> getInstrumentList(String p) {
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getInstrumentList(vcode, p, KukeApiConfig.PAGE_SIZE);
    }

    /**
     * 获取乐器下的专辑列表
     *
     * @param p        页码
     * @param instrumentId 乐器id
     */
    public static Observable<ApiResponse<CatalogueList>> getCatalogueListInInstrument(String instrumentId, String p) {
        // Fetches the albums for one instrument id, using the same page size.
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getCatalogueListInInstrument(vcode, instrumentId, p, KukeApiConfig.PAGE_SIZE);
    }

    /**
     * 获取 背景列表
     *
     * @param p 页码
     */
    public static Observable<ApiResponse<PersonList>> getPersonList(String p) {
        // Fetches the person list, paged like the others.
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getPersonList(vcode, p, KukeApiConfig.PAGE_SIZE);
    }

    /**
     * 获取背景下的专辑列表
     *
     * @param p        页码
     * @param personId 背景id
     * @param personType 类型
     */
    public static Observable<ApiResponse<CatalogueList>> getCatalogueListInPerson(String personId,
                                                                                  String personType,
                                                                                  String p) {
        // personId and personType go to the server as separate query parameters, and the caller's
        // type string is passed unchanged.
        final String vcode = KukeApiConfig.getVCode();
        return getKukeApi().getCatalogueListInPerson(vcode, personId, personType, p, KukeApiConfig.PAGE_SIZE);
    }


    private interface ApiService {
        /**
         * 获取专辑列表
         *
         * @param p     页码
         */
        @GET("catalogue/list")
        Observable<ApiResponse<CatalogueList>> getAlbumList(@Query("vcode") String vcode,
                                                            @Query("pNo") String p,
                                                            @Query("pSize") String pSize);

        /**
         * 获取具体专辑详情
         *
         * @param catalogueId 专辑id
         */
        @GET("catalogue/info")
        Observable<ApiResponse<CatalogueInfo>> getAlbumInfo(@Query("vcode") String vcode,
                                                            @Query("catalogueId") String catalogueId);

        /**
         * 获取歌曲播放地址
         *
         * @param trackId 歌曲ID
         */
        @GET("track/play-address")
        Observable<ApiResponse<String>> getTrackAddress(@Query("vcode") String vcode,
                                                        @Query("trackId") String trackId);

        /**
         * 获取全部歌曲列表
         *
         * @param p     页码
         */
        @GET("track/list")
        Observable<ApiResponse<TrackList>> getTrackList(@Query("vcode") String vcode,
                                                        @Query("pNo") String p,
                                                        @Query("pSize") String pSize);

        /**
         * 获取作品列表
         *
         * @param p     页码
         */
        @GET("workcat/list")
        Observable<ApiResponse<WorkCatList>> getWorkcatList(@Query("vcode") String vcode,
                                                            @Query("pNo") String p,
                                                            @Query("pSize") String pSize);

        /**
         * 获取作品下的专辑列表
         *
         * @param p         页码
         * @param workcatId 作品id
         */
        @GET("workcat/cata-list")
        Observable<ApiResponse<CatalogueList>> getCatalogueListInWorkCat(@Query("vcode") String vcode,
                                                                         @Query("workcatId") String workcatId,
                                                                         @Query("pNo") String p,
                                                                         @Query("pSize") String pSize);

        /**
         * 获取标签列表
         *
         * @param p     页码
         */
        @GET("catlabel/list")
        Observable<ApiResponse<CatLabelList>> getCatLabelList(@Query("vcode") String vcode,
                                                              @Query("pNo") String p,
                                                              @Query("pSize") String pSize);

        /**
         * 获取标签下的专辑列表
         *
         * @param p         页码
         * @param catlabelId 标签id
         */
        @GET("catlabel/cata-list")
        Observable<ApiResponse<CatalogueList>> getCatalogueListInCatLabel(@Query("vcode") String vcode,
                                                                          @Query("catlabelId") String catlabelId,
                                                                          @Query("pNo") String p,
                                                                          @Query("pSize") String pSize);

        /**
         * 获取乐器列表
         *
         * @param p     页码
         */
        @GET("instrument/list")
        Observable<ApiResponse<InstrumentList>> getInstrumentList(@Query("vcode") String vcode,
                                                                  @Query("pNo") String p,
                                                                  @Query("pSize") String pSize);

        /**
         * 获取乐器下的专辑列表
         *
         * @param p         页码
         * @param instrumentId 乐器id
         */
        @GET("instrument/cata-list")
        Observable<ApiResponse<CatalogueList>> getCatalogueListInInstrument(@Query("vcode") String vcode,
                                                                            @Query("instrumentId") String instrumentId,
                                                                            @Query("pNo") String p,
                                                                            @Query("pSize") String pSize);

        /**
         * 获取背景列表
         *
         * @param p     页码
         */
        @GET("person/list")
        Observable<ApiResponse<PersonList>> getPersonList(@Query("vcode") String vcode,
                                                          @Query("pNo") String p,
                                                          @Query("pSize") String pSize);

        /**
         * 获取背景下的专辑列表
         *
         * @param p         页码
         * @param personType 类型
         * @param personId 背景id
         */
        @GET("person/cata-list")
        Observable<ApiResponse<CatalogueList>> getCatalogueListInPerson(@Query("vcode") String vcode,
                                                                        @Query("personId") String personId,
                                                                        @Query("personType") String personType,
                                                                        @Query("pNo") String p,
                                                                        @Query("pSize") String pSize);
    }
}
