package com.cynolin.uao.googleauth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.cynolin.uao.CommonActivity;
import com.cynolin.uao.R;

/**
 * Verifies the customer with a Google account. The page at base_url_key runs in a web view; when it reaches redirect_url_key (or, without one, a URL carrying the result_receiver_key parameter), the query parameters of that
 * URL are returned with RESULT_OK. DigilockerWebView runs the same flow in its own layout.
 */
public class AuthenticationActivity extends CommonActivity {
    public static final String BUNDLE_EXTRA_URL_KEY = "base_url_key";
    public static final String BUNDLE_EXTRA_REDIRECT_URL_KEY = "redirect_url_key";
    public static final String RECEIVER_KEY = "result_receiver_key";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, contentLayout());
        WebView webView = findViewById(R.id.web_view);
        View progress = findViewById(R.id.layout_progress);
        showBack();
        setTitle("");
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String url = extras.getString(BUNDLE_EXTRA_URL_KEY, "");
        String redirectUrl = extras.getString(BUNDLE_EXTRA_REDIRECT_URL_KEY);
        String resultKey = extras.getString(RECEIVER_KEY, "status");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                boolean done = redirectUrl != null ? uri.toString().startsWith(redirectUrl) : uri.getQueryParameter(resultKey) != null;
                if (done) {
                    Intent result = new Intent();
                    for (String key : uri.getQueryParameterNames()) {
                        result.putExtra(key, uri.getQueryParameter(key));
                    }
                    setResult(Activity.RESULT_OK, result);
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(url);
    }

    /** The screen's layout: the web view and its progress row. */
    protected int contentLayout() {
        return R.layout.activity_authentication;
    }
}
