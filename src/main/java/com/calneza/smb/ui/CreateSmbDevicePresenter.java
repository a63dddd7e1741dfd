/*
 * Validates the SMB form fields and tests a connection for CreateSmbDeviceActivity. Each check
 * trims the EditText text before testing it. connect builds an SMB URL from the address and
 * credentials and runs SMBUtils.checkConnect on the io scheduler. It reports back on the main
 * thread through onConnectSuccess or onConnectFailure.
 */
package com.calneza.smb.ui;

import android.text.TextUtils;
import android.widget.EditText;

import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.smb.config.SMBConfig;
import com.calneza.smb.utils.SMBUtils;

import java.util.regex.Pattern;

import jcifs.smb.SmbFile;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Checks the form's fields and tries the connection off the main thread.
 */
public class CreateSmbDevicePresenter extends BeamBasePresenter<CreateSmbDeviceActivity> {
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    public boolean checkLabel(EditText etLabel) {
        return !TextUtils.isEmpty(text(etLabel));
    }

    public boolean hasLabel(EditText etLabel) {
        // Asks SMBConfig, with the activity as context, whether the trimmed label is already
        // saved.
        return SMBConfig.hasLabel(getView(), text(etLabel));
    }

    public boolean checkIp(EditText etIp) {
        return IPV4.matcher(text(etIp)).matches();
    }

    public boolean checkAccount(EditText etAccount) {
        return !TextUtils.isEmpty(text(etAccount));
    }

    public boolean checkPassword(EditText etPassword) {
        return !TextUtils.isEmpty(text(etPassword));
    }

    public void connect(final String label, final String ip, final String account, final String password) {
        SMBUtils.checkConnect(SMBUtils.buildUrl(ip, account, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SmbFile>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava may deliver any Throwable; one that is not an Exception is
                        // wrapped, so the view's callback always gets an Exception.
                        getView().onConnectFailure(e instanceof Exception ? (Exception) e : new Exception(e));
                    }

                    @Override
                    public void onNext(SmbFile smbFile) {
                        // The original, untrimmed arguments of connect are handed back so the view
                        // can save exactly what it passed in.
                        getView().onConnectSuccess(label, ip, account, password);
                    }
                });
    }
}
