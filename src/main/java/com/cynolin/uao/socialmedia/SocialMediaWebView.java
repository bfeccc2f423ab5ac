/*
 * An activity that loads a start URL in a WebView and watches for navigation to a redirect URL,
 * both passed in through intent extras. Before loading, it enables JavaScript, clears the WebView
 * cache and history, removes all cookies and sets a fixed user agent. When a navigation URL starts
 * with the redirect prefix, every query parameter of that URL is copied into the result extras,
 * RESULT_OK is set and the activity finishes. A progress overlay covers the page until the first
 * page finishes loading.
 */
package com.cynolin.uao.socialmedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.cynolin.uao.CommonActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.R;
import com.cynolin.uao.databinding.ActivitySocialMediaWebViewBinding;

import java.util.Set;

public class SocialMediaWebView extends CommonActivity {
    /**
     * Keys of the intent extras that setup reads the start URL and the redirect prefix from.
     */
    public static final String BUNDLE_EXTRA_URL_KEY = "base_url_key";
    public static final String BUNDLE_EXTRA_REDIRECT_URL_KEY = "redirect_url_key";
    /**
     * Also used as the action of the result intent.
     */
    public static final String RECEIVER_KEY = "result_receiver_key";
    public static final String SUCCESSS = "1";
    ActivitySocialMediaWebViewBinding binding;
    private String url;
    private String redirectUrl;

    /**
     * Removes every cookie without waiting for a callback, so the page starts without cookies from
     * earlier visits.
     */
    private void clearContent() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    private void initProgress() {
        // Chooses one of two loader drawables from DIY.getInstance().isEspresso(). It copies the
        // bounds of the current indeterminate drawable so the new one occupies the same area.
        Drawable drawable = getResources().getDrawable(DIY.getInstance().isEspresso() ? R.drawable.espresso_loading_icon : R.drawable.custome_loader);
        drawable.setBounds(binding.progressBar.getIndeterminateDrawable().getBounds());
        binding.progressBar.setIndeterminateDrawable(drawable);
    }

    private void setup() {
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // The cache and history are cleared before anything loads, so no earlier page or back
        // entry remains.
        binding.webView.clearCache(true);
        binding.webView.clearHistory();
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString(BUNDLE_EXTRA_URL_KEY);
        redirectUrl = bundle.getString(BUNDLE_EXTRA_REDIRECT_URL_KEY);
        clearContent();
        // Every request from this WebView sends this fixed user agent instead of the default one.
        binding.webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the overlay after any page finishes loading, including later pages.
                binding.layoutProgress.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // A prefix match. With redirect prefix R, a navigation to R?code=1&state=2 returns
                // the extras code="1" and state="2".
                if (url.startsWith(redirectUrl)) {
                    Uri uri = Uri.parse(url);
                    Set<String> paramsSet = uri.getQueryParameterNames();
                    Bundle bundle = new Bundle();
                    for (String key : paramsSet) {
                        // For a key that appears more than once, getQueryParameter returns only
                        // its first value.
                        bundle.putString(key, uri.getQueryParameter(key));
                        Log.e("resultBundle", key);
                    }
                    Intent intent = new Intent(RECEIVER_KEY);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    // Returning true keeps the WebView from loading the redirect URL itself.
                    return true;
                }
                // Other URLs are loaded by the WebView as usual.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors are ignored
            }
        });
        // Loading starts after the client is set, so the first navigation already passes through
        // shouldOverrideUrlLoading.
        binding.webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        setAppTheme();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_social_media_web_view);
        setupToolbar();
        showBack();
        setTitle("");
        initProgress();
        // Runs after binding is assigned, because setup uses the web view and the progress views.
        setup();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
