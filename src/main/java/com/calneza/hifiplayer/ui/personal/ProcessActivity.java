/*
 * Opens a URL passed in the launching intent inside an embedded WebView with JavaScript on, under
 * a fixed toolbar title. start stores the URL under KEY_URL and onCreate reads it back, so the
 * activity expects to be launched through start.
 */
package com.calneza.hifiplayer.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.hifiplayer.R;

/**
 * The player's own web page (http://host:8200 of the current renderer), shown in a WebView.
 */
@RequiresPresenter(ProcessPresenter.class)
public class ProcessActivity extends BaseActivity<ProcessPresenter> {
    private static final String KEY_URL = "url";

    private WebView webView;

    /**
     * Takes an Activity rather than a Context, so the new-task flag is never needed here.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, ProcessActivity.class);
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);
        webView = $(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL is read from the extra that start wrote; it is loaded only after the settings
        // and client are in place, so the first page already uses them.
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        // The title view is looked up by id in the toolbar layout; the check skips the title when
        // that view is absent instead of throwing.
        if (tvTitle != null) {
            tvTitle.setText(R.string.player_web_page);
        }
    }
}
