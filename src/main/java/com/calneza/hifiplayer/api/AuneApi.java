/*
 * Wraps the account endpoints of a remote HTTP API as RxJava Observables: login, verification
 * codes, registration, the registration agreement, password change and reset, and third-party
 * platform binding. Callers must call install once with a Context before any request. The first
 * request then lazily builds one shared Novate client and one service proxy from it. That client's
 * ParamsInterceptor adds the common parameters and signature from AuneApiConfig to every call. The
 * public static methods forward to the proxy, hashing every password argument with MD5Util first,
 * so each password field carries the digest rather than the plain text.
 */
package com.calneza.hifiplayer.api;

import android.content.Context;

import com.calneza.hifiplayer.entity.AuneToken;
import com.calneza.hifiplayer.entity.RegisterAgreement;
import com.calneza.hifiplayer.entity.VCode;
import com.calneza.kuke.utils.MD5Util;
import com.tamic.novate.Novate;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public class AuneApi {

    /**
     * Application context kept for the life of the process; null means install has not run, and
     * getAune refuses to build the client until it is set.
     */
    private static Context sAppContext;

    /**
     * Only the first call has effect: later calls, even with another Context, keep the first
     * application context. Storing getApplicationContext keeps an Activity from being held in a
     * static field.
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


    private static Novate sAuneNovate;

    /**
     * Synchronized so that concurrent first requests build only one client. Connect and write
     * timeouts are both 60 seconds, and the logging interceptor records full bodies. The
     * ParamsInterceptor asks AuneApiConfig for params on each request, and AuneApiConfig reads the
     * current login each time, so a later login or clear takes effect without rebuilding the
     * client. Throws RuntimeException if install was not called.
     */
    private static synchronized Novate getAune() {
        if (!isInstalled()) {
            throw new RuntimeException("Please install first!!!");
        }
        if (sAuneNovate == null) {
            sAuneNovate = new Novate.Builder(sAppContext)//上下文
                    .baseUrl(AuneApiConfig.BASE_URL)//主机地址
                    .connectTimeout(60, TimeUnit.SECONDS)//超时时间
                    .writeTimeout(60, TimeUnit.SECONDS)//写入超时
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .addInterceptor(new ParamsInterceptor(new ParamsInterceptor.ITokenMgr() {
                        @Override
                        public Map<String, String> getParams() {
                            return AuneApiConfig.getParams(sAppContext);
                        }

                        @Override
                        public String getSign(Map<String, String> params) {
                            return AuneApiConfig.sign(params);
                        }
                    }))
                    .addCache(false)
                    .build();
        }

        return sAuneNovate;
    }


    private static AuneApiService apiService;

    /**
     * Creates the proxy on first use from the shared client. Every public method below goes
     * through here, so the first request of any kind also triggers the install check in getAune.
     */
    private static AuneApiService getAuneApi() {
        if (apiService == null) {
            apiService = getAune().create(AuneApiService.class);
        }

        return apiService;
    }

    private interface AuneApiService {
        @FormUrlEncoded
        @POST("user/login")
        Observable<ApiResponse<AuneToken>> login(@Field("uid") String uid, @Field("pwd") String pwd);

        @FormUrlEncoded
        @POST("user/vcode")
        Observable<ApiResponse<VCode>> vcode(@Field("phone") String phone);

        @FormUrlEncoded
        @POST("user/register")
        Observable<ApiResponse<Void>> register(@Field("phone") String phone,
                                               @Field("name") String name,
                                               @Field("vcode") String vcode,
                                               @Field("pwd") String pwd,
                                               @Field("vcodetoken") String vcodetoken,
                                               @Field("exp") Long exp);

        @GET("user/reg_agreement")
        Observable<ApiResponse<RegisterAgreement>> registerAgreement();

        @FormUrlEncoded
        @POST("user/pwd_change")
        Observable<ApiResponse<Void>> changePassword(@Field("uid") String uid,
                                                     @Field("oldpwd") String oldpwd,
                                                     @Field("newpwd") String newpwd);

        @FormUrlEncoded
        @POST("user/pwd_reset")
        Observable<ApiResponse<Void>> resetPassword(@Field("uid") String uid,
                                                    @Field("vcode") String vcode,
                                                    @Field("pwd") String pwd,
                                                    @Field("vcodetoken") String vcodetoken,
                                                    @Field("exp") Long exp);

        @FormUrlEncoded
        @POST("user/bind")
        Observable<ApiResponse<Void>> bind(@Field("uid") String uid,
                                           @Field("platform") String platform,
                                           @FieldMap Map<String, String> info);

        @FormUrlEncoded
        @POST("user/platform_account")
        Observable<ApiResponse<Map<String, String>>> account(@Field("uid") String uid,
                                                             @Field("platform") String platform);
    }

    /**
     * The same MD5Util hash is applied in register, changePassword and resetPassword. All four
     * must change together, or the digests sent at login would stop matching those set by the
     * other calls.
     */
    public static Observable<ApiResponse<AuneToken>> login(String uid, String pwd) {
        return getAuneApi().login(uid, MD5Util.encryptMD5ToString(pwd));
    }

    public static Observable<ApiResponse<VCode>> vcode(String phone) {
        return getAuneApi().vcode(phone);
    }

    /**
     * Only pwd is hashed; vcode, vcodetoken and exp are sent exactly as the caller gives them.
     */
    public static Observable<ApiResponse<Void>> register(String phone,
                                                         String name,
                                                         String vcode,
                                                         String pwd,
                                                         String vcodetoken,
                                                         Long exp) {
        return getAuneApi().register(phone, name, vcode, MD5Util.encryptMD5ToString(pwd), vcodetoken, exp);
    }

    public static Observable<ApiResponse<RegisterAgreement>> registerAgreement() {
        return getAuneApi().registerAgreement();
    }

    public static Observable<ApiResponse<Void>> changePassword(String uid,
                                                               String oldpwd,
                                                               String newpwd) {
        // Both the old and the new password are hashed, so the request carries two digests and no
        // plain text.
        return getAuneApi().changePassword(uid, MD5Util.encryptMD5ToString(oldpwd), MD5Util.encryptMD5ToString(newpwd));

    }

    public static Observable<ApiResponse<Void>> resetPassword(String uid,
                                                              String vcode,
                                                              String pwd,
                                                              String vcodetoken,
                                                              Long exp) {
        return getAuneApi().resetPassword(uid, vcode, MD5Util.encryptMD5ToString(pwd), vcodetoken, exp);
    }

    public static Observable<ApiResponse<Void>> bind(String uid,
                                                     String platform,
                                                     Map<String, String> info) {
        return getAuneApi().bind(uid, platform, info);
    }

    /**
     * Returns the server's account fields for the given platform as a plain string map.
     */
    public static Observable<ApiResponse<Map<String, String>>> account(String uid, String platform) {
        return getAuneApi().account(uid, platform);
    }

}
