/*
 * Shows a web page in a WebView, loaded by GET or, when a postData extra is present, by POST, and
 * acts on results the page sends through a JavaScript bridge named "FPInterface". onCreate reads
 * the intent extras title, postData, url and interFace before configureWebView, because that
 * method loads the page and the bridge callback later branches on title: "TOTP" handles a secret
 * key or success text, and "Authorization" adds analytics logging. Downloads started by the page
 * go to the system DownloadManager. A static FinishListener, shared by all instances, is notified
 * on back press and whenever a bridge result closes the screen.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;

import app.codec.AppConfig;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.util.WebBridge;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;

import java.io.File;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private final String tag = getClass().getSimpleName();
    /**
     * With no extras, the title shows "Brokerage", an empty postData selects a GET load and appUrl
     * stays empty.
     */
    private String postData = "", title = "Brokerage", appUrl = "";
    public interface FinishListener {
        void onFinished();
    }

    /**
     * Static, so a listener set by one instance stays in place after that instance is destroyed
     * and is notified by later instances until replaced.
     */
    private static FinishListener finishListener;

    /**
     * Filled in by the DownloadListener immediately before downloadFile runs; downloadFile takes
     * no arguments and reads these fields.
     */
    private String downloadUrl, userAgent, contentDisposition, mimeType;
    private ProgressBar progressBar;

    private void downloadFile() {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setMimeType(mimeType);
            // Forwards the cookies the WebView holds for this URL, plus the page's User-Agent, so
            // the download request carries the same session as the page.
            String cookies = CookieManager.getInstance().getCookie(downloadUrl);
            request.addRequestHeader("cookie", cookies);
            request.addRequestHeader("User-Agent", userAgent);

            request.setDescription("Downloading file...");
            request.setTitle(URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // The guessed name is used as the notification title, the recorded lastDownloadName
            // and downloadFileName, and the file name on disk.
            String downloadFileName = URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType);
            AppConfig.lastDownloadName = downloadFileName;
            AppConfig.getInstance().downloadFileName = downloadFileName;
            // The first app-specific media directory is used when one exists; otherwise the file
            // goes to the public Downloads directory, and downloadPath then records only the
            // directory name plus file name, not a full path.
            File[] externalFilesDirs = getExternalMediaDirs();
            if (externalFilesDirs.length > 0) {
                request.setDestinationUri(Uri.fromFile(new File(externalFilesDirs[0].getPath() + "/" + downloadFileName)));
                AppConfig.getInstance().downloadPath = externalFilesDirs[0].getPath() + "/" + downloadFileName;
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + downloadFileName);
                AppConfig.getInstance().downloadPath = Environment.DIRECTORY_DOWNLOADS + "/" + downloadFileName;
            }

            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // Without a DownloadManager service nothing is enqueued and no error is logged.
            if (dm != null) {
                try {
                    dm.enqueue(request);
                } catch (SecurityException e) {
                    ExceptionLogger.logException(e);
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Runs after every download attempt, whether it was enqueued, skipped or threw.
        AppHelper2.getInstance().cleanUp();
    }

    private void trackEdisWebviewClick() {
        try {
            FirebaseTracker.getInstance(this).logEventWithParams("edis_webview_click", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void logAuthorizationPost() {
        try {
            InhouseAnalytics.getInstance().trackIfEnabled(
                    this,
                    AnalyticsEvents.getInstance().getEdisCdslUrlData(appUrl, postData)
            );
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void logCallbackResult(String msg) {
        try {
            InhouseAnalytics.getInstance().trackIfEnabled(
                    this,
                    AnalyticsEvents.getInstance().getEdisJourneyData(
                            "Callback from EDIS CDSL:" + msg
                    )
            );
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void configureWebView() {
        // Remote debugging of the page is enabled only in debuggable builds.
        webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.getSettings().setJavaScriptEnabled(true);

        LogHelper.logInfo(tag, "UserAgent: " + webView.getSettings().getUserAgentString());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new PageWebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // Cached resources are used even when stale, and the network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadUrl = url;
                mimeType = mimetype;
                WebViewActivity.this.userAgent = userAgent;
                WebViewActivity.this.contentDisposition = contentDisposition;
                downloadFile();
            }
        });

        // The WebBridge is registered under the script name FPInterface; its callback decides from
        // title whether to close the screen.
        webView.addJavascriptInterface(new WebBridge(this, new WebBridge.JsCallback() {
            @Override
            public void onResult(String jsonResponse) {
                try {
                    if (title.equalsIgnoreCase("TOTP")) {
                        if (jsonResponse.contains("You have successfully generated TOTP")) { // TOTP enabled successfully
                            // Success marks TOTP on in the session, calls isTradeLocked with a
                            // message and 1, hides the keyboard, then notifies the listener and
                            // closes.
                            UserSession.getInstance().totp = "1";
                            AppHelper2.getInstance().isTradeLocked(WebViewActivity.this, "TOTP enabled successfully", 1);
                            ViewUtils2.hideKeyboard(WebViewActivity.this);
                            if (finishListener != null)
                                finishListener.onFinished();
                            finish();
                        } else if (jsonResponse.contains("totpkey")) { // key found
                            try {
                                // A reply carrying totpkey is parsed as JSON and the key copied to
                                // the clipboard; the screen stays open in this case.
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                String secretKey = jsonObject.getString("totpkey");

                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("totpkey", secretKey);
                                clipboard.setPrimaryClip(clip);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        } else {
                            // Any other TOTP reply notifies the listener and closes.
                            if (finishListener != null)
                                finishListener.onFinished();
                            finish();
                        }
                    } else {
                        // For every other title each reply closes the screen; the listener is
                        // notified first, and for "Authorization" the reply text is logged before
                        // finish.
                        if (finishListener != null)
                            finishListener.onFinished();
                        if (title.equalsIgnoreCase("Authorization")) {
                            logCallbackResult(jsonResponse);
                        }
                        finish();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }), "FPInterface");

        // Runs last, after the clients, download listener and bridge are attached, so the first
        // page load already uses them.
        if (postData.isEmpty()) {
            webView.loadUrl(appUrl);
        } else {
            webView.postUrl(appUrl, postData.getBytes());
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // The listener is notified after the default back handling.
            if (finishListener != null)
                finishListener.onFinished();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = new Configuration(newConfig);
        AppConfig.getInstance().applyConfiguration(WebViewActivity.this, config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Configuration config = new Configuration(getResources().getConfiguration());
        // Configuration and theme are applied before setContentView so the inflated layout picks
        // them up.
        AppHelper2.getInstance().applyConfiguration(WebViewActivity.this, config);
        ThemeManager.applyTheme(this);

        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);
        // Visible from creation until a page finishes loading or a link is intercepted.
        progressBar.setVisibility(View.VISIBLE);
        if (getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");
        if (getIntent().hasExtra("postData"))
            postData = getIntent().getStringExtra("postData");
        if (getIntent().hasExtra("url"))
            appUrl = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("interFace"))
            finishListener = (FinishListener) getIntent().getSerializableExtra("interFace");
        setTitle(title);
        configureWebView();
        // Only for the Authorization page, the URL and post data go to in-house analytics and a
        // Firebase click event is logged, once per creation.
        if (title.equalsIgnoreCase("Authorization")) {
            logAuthorizationPost();
            trackEdisWebviewClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the recorded download name when the screen is destroyed; downloadPath and
        // downloadFileName in AppConfig keep their values.
        AppConfig.lastDownloadName = "";
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Configuration config = new Configuration(getResources().getConfiguration());
        // Reapplies the current configuration each time the screen returns to the foreground.
        AppConfig.getInstance().applyConfiguration(WebViewActivity.this, config);
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden when any page finishes; nothing shows it again for later pages.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // handle the mail request
            if (url.startsWith("mail:")) {
                // A link such as "mail:support" becomes "mailto:support"; only the text between
                // the first and second colon is kept.
                String[] emailData = url.split(":");
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailData[1]));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    ExceptionLogger.logException(e);
                }
            } else {
                view.loadUrl(url);
            }
            progressBar.setVisibility(View.GONE);
            // Returning true after loading the URL here keeps every other link inside this WebView
            // instead of handing it to another app.
            return true;
        }
    }

    public void setFinishListener(FinishListener callback) {
        // Replaces the static listener shared by all instances, not just this one.
        finishListener = callback;
    }
}
