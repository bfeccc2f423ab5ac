/*
 * Shows a fund-transfer web page by posting the string passed in the launching intent to a fixed
 * https endpoint inside a WebView. onCreate finds the views, reads the intent extra and calls
 * loadFundTransferPage, which sets up the WebView, its JavaScript bridge and the
 * FundTransferWebViewClient before posting. The client and the bridge callback reach back into the
 * activity's progressBar and finish(), so both views must be found before the page loads. The
 * locale and display configuration is applied again in onCreate, onResume and
 * onConfigurationChanged.
 */
package com.zenmera.androidsharemobile.FundsTransfer.Controller;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;

import analytics.FirebaseTracker;

import app.codec.AppConfig;

import app.service.AppHelper2;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.util.WebBridge;

public class FundTransferActivity extends BaseActivity {
    private final String className = getClass().getSimpleName();
    WebView webView;
    ProgressBar progressBar;
    /**
     * Stays empty when the intent has no "fundTransfer" extra, so the post then sends an empty
     * body.
     */
    String fundTransferData = "";

    private void logFundTransferClick() {
        try {
            FirebaseTracker.getInstance(this).logEventWithParams("fund_transfer_click" , null);
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Returning true for every URL means the WebView never navigates on its own. Only https
     * links are reloaded into this same view, and links with any other scheme, plain http
     * included, are dropped without notice, so no cleartext page reaches the bridge.
     */
    public class FundTransferWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isWebUrl(url)) {
                view.loadUrl(url);
            }
            // The bar is hidden on every link the page tries to open, including those dropped by
            // isWebUrl.
            progressBar.setVisibility(View.GONE);
            return true;
        }

        /**
         * A null URL, or one without a scheme, gives false. For example, "mailto:x" parses to
         * scheme "mailto", and "http://x" to the cleartext "http", which are both rejected.
         */
        private boolean isWebUrl(String url) {
            if (url == null) {
                return false;
            }
            String scheme = Uri.parse(url).getScheme();
            return "https".equalsIgnoreCase(scheme);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar that onCreate made visible, once the first page and every later one
            // finish loading.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void loadFundTransferPage(String fundTransfer) {

        // Remote inspection of the WebView is turned on only when the app's debuggable flag is
        // set, so release builds keep it off.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);

        String useragent = webView.getSettings().getUserAgentString();
        LogHelper.logInfo("UserAgent", "UserAgent: " + useragent);
        // The page reaches the WebBridge through the JavaScript name "FPInterface"; when the
        // bridge calls onResult the activity closes, and the JSON passed to it is not read here.
        webView.addJavascriptInterface(new WebBridge(this, new WebBridge.JsCallback() {
            @Override
            public void onResult(String jsonData) {
                finish();
            }
        }), "FPInterface");

        webView.setWebViewClient(new FundTransferWebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy of a resource, even an expired one, and
        // goes to the network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // postUrl sends the bytes as the body of a POST request, and getBytes uses the platform
        // default charset.
        webView.postUrl("https://trade.example/ecs.sk", fundTransfer.getBytes());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A copy of the new configuration is handed over, so changes made to it do not touch the
        // object the system passed in.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fund_transfer);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));

        ThemeManager.applyTheme(this);

        webView = findViewById(R.id.webview);
        setTitle("Fund Transfer");
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);

        // Without this extra, fundTransferData keeps its empty default.
        if (getIntent().hasExtra("fundTransfer")) {
            fundTransferData = getIntent().getStringExtra("fundTransfer");
        }

        loadFundTransferPage(fundTransferData);

        // log event
        logFundTransferClick();
        // Sets a flag on the shared AppHelper2 instance, which other screens read outside this
        // class.
        AppHelper2.getInstance().isBannerShown = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }
}
