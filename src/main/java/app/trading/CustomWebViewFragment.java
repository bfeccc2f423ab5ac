/*
 * Hosts a WebView that loads a URL taken from its arguments, either by GET or by POST with form
 * data. Page start and finish toggle the shared progress indicator. Mailto links open an email
 * chooser, and every other link loads in the same view. A download runs from the download listener
 * through checkDownloadPermission into startDownload, which enqueues a DownloadManager request and
 * records the file name and path in AppConfig. A file input's callback waits in a static field
 * until onActivityResult delivers the chosen files. onDestroy reverts the orientation, soft-input
 * mode and Adjust bridge registration that onCreateView set up.
 */
package app.trading;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.adjust.sdk.webbridge.AdjustBridge;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.BaseActivity;

import app.util.ExceptionLogger;
import app.util.UserSession;
import app.codec.AppConfig;
import app.service.AppHelper2;
import crypto.Encryptor;
import app.reports.BulkAuthorizationFragment;

import java.io.File;

public class CustomWebViewFragment extends Fragment {

    private WebView webView;
    /**
     * Target page, read from the "url" argument and reused when the back key reloads.
     */
    private String url = "";

    //for Download
    public String contentDisposition;
    /**
     * downloadUrl, userAgent, contentDisposition and mimeType are all set by the download listener
     * just before startDownload reads them.
     */
    private String downloadUrl;
    public String userAgent;
    public String mimeType;

    String title = "";
    /**
     * When true, the back key reloads the start URL instead of stepping through history.
     */
    boolean reloadOnBack = false;
    /**
     * Non-empty only when a "postData" argument was given, and it decides whether a back reload
     * uses POST or GET.
     */
    private String postData = "";
    private boolean fromAdjust = false;
    private int downloadRequestCode = 121;

    /**
     * Static, so every instance of this fragment shares it. onShowFileChooser sets it, and it is
     * cleared once a result or a failure is delivered.
     */
    public static ValueCallback<Uri[]> fileUploadCallback;
    /**
     * Must match the check in onActivityResult, because results carrying any other request code
     * are ignored.
     */
    private int fileChooserRequestCode = 122;


    /**
     * Sends the cookies the WebView holds for the download URL, along with its user agent, so the
     * server sees the same session. An exception raised before enqueue, such as an invalid file
     * name, is logged and nothing is enqueued. The progress indicator is hidden in every case.
     */
    private void startDownload() {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setMimeType(mimeType);
            String cookies = CookieManager.getInstance().getCookie(downloadUrl);
            request.addRequestHeader("cookie", cookies);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading file...");
            request.setTitle(URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // The guessed name is reduced to its last path segment before it becomes part of a
            // destination path.
            String fileName = toLocalFileName(URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType));
            AppConfig.getInstance().downloadFileName = fileName;


            if (getActivity() != null) {
                // Prefers the app's first external media directory. When that list is empty or no
                // activity is attached, the file goes to the public Downloads directory instead.
                File[] files = getActivity().getExternalMediaDirs();
                if (files.length > 0) {

                    request.setDestinationUri(Uri.fromFile(new File(files[0].getPath() + "/" + fileName)));
                    AppConfig.getInstance().downloadFilePath = files[0].getPath() + "/" + fileName;
                } else {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            "/" + fileName);

                    // On this path the recorded path is relative, e.g. Download/report.pdf, rather
                    // than an absolute file path.
                    AppConfig.getInstance().downloadFilePath = Environment.DIRECTORY_DOWNLOADS + "/" + fileName;
                }
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        "/" + fileName);

