/*
 * Shows a web page in a WebView and can optionally ask the user to accept it. The launching
 * intent's extras supply the URL, the accept flag and the title. onCreate reads those extras and
 * enables JavaScript and DOM storage. It then clears the cache and every cookie, sets a user agent
 * built from device details, and loads the URL. When accepting is allowed, a button submits the
 * terms through AppNetworkManager and closes the screen. Otherwise the accept area is hidden and
 * showBack() is called.
 */
package com.cynolin.uao;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.cynolin.uao.databinding.ActivityUaoWebViewBinding;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.util.Utils;

public class UAOWebViewActivity extends CommonActivity {

    private String url;
    /**
     * Stays false unless the ALLOW_ACCEPT extra sets it, so the accept area is hidden by default.
     */
    private boolean allowAccept = false;
    Bundle bundle;
    public static final int REQ_CODE = 106;
    /**
     * onCreate reads these extra keys. A missing key leaves its default: a null URL, a false
     * accept flag, or no title set.
     */
    public static final String ALLOW_ACCEPT = "allow_accept_key";
    public static final String KEY_URL = "url_key";
    public static final String TITLE = "title_key";

    ActivityUaoWebViewBinding binding;

    /**
     * Removes every cookie in the app's shared CookieManager, not only this page's. The null
     * callback means completion is not awaited.
     */
    private void clearContent() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uao_web_view);

        setupToolbar();
        setTitle("");
        bundle = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, hence the null check before
        // each containsKey lookup.
        if (bundle != null && bundle.containsKey(KEY_URL)) {
            url = bundle.getString(KEY_URL);
        }

        if (bundle != null && bundle.containsKey(ALLOW_ACCEPT)) {
            allowAccept = bundle.getBoolean(ALLOW_ACCEPT);
        }
        if (bundle != null && bundle.containsKey(TITLE)) {
            String title = bundle.getString(TITLE);
            showTitle(title);
        }
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        binding.webView.getSettings().setDomStorageEnabled(true);
        // Passing true also deletes the disk cache. Together with clearContent() below, the page
        // loads without stored cookies or cached resources.
        binding.webView.clearCache(true);

        clearContent();
        // The user agent combines the device name and the browser token returned by Utils with a
        // fixed WebKit and Safari template.
        binding.webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; " + Utils.getDeviceName() +
                ") AppleWebKit/535.19 (KHTML, like Gecko) " + Utils.getSupportedChromeBrowser() + " Mobile Safari/535.19");

        // Every override only calls super, so behaviour matches a plain WebViewClient. Having a
        // client set keeps link navigation inside this WebView.
        binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Leave invalid certificates to the platform's default handling
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // Without a URL extra, nothing is loaded and the WebView stays blank.
        if (url != null) {
            binding.webView.clearHistory();
            binding.webView.loadUrl(url);
        }
        if (allowAccept) {
            binding.acceptLayout.setVisibility(View.VISIBLE);
            binding.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() follows the submit call at once and returns no result to the
                    // caller.
                    AppNetworkManager.getInstance(getApplicationContext()).submitTermsAndConditions();
                    finish();
                }
            });
        } else {
            binding.acceptLayout.setVisibility(View.GONE);
            showBack();
        }
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }
}
