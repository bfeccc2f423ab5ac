/*
 * Shows a segment activation web page inside a WebView, loaded by POSTing a form body that carries
 * an encrypted string built from the signed-in user's session. onCreate reads the title and
 * segment from the launching intent, reduces the segment to one of three codes, encrypts a
 * pipe-joined string and then calls setupWebView, which wires up page loading, the file chooser,
 * downloads and a JavaScript bridge before it posts. A file upload goes through a static callback
 * that onShowFileChooser stores and onActivityResult answers once. A download keeps its request
 * details in fields that downloadFile reads to queue a DownloadManager request. The bridge's error
 * callback logs the message and closes the screen.
 */
package com.zenmera.androidsharemobile.NavigationDrawer.Controller;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenmera.androidsharemobile.R;

import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.util.WebBridge;

import app.enums.ExchangeSegment;
import app.service.AppHelper2;

import java.io.File;

import app.codec.AppConfig;
import app.codec.ToolbarTinter;

public class SegmentActivationActivity extends AppCompatActivity {
    private WebView wv;
    private Activity activity;
    private String url = "";
    private String postData = "";
    private ProgressBar progressbar;
    public Toolbar toolbar;
    /**
     * Pending WebView upload callback, static and so shared by every instance of this activity; it
     * is answered with null before being replaced, answered with the picked URIs on a result, or
     * dropped when no chooser can open.
     */
    public static ValueCallback<Uri[]> fileUploadCallback;
    private final int Request_Code = 121;
    /**
     * Ties the chooser started in openFileChooser to its branch in onActivityResult.
     */
    private final int File_Upload_Request_Code = 122;
    /**
     * Download details written by startDownloadListener and read back by downloadFile; webcookies
     * actually holds the Content-Disposition value, which guessFileName uses to pick the file
     * name.
     */
    private String urlToDownload;
    public String userAgent,webMimetype,webcookies;
    /**
     * Last chooser parameters, kept so that the upload permission result can reopen the chooser.
     */
    WebChromeClient.FileChooserParams mFileChooserParams;

