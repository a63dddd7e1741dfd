/*
 * Runs a device-code login in an embedded web view. startForResult passes the device code and the
 * verification URL, and onCreate loads that URL. The WebViewClient checks each request for the
 * login success page. When it sees that page, the presenter polls for a token and then a session,
 * and finishes this activity with RESULT_OK. onDestroy tells the presenter to stop retrying.
 */
package com.calneza.tidal.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.entity.DeviceCode;

@RequiresPresenter(TidalLoginPresenter.class)
public class TidalLoginActivity extends BaseActivity<TidalLoginPresenter> {
    private WebView webView;
    private String authUrl;

    /**
     * Set when the auth URL is handed to an external browser. Whichever of onResume or
     * onActivityResult sees it first clears it and reloads the page once.
     */
    private boolean hasOpenWithBrowser;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tidal_activity_login);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no device code or URL, so the screen closes at once.
        if (extras == null) {
            finish();
            return;
        }

        // Missing values fall back to empty strings, so the code below never receives null from
        // these keys.
        String url = extras.getString("url", "");
        String deviceCode = extras.getString("device_code", "");

        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final WebSettings webSettings = webView.getSettings();
        // The web view sends the app's API user agent instead of the default browser one.
        webSettings.setUserAgentString(TidalApiConfig.getUserAgent(this));
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String urlRequestStr;
                // The URL is read from the request on Lollipop and later; on older versions the
                // web view's current URL is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    urlRequestStr = request.getUrl().toString();
                } else {
                    urlRequestStr = webView.getUrl();
                }
                // Reaching the success page means the user approved the device, so the presenter
                // starts exchanging the device code for a token. This check runs on the web view's
                // request thread, and the presenter posts its work to the main looper.
                if (urlRequestStr.startsWith("https://login.tidal.com/success")) {
                    //此处为登录成功地址
                    getPresenter().doGetToken(deviceCode);
                } else if (urlRequestStr.startsWith("https://geo.captcha-delivery.com/captcha/")) {
                    //验证码地址，暂不处理
                }
                // Returning the default response lets every request load normally, including the
                // success page.
                return super.shouldInterceptRequest(view, request);
            }
        });

        setContentView(webView);

        // A URL that does not start with http gets an https scheme prepended before loading.
        authUrl = url.startsWith("http") ? url : ("https://" + url);
        webView.loadUrl(authUrl);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvCenter = toolbar.findViewById(R.id.tv_center_name);
        tvCenter.setText("Tidal登录");
    }

    @Override
    protected void onDestroy() {
        // Stops pending token and session retries before the activity is destroyed, so they do not
        // call back into a finished view.
        getPresenter().removeAll();
        super.onDestroy();

    }

    private void openUrlWithBrowser() {
        hasOpenWithBrowser = true;
        Intent action = new Intent(Intent.ACTION_VIEW);
        Uri loginUri = Uri.parse(authUrl);
        action.setData(loginUri);
        startActivityForResult(action, 999);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so the auth page reloads only once per return from
        // the browser.
        if (hasOpenWithBrowser) {
            hasOpenWithBrowser = false;
            webView.loadUrl(authUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 999 matches the one used when launching the browser.
        if (requestCode == 999 && hasOpenWithBrowser) {
            hasOpenWithBrowser = false;
            webView.loadUrl(authUrl);
        }
    }

    /**
     * Launch helper. It puts the device code and the complete verification URL under the keys
     * onCreate reads, and the caller receives RESULT_OK after a successful login.
     */
    public static void startForResult(Activity context, DeviceCode deviceCode, int requestCode) {
        Intent intent = new Intent(context, TidalLoginActivity.class);
        intent.putExtra("device_code", deviceCode.getDeviceCode());
        intent.putExtra("url", deviceCode.getVerificationUriComplete());
        context.startActivityForResult(intent, requestCode);
    }
}
