package com.calneza.smb.utils;

import android.net.Uri;

import java.util.concurrent.Callable;

import jcifs.smb.SmbFile;
import rx.Observable;

/**
 * SMB share URLs and the connection check.
 */
public class SMBUtils {

    /**
     * smb://account:password@ip/ with account and password %-encoded, so that '@', ':' or '/' in
     * them do not break the URL. The trailing '/' lets the root be listed.
     */
    public static String buildUrl(String ip, String account, String password) {
        return "smb://" + Uri.encode(account) + ":" + Uri.encode(password) + "@" + ip + "/";
    }

    /**
     * Connects when subscribed and emits the file once; a failure comes as jcifs' exception
     * (SmbAuthException for wrong credentials).
     */
    public static Observable<SmbFile> checkConnect(final String url) {
        return Observable.fromCallable(new Callable<SmbFile>() {
            @Override
            public SmbFile call() throws Exception {
                SmbFile smbFile = new SmbFile(url);
                smbFile.connect();
                return smbFile;
            }
        });
    }
}
