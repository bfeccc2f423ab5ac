/*
 * Shows a remote fund-transfer web page inside the activity, passing the logged-in user's id,
 * encrypted with the app's configured key, as a query parameter. onCreate builds that URL, and
 * loadWebPage configures the WebView and loads it. The nested WebViewClient keeps every link
 * inside the same WebView. It also shows a progress indicator when a page starts and hides it when
 * the page finishes.
 */
package com.zenmera.androidsharemobile.NavigationDrawer.Controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import app.codec.AppConfig;
import app.util.UserSession;
import crypto.Encryptor;

public class FundTransferActivity extends BaseActivity {
    private final String simpleClassName;
    WebView webView;

    public FundTransferActivity() {
        this.simpleClassName = this.getClass().getSimpleName();
    }

    protected void onCreate(Bundle savedIns) {
        super.onCreate(savedIns);
        this.setContentView(R.layout.activity_fund_transfer);
        this.webView = this.findViewById(R.id.webview);

        // UserSession must already hold a loginId here; the encrypted result is concatenated
        // straight into the query string below.
        String encode = new Encryptor(AppConfig.encryptionKey).encrypt(UserSession.getInstance().loginId);
        this.loadWebPage("https://strade.zenmera.com/rmmweb/mcs.sk?e=800&appLogin_id=" + encode);
        this.setTitle("fund transfer");
    }

    private void loadWebPage(String url) {
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so the first page's start and finish callbacks already
        // drive the progress indicator.
        this.webView.setWebViewClient(new FundTransferWebViewClient());
        this.webView.loadUrl(url);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(true);
        // This later call wins over the one two lines up, so the horizontal scroll bar ends up
        // enabled.
        this.webView.setHorizontalScrollBarEnabled(true);
        // Scroll bars stay drawn instead of fading out after scrolling stops.
        this.webView.setScrollbarFadingEnabled(false);
        // LOAD_DEFAULT uses a cached copy only while it is still valid, and the network otherwise.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public class FundTransferWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppConfig.getInstance().showProgress(FundTransferActivity.this, true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation in this WebView rather
            // than handing the URL to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppConfig.getInstance().hideProgress();
        }
    }
}