                AppConfig.getInstance().downloadFilePath = Environment.DIRECTORY_DOWNLOADS + "/" + fileName;
            }


            if (getActivity() != null) {
                DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                if (dm != null) {
                    try {
                        dm.enqueue(request);
                    } catch (SecurityException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        AppHelper2.getInstance().hideProgress();
    }

    /**
     * File.getName keeps only the text after the last separator, so "a/b/report.pdf" becomes
     * "report.pdf". An empty result, "." or ".." raises IllegalArgumentException, which the catch
     * in startDownload logs.
     */
    private static String toLocalFileName(String name) {
        String fileName = new File(name).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            throw new IllegalArgumentException("Invalid file name");
        }
        return fileName;
    }

    private boolean openFileChooser(WebChromeClient.FileChooserParams fileChooserParams) {
        Intent intent = fileChooserParams.createIntent();
        try {
            intent.setType("image/*");
            startActivityForResult(intent, fileChooserRequestCode);
        } catch (ActivityNotFoundException e) {
            fileUploadCallback = null;
            Toast.makeText(getActivity().getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseResult turns the activity result into the URI array, or null on cancel. The
        // callback is cleared after use so the next file input starts fresh.
        if (requestCode == fileChooserRequestCode) {
            if (fileUploadCallback == null) {
                return;
            }
            fileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileUploadCallback = null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView =
                    inflater.inflate(R.layout.fragment_custom_web_view, container, false);
            // Pan mode is set only when this fragment is nested in BulkAuthorizationFragment, but
            // onDestroy restores resize mode regardless of the parent.
            if (getParentFragment() instanceof BulkAuthorizationFragment) {
                if (getActivity() != null) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }

            if (getActivity() instanceof BaseActivity) {
                title = getArguments().getString("toolbarTitle");
                getActivity().setTitle(title);
                ((BaseActivity)getActivity()).pageProperties.put(CustomWebViewFragment.class.getName(), getArguments().getString("toolbarTitle"));
            }
            url = getArguments().getString("url");
            // A missing flag defaults to false, which keeps normal history navigation on back.
            reloadOnBack = getArguments().getBoolean("onBackReload", false);

            Bundle bundle = getArguments();
            // Only the key's presence counts, so a stored false value still sets fromAdjust.
            if (bundle != null && bundle.containsKey("isFromAdjust")) {
                fromAdjust = true;
            }

            // onDestroy sets the orientation back to portrait.
            getActivity().setRequestedOrientation(4);
            webView = (WebView) rootView.findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // A callback still pending from an earlier input is answered with null first,
                    // so that request ends before the new one replaces it.
                    if (fileUploadCallback != null) {
                        fileUploadCallback.onReceiveValue(null);
                        fileUploadCallback = null;
                    }
                    fileUploadCallback = filePathCallback;
                    // On API 23 and above with no attached activity, no chooser opens, yet true is
                    // returned and the callback stays stored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity() != null) {
                            return CustomWebViewFragment.this.openFileChooser(fileChooserParams);
                        }
                    } else {
                        return CustomWebViewFragment.this.openFileChooser(fileChooserParams);
                    }
                    return true;
                }
            });

            // Clears the memory and disk cache before the first load, so pages are fetched anew
            // each time this view is created.
            webView.clearCache(true);

            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);

            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                    downloadUrl = url;
                    mimeType = mimetype;
                    CustomWebViewFragment.this.userAgent = userAgent;
                    CustomWebViewFragment.this.contentDisposition = contentDisposition;

                    // The details are stored in fields first, because startDownload reads them
                    // from fields rather than parameters.
                    checkDownloadPermission();

                }
            });

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // isAdded keeps the progress indicator untouched once the fragment is
                    // detached, when getActivity would give null to showProgress.
                    if (isAdded()) {
                        AppHelper2.getInstance().hideProgress();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);


                    if (isAdded()) {
                        AppHelper2.getInstance().showProgress(getActivity(), true);
                    }

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    if (request.getUrl().toString().startsWith("mailto:")) {
                        // Splitting on ':' and '?' leaves the recipient at index 1, e.g.
                        // "mailto:someone?subject=Hi" gives ["mailto", "someone", "subject=Hi"].
                        // The subject part is not used.
                        String[] strings = request.getUrl().toString().split("[:?]");
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{strings[1]});
                        // This second setType replaces message/rfc822, so the intent goes out
                        // typed text/html.
                        intent.setType("text/html");
                        try {
                            startActivity(Intent.createChooser(intent, "Send Email Using : "));
                        } catch (ActivityNotFoundException e) {
                            ExceptionLogger.logException(e);
                        }

                    } else {
                        // Every non-mailto link is loaded here and true is returned, so navigation
                        // stays inside this WebView.
                        view.loadUrl(request.getUrl().toString());
                    }
                    return true;
                }

            });

            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        WebView webView = (WebView) v;

                        switch (keyCode) {
                            // Back either reloads the start page or steps back in history. The
                            // reload POSTs again when postData is set and uses GET otherwise. With
                            // no history, back passes to the activity. Returning true consumes the
                            // key.
                            case KeyEvent.KEYCODE_BACK:
                                if (webView.canGoBack()) {
                                    if (reloadOnBack) {
                                        if (TextUtils.isEmpty(postData)) {
                                            CustomWebViewFragment.this.webView.loadUrl(CustomWebViewFragment.this.url);
                                        } else {
                                            CustomWebViewFragment.this.webView.postUrl(CustomWebViewFragment.this.url, postData.getBytes());
                                        }
                                    } else {
                                        webView.goBack();
                                    }
                                } else {
                                    getActivity().onBackPressed();
                                }
                                return true;
                        }
                    }

                    return false;
                }
            });

            // A capital gain report posts a form built at load time: the channel, the customer id
            // encrypted with AppConfig's key, and the session's aadhar status text. postData stays
            // empty on this path, so a back reload uses GET.
            if (getArguments() != null && getArguments().getBoolean("isCapitalGainReport")) {
                String data = "channel=android&uid=" + new Encryptor(AppConfig.encryptionKey).encrypt(UserSession.getInstance().customerId) + "&t=" + UserSession.getInstance().aadharStatusText;
                webView.postUrl(url, data.getBytes());
            } else if (getArguments().getString("postData") != null && !getArguments().getString("postData").isEmpty()) {
                postData = getArguments().getString("postData");
                webView.postUrl(url, postData.getBytes());
            } else {
                if (fromAdjust) {
                    // The Adjust bridge is registered only on the GET path, while onDestroy
                    // unregisters it under the same fromAdjust test.
                    AdjustBridge.registerAndGetInstance(getActivity().getApplication(), webView);
                }
                webView.loadUrl(url);
            }
            AppConfig.getInstance().setSelectedTab(-1);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return rootView;

    }


    @Override
    public void onDestroy() {
        if (fromAdjust) {
            AdjustBridge.unregister();
        }

        if (getActivity() != null) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onDestroy();
        AppHelper2.getInstance().pendingUrl = "";

        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResult) {
        // Both request codes treat an empty grant array as a denial, which shows a toast and hides
        // the progress indicator.
        switch (requestCode) {
            case 100: {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                } else {
                    Toast.makeText(getActivity(), "Permission is required to download file.", Toast.LENGTH_SHORT).show();
                    AppHelper2.getInstance().hideProgress();
                }

                break;
            }
            case 144: {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    openFileChooser(null);
                } else {
                    Toast.makeText(getActivity(), "Permission is required to download file.", Toast.LENGTH_SHORT).show();
                    AppHelper2.getInstance().hideProgress();
                }
                break;
            }
        }
    }

    /**
     * Both branches end in startDownload, but on API 23 and above the call is skipped when the
     * fragment has no activity. No runtime permission request is made here.
     */
    protected void checkDownloadPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity() != null) {
                startDownload();
            }
        } else {
            startDownload();
        }
    }
}
