/*
 * A splash screen that either shows an inline consent panel on the first launch or waits two
 * seconds and moves on to the data bank screen. onCreate applies the language returned by
 * LanguageConfig, then picks the path from the first-launch flag read through AuneApiConfig.
 * Agreeing clears that flag, so later launches take the timed path. Both paths reach start, which
 * opens DataBankActivity and finishes this one. Declining only finishes.
 */
package com.calneza.hifiplayer.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.api.AuneApiConfig;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.utils.AgreeSpan;
import com.calneza.hifiplayer.utils.LanguageConfig;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

@RequiresPresenter(SplashPresenter.class)
public class SplashActivity extends BaseActivity<SplashPresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        LanguageConfig.changeLanguage(this,LanguageConfig.getLanguage(this));
        if (AuneApiConfig.isFirst(getApplicationContext())) {
            onFirstStart();
        } else {
            onNotFirstStart();
        }
    }

    /**
     * Builds the consent message with two clickable AgreeSpans, each covering the first occurrence
     * of its title in the message. Example: message "Read the Service Agreement" with agreement
     * "Service Agreement" gives start 9 and end 26. The message resource must contain both titles,
     * because indexOf returns -1 otherwise and setSpan rejects a negative start.
     */
    private SpannableString getSpan() {
        String agreement = getResources().getString(R.string.service_agreement);
        String policy = getResources().getString(R.string.privacy_policy);
        String message = getResources().getString(R.string.privacy_policy_service_agreement_message);
        SpannableString ss = new SpannableString(message);
        //设置下划线文字
        ClickableSpan cs1 = new AgreeSpan(this, agreement);
        int start = message.indexOf(agreement);
        int end = start + agreement.length();
        ss.setSpan(cs1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置下划线文字
        ClickableSpan cs2 = new AgreeSpan(this, policy);
        int start2 = message.indexOf(policy);
        int end2 = start2 + policy.length();
        ss.setSpan(cs2, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    private void onFirstStart() {
        showAgreeDialog();
    }

    private void onNotFirstStart() {
        // Observable.timer emits a single value after two seconds. The subscription is not stored,
        // so nothing cancels it when the activity goes away, and the callback has to check the
        // activity state itself.
        Observable.timer(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // If the user has already left, for example with back during the wait, the
                        // isFinishing check stops the next screen from being opened.
                        if (!isFinishing()) start();
                    }
                });

    }

    private void start() {
        startActivity(new Intent(this, DataBankActivity.class));
        // Finishing here keeps back navigation from DataBankActivity from returning to the splash
        // screen.
        finish();
    }

    /**
     * The "dialog" is a view inside activity_splash, not a Dialog, so showing and hiding it is
     * just a visibility toggle.
     */
    private void showAgreeDialog() {
        View layoutDialog = findViewById(R.id.layout_dialog);
        TextView tvMessage = findViewById(R.id.tv_message);
        Button btnNotUse = findViewById(R.id.btn_not_use);
        Button btnAgree = findViewById(R.id.btn_agree);
        tvMessage.setText(getSpan());
        // A transparent highlight hides the selection tint that a TextView draws over a tapped
        // span.
        tvMessage.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod, the ClickableSpans in the text would never receive taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        btnNotUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDialog.setVisibility(View.GONE);
                // Declining leaves the first-launch flag set, so the consent panel appears again
                // on the next launch.
                finish();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDialog.setVisibility(View.GONE);
                // The flag is cleared before navigating, so only an explicit agreement switches
                // future launches to the timed path.
                AuneApiConfig.notFirst(getApplicationContext());
                start();
            }
        });
        layoutDialog.setVisibility(View.VISIBLE);
    }
}