    /**
     * Matched in onRequestPermissionsResult to either retry the download or reopen the file
     * chooser.
     */
    private static final int PERMISSION_REQUEST_CODE_DOWNLOAD  = 100;
    private static final int PERMISSION_REQUEST_CODE_FILEUPLOAD  = 144;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView with a copy of the current resources configuration.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));


        setContentView(R.layout.activity_segment_activation);
        activity = this;
        wv = findViewById(R.id.webview);
        progressbar = findViewById(R.id.progressbar);
        // Stays visible until a page finishes or a link is intercepted in SegmentWebViewClient.
        progressbar.setVisibility(View.VISIBLE);
        setupToolbar(R.id.app_bar);
        String segment = "FNO";
        String segmentDesc = "";

        // The defaults apply only if getIntent() returns null; otherwise both values come from the
        // intent extras.
        if (getIntent()!=null) {
            segmentDesc=getIntent().getStringExtra("title");
            segment = getIntent().getStringExtra("segment");
        }
        ViewUtils2.setTitleSpaced(segmentDesc, toolbar);

        // Reduces the segment to three codes: the FNO enum name gives FNO, the CURRENCY enum name
        // or CUR in any case gives CUR, and every other value, for example an empty string, falls
        // through to COM.
        if (segment.equals(ExchangeSegment.FNO.toString()))
            segment = "FNO";
        else if (segment.equals(ExchangeSegment.CURRENCY.toString())||segment
                .equalsIgnoreCase("CUR"))
            segment = "CUR";
        else
            segment = "COM";


        // Base address only; the form fields travel in the POST body, not in the query string.
        url = "https://trade.example/mcs.sk?";
        String buffer = AppConfig.getInstance().buildNumber;

        // login id, customer id and segment are sent encrypted in the post body
        String agent = UserSession.getInstance().loginId + "|" + UserSession.getInstance().customerId + "|" + segment + "|1001|" + buffer;
        // Encrypts the plain-text bytes with the key and IV strings passed here, and the returned
        // string replaces the plain text in agent.
        agent = AesGcmCipher.encryptWithKey(agent.getBytes(), "YOUR_SECRET_KEY_", "909090909090");
        // Only segID varies per user; the other two fields are fixed.
        postData = "e=810&IV=12&segID=" + agent;
        // Must come last because it posts url and postData, so both have to be set by now.
        setupWebView();
    }

    private void setupWebView() {

        // Remote debugging of page content is on only when the app is built debuggable, tested
        // through the FLAG_DEBUGGABLE bit.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new SegmentWebViewClient());
        // The horizontal scrollbar is turned off here and back on two lines later, so it ends up
        // enabled.
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(true);
        wv.setHorizontalScrollBarEnabled(true);
        wv.setScrollbarFadingEnabled(false);
        // A cached copy is used whenever one exists, whatever its age, and the network otherwise;
        // the clearCache call below empties the cache before the first load.
        wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Only one upload can be pending, so an older callback is answered with null
                // (treated as cancelled) before the new one is kept.
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                    fileUploadCallback = null;
                }
                fileUploadCallback = filePathCallback;

                mFileChooserParams = fileChooserParams;
                // On API 23 and later the chooser opens only while activity is still set
                // (onDestroy clears it); otherwise true is returned and the callback stays
                // pending. Below API 23 it opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (activity != null) {
                        return SegmentActivationActivity.this.openFileChooser(mFileChooserParams);
                    }
                    return true;
                } else {
                    return SegmentActivationActivity.this.openFileChooser(mFileChooserParams);
                }
            }
        });

        // Passing true also removes the disk cache files before the first load.
        wv.clearCache(true);
        // Pages cannot read file: URLs but may read content: URIs, such as the ones the file
        // chooser returns.
        wv.getSettings().setAllowFileAccess(false);
        wv.getSettings().setAllowContentAccess(true);

        // Downloads the page starts are handed to startDownloadListener instead of being handled
        // by the WebView.
        wv.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> startDownloadListener(url, userAgent, contentDisposition, mimetype, contentLength));
        // Exposes WebBridge to page scripts as FPInterface; its error callback leads to
        // closeWithResult, which logs and finishes.
        wv.addJavascriptInterface(new WebBridge(this,(errorMessage)->closeWithResult(errorMessage)), "FPInterface");
        // getBytes() encodes the body with the platform default charset.
        wv.postUrl(url, postData.getBytes());
    }

    /**
     * Launches the system picker from the page's chooser parameters but widens the MIME type to
     * any type. Returns true once started; if no app handles the intent it drops the pending
     * callback, shows a toast and returns false to the WebView.
     */
    private boolean openFileChooser(WebChromeClient.FileChooserParams fileChooserParams){
        try {
            Intent intent = fileChooserParams.createIntent();
            intent.setType("*/*");
            startActivityForResult(intent, File_Upload_Request_Code);
            return true;
        } catch (ActivityNotFoundException e) {
            fileUploadCallback = null;
            Toast.makeText(activity.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Keeps navigation inside this WebView and hides the progress bar once loading ends.
     */
    public class SegmentWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page load, including later navigations, so the bar is hidden each
            // time.
            progressbar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is consumed here (true is returned): HTTPS targets load in this same
            // WebView, and any other scheme, such as http or tel, gets no further handling.
            if (URLUtil.isHttpsUrl(url)) {
                view.loadUrl(url);
            }
            progressbar.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Stores the details in fields because downloadFile takes no arguments, then sets the screen
     * marker and starts the download; contentLength is not kept.
     */
    private void startDownloadListener(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        urlToDownload = url;
        webMimetype = mimetype;
        this.userAgent = userAgent;
        webcookies = contentDisposition;
        // Sets the shared AppConfig screen marker to this screen.
        AppConfig.currentScreen="segmentActivation";
        startDownload();
    }

    /**
     * Called through WebBridge when the page reports an error: logs the message under the
     * segmentActivation tag and finishes without setting an activity result.
     */
    private void closeWithResult(String errorMessage) {
        LogHelper.logError("segmentActivation",errorMessage);
        finish();
    }

    /**
     * Builds and queues a DownloadManager request from the stored fields, forwarding the WebView's
     * cookies for that URL and the page's user agent so the download request carries the same
     * session as the page.
     */
    private void downloadFile(){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlToDownload));
        request.setMimeType(webMimetype);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(urlToDownload);
        request.addRequestHeader("cookie", cookies);
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription("Downloading file...");
        // Name comes from the URL, the Content-Disposition value and the MIME type; a disposition
        // of attachment; filename=report.pdf gives report.pdf.
        request.setTitle(URLUtil.guessFileName(urlToDownload, webcookies, webMimetype));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        String fileName = URLUtil.guessFileName(urlToDownload, webcookies, webMimetype);
        AppConfig.getInstance().downloadFileName = fileName;
        File file = null;
        // Prefers the first app-specific external media directory, and falls back to the public
        // Downloads directory when the system lists none.
        File[] externalFilesDir = getExternalMediaDirs();
        int count = externalFilesDir.length;
        if (count > 0) {
            File in;
            in = externalFilesDir[0];
            file = new File(in.getPath() + "/" + fileName);
            request.setDestinationUri(Uri.fromFile(file));
            AppConfig.getInstance().downloadFilePath = in.getPath() + "/" + fileName;
        }else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + fileName);
            // In this branch the stored path is only the Downloads directory name joined to the
            // file name, not an absolute path.
            AppConfig.getInstance().downloadFilePath = Environment.DIRECTORY_DOWNLOADS + "/" + fileName;
        }
        // Queuing is skipped once onDestroy has cleared activity, and a SecurityException from
        // enqueue is logged rather than rethrown.
        if (activity != null) {
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                try {
                    dm.enqueue(request);
                } catch (SecurityException e){
                    ExceptionLogger.logException(e);
                }
            }
        }
        // Hides the shared progress indicator whether or not the request was queued.
        AppHelper2.getInstance().hideProgress();
    }

    /**
     * Protected so a subclass can override it; here it only runs downloadFile.
     */
    protected void startDownload() {
        downloadFile();
    }

    /**
     * Installs the toolbar with this id as the action bar, shows the up arrow, hides the built-in
     * title and tints the navigation icon black; does nothing if the layout has no view with that
     * id.
     */
    public void setupToolbar(int resId) {
        toolbar = findViewById(resId);
        if (toolbar != null) {
            toolbar.setContentInsetsAbsolute(0, 0);  // set padding in appBar to be zero
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                ToolbarTinter.tintNavigationIcon(Color.BLACK, this, actionBar, toolbar);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);


        // Only the upload chooser's result is handled here. parseResult gives null on cancel and
        // the picked URIs otherwise; the callback is answered once and cleared so a later chooser
        // starts fresh.
        if (requestCode == File_Upload_Request_Code) {
            if (fileUploadCallback == null) {
                return;
            }
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            fileUploadCallback.onReceiveValue(results);
            fileUploadCallback = null;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chooser and download paths check this field to tell that the screen has been
        // destroyed.
        activity=null;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the toolbar shows just the up arrow.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_DOWNLOAD: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    downloadFile();
                } else {
                    Toast.makeText(activity, "Permission is required to download file.", Toast.LENGTH_SHORT).show();
                    AppHelper2.getInstance().hideProgress();
                }
                return;
            }
            // Unlike the download case, an empty result array reaches the else branch and reopens
            // the chooser; only an explicit denial of the first permission shows the toast.
            case PERMISSION_REQUEST_CODE_FILEUPLOAD: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "Permission is required to upload file.", Toast.LENGTH_SHORT).show();
                    AppHelper2.getInstance().hideProgress();
                } else {
                    if (mFileChooserParams != null) {
                        openFileChooser(mFileChooserParams);
                    }
                }
                return;
            } default:
                return;
        }
    }
}
