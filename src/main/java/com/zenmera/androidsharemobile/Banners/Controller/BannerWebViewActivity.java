/*
 * Shows a web page in a WebView, loading the "webUrl" intent extra or else a default address.
 * While it is open it sets isBannerWebViewOpen on the application object, and clears it on back
 * press and in onDestroy. onCreate applies the configuration and theme, inflates the layout, sets
 * up the toolbar and WebView, then shows the progress overlay and starts the load.
 * BannerWebViewClient hides that overlay when the page finishes, on load errors and on navigation.
 */
package com.zenmera.androidsharemobile.Banners.Controller;

import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;

import app.codec.AppConfig;

public class BannerWebViewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Used only when the intent carries no "webUrl" extra.
     */
    private String pageUrl = "https://www.brokerage.example/";
    private FrameLayout progressLayout;

    /**
     * Hides the progress overlay on errors and when a page finishes, and the page becomes visible
     * only on finish.
     */
    private class BannerWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressLayout.setVisibility(View.GONE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void initializeViews() {
        webView = findViewById(R.id.webview);
        progressLayout = findViewById(R.id.progressBarLayout);
        // JavaScript and DOM storage are enabled for page scripts. clearCache(true) empties the
        // cache once at setup, after which LOAD_CACHE_ELSE_NETWORK serves cached resources before
        // going to the network.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.clearCache(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        // The back key steps back through the WebView history while it can; otherwise returning
        // false lets the key reach the activity, whose onBackPressed clears the open flag.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });


        webView.setWebViewClient(new BannerWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());


    }

    private void setupToolbar() {
        try {
            // toolbar2 is a field inherited from BaseActivity; any failure in the setup is logged
            // rather than thrown.
            toolbar2 = (Toolbar) findViewById(R.id.app_bar);

            setSupportActionBar(toolbar2);

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            setTitle(getString(R.string.title_banner_webview) + "#skrotate#");


            // The toolbar's up arrow goes through onBackPressed, so the open flag is cleared on
            // that path too.
            toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        (MyApplication.getInstance()).isBannerWebViewOpen = false;
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.logError("abc", "onconifiguration changed is called of bannerwebviewactivity");
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (MyApplication.getInstance()).isBannerWebViewOpen = true;
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_banner_webview);
        setupToolbar();
        initializeViews();
        if (getIntent() != null && getIntent().hasExtra("webUrl")) {
            pageUrl = getIntent().getExtras().getString("webUrl");
        }
        // The overlay is shown before the load starts; BannerWebViewClient hides it again.
        progressLayout.setVisibility(View.VISIBLE);
        webView.loadUrl(pageUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        (MyApplication.getInstance()).isBannerWebViewOpen = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }
}
