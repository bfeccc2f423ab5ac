/*
 * Shows a web page inside a dialog and reports what the user does to a ConsentListener.
 * onCreateView first reads the fragment arguments, then sets up the WebView and the buttons, then
 * loads webUrl with GET or POST; onStart later sizes the window. Submit works in one of three
 * modes: a terms popup that sends a flag update and marks the shared profile, a checkbox consent
 * that emits a consent-type string, or a plain consent. In the "enach" and "mfSuitability"
 * modules, a JavaScript bridge drives dismissal and results instead. Bridge messages count only
 * while the current page has the same origin as webUrl. Page downloads go through DownloadManager,
 * and the chosen file name and path are stored on the AppConfig singleton.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zenmera.genericmodule.Global.widget.CustomCheckbox;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.codec.AppConfig;
import app.mf.form.UpdateTncFlagTask;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ViewUtils2;
import app.util.WebBridge;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDialogFragment extends DialogFragment {


    WebView webView;
    private AppCompatActivity activity;

    /**
     * The page to load, and also the origin that each started page is compared against in
     * isSameOrigin.
     */
    String webUrl = "";
    String module = "";
    String title = "";
    RelativeLayout buttonContainer     ;
    Button skipButton;
    Button submitButton;

    private boolean isButtonAvailable = false;
    private boolean isAllButtonVisible = false;
    private boolean isForBigtrade = false;

    /**
     * Receives every result this dialog produces. If it is not set, consent submits return
     * silently and the suitability result is dropped.
     */
    ConsentListener listener = null;
    ProgressBar progressBar;
    /**
     * Consent-checkbox mode: submit needs the box ticked before it reports a consent type.
     */
    private boolean isUserConcern = false;
    /**
     * Terms-popup mode. It overrides the other button flags in initViews and sends the terms flag
     * update on submit.
     */
    private boolean isAgreeMFOrderPopup = false;
    ImageView closeButton;
    /**
     * When non-empty, the page is requested by POST with this body instead of by GET.
     */
    private String postData = "";
    private CustomCheckbox termsCheckbox;
    /**
     * Refreshed in onPageStarted and read in handleFpMessage. It is volatile so that a write from
     * the WebView client is seen by whichever thread delivers bridge messages.
     */
    private volatile boolean bridgeOriginTrusted = false;

    private boolean isSameOrigin(String url) {
        if (url == null || webUrl == null) return false;
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(webUrl);
        return String.valueOf(a.getScheme()).equalsIgnoreCase(String.valueOf(b.getScheme()))
                && String.valueOf(a.getHost()).equalsIgnoreCase(String.valueOf(b.getHost()))
                && a.getPort() == b.getPort();
    }


    /**
     * Filled in by onDownloadRequested just before startDownload reads them. fileName holds the
     * raw Content-Disposition value, not a finished name.
     */
    public String userAgent;
    public String fileName;
    public String mimeType;
    private String downloadUrl;

    /**
     * Builds a DownloadManager request from the fields onDownloadRequested set, sends the page's
     * cookies and user agent with it, and stores the resolved name and path on AppConfig. Any
     * exception is logged. hideProgress runs afterwards whether or not the enqueue succeeded.
     */
    private void startDownload() {
        try {
            //Download via download manager
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setMimeType(mimeType);
            // The WebView's cookies for this URL are sent along so that the download request keeps
            // the page's session.
            String cookies = CookieManager.getInstance().getCookie(downloadUrl);
            request.addRequestHeader("cookie", cookies);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading file...");
            request.setTitle(URLUtil.guessFileName(downloadUrl, fileName, mimeType));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // This local name shadows the field. It is the name guessed from the URL, the
            // Content-Disposition value and the MIME type, and it is the value used for the
            // destination and saved on AppConfig.
            String fileName = URLUtil.guessFileName(downloadUrl, this.fileName, mimeType);
            AppConfig.getInstance().downloadFileName = fileName;


            // The file goes to the first external media directory when an activity is attached and
            // one exists. Otherwise it goes to the public Downloads folder, and the stored path is
            // then relative to that folder's name.
            if (getActivity() != null) {
                File[] externalFilesDirs = getActivity().getExternalMediaDirs();


                if (externalFilesDirs.length > 0) {
                    File path = externalFilesDirs[0];

                    request.setDestinationUri(Uri.fromFile(new File(path.getPath() + "/" + fileName)));
                    AppConfig.getInstance().downloadFilePath = (path.getPath() + "/" + fileName);
                } else {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + fileName);
                    AppConfig.getInstance().downloadFilePath = (Environment.DIRECTORY_DOWNLOADS + "/" + fileName);
                }
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + fileName);
                AppConfig.getInstance().downloadFilePath = (Environment.DIRECTORY_DOWNLOADS + "/" + fileName);
            }
            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                dm.enqueue(request);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        AppConfig.getInstance().hideProgress();
    }

    // Both branches download directly; no runtime permission is requested here.
    protected void checkPermissionAndDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startDownload();
        } else
        {
            startDownload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100 is handled. If permission is denied, a toast is shown and the
        // shared progress indicator is cleared, since startDownload would otherwise be the one to
        // clear it.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Now we can download file
                startDownload();
            } else {
                Toast.makeText(getActivity(), "Permission is required to download file.", Toast.LENGTH_SHORT).show();
                AppConfig.getInstance().hideProgress();
            }
        }
    }

    /**
     * getArguments() must be non-null. A missing title, webUrl or postData comes back null, module
     * falls back to "", and every missing boolean reads as false.
     */
    private void readArguments() {
        title = getArguments().getString("title");
        webUrl = getArguments().getString("webUrl");
        postData = getArguments().getString("postData");

        isButtonAvailable = getArguments().getBoolean("isButtonAvailable");
        isAllButtonVisible = getArguments().getBoolean("isAllButtonVisible");
        isForBigtrade = getArguments().getBoolean("isForBigtrade");
        isUserConcern = getArguments().getBoolean("isUserConcern");
        isAgreeMFOrderPopup = getArguments().getBoolean("isAgreeMFOrderPopup");
        module = getArguments().getString("module", "");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a reference to the host activity, falling back to getActivity() when the context
        // passed in is not an AppCompatActivity.
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        } else {
            activity = (AppCompatActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every step is inside one try block. Any exception, such as a missing arguments bundle,
        // is logged and the fragment returns no view.
        try {

            View v = inflater
                    .inflate(LayoutRes.fragment_web_view_dialog, container, false);

            readArguments();

            TextView titleTv = v.findViewById(ResourceIds.tvTitle);
            if (TextUtils.isEmpty(title)) {
                ((View) titleTv).setVisibility(View.GONE);
            } else {
                ((View) titleTv).setVisibility(View.VISIBLE);
                titleTv.setText(title);
                // Only this exact title, compared without regard to case, turns the title orange.
                if (title.equalsIgnoreCase("Estimated Charges")) {
                    titleTv.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), ColorResources.orange));
                }

            }


            webView = v.findViewById(ResourceIds.webView);

            // For the suitability module, the WebView fills its parent with zero margins.
            if (module.equalsIgnoreCase("mfSuitability")) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(layoutParams);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new DialogWebViewClient());
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(true);
            webView.setScrollBarSize(ViewUtils2.dpToPx(getResources(),4));

            // Downloads started by the page are passed to onDownloadRequested and never load
            // inside the WebView.
            webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
            });

            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.clearCache(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            progressBar = v.findViewById(ResourceIds.progressbar);
            // The progress bar stays visible until DialogWebViewClient sees the page finish or
            // handles a redirect itself.
            progressBar.setVisibility(View.VISIBLE);

            closeButton = v.findViewById(ResourceIds.closeIV);

            closeButton.setOnClickListener(view -> getDialog().dismiss());

            // These modules hide the close button and add the FPInterface bridge. From then on,
            // dismissal and results depend on handleFpMessage.
            if (module.equalsIgnoreCase("enach") || module.equalsIgnoreCase("mfSuitability")) {
                closeButton.setVisibility(View.GONE);
                webView.addJavascriptInterface(new WebBridge(getActivity(), result -> {
                    handleFpMessage(result);

                }), "FPInterface");
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
            initViews(v);

            // With an empty or null postData the page is fetched by GET. Otherwise the body is
            // POSTed, encoded with the platform's default charset.
            if (TextUtils.isEmpty(postData)) {
                webView.loadUrl(webUrl);
            } else {
                webView.postUrl(webUrl, postData.getBytes());
            }
            return v;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    private void initViews(View v) {
        buttonContainer       = v.findViewById(ResourceIds.buttonContainerLayout);
        skipButton        = v.findViewById(ResourceIds.btnSkip);
        submitButton      = v.findViewById(ResourceIds.btnSubmit);
        termsCheckbox     = v.findViewById(ResourceIds.isVerifyCB);


        // The terms popup always shows the container and the checkbox and hides skip, whatever the
        // other flags say.
        if (isAgreeMFOrderPopup) {
            skipButton.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.VISIBLE);
            termsCheckbox.setVisibility(View.VISIBLE);
            termsCheckbox.setText("I have read and understood the Terms and Conditions");
        } else {

            if (isButtonAvailable) {
                buttonContainer.setVisibility(View.VISIBLE);
            } else {
                buttonContainer.setVisibility(View.GONE);
            }
            if (isAllButtonVisible) {
                skipButton.setVisibility(View.VISIBLE);
            } else {
                skipButton.setVisibility(View.GONE);
            }
            if (isUserConcern) {
                termsCheckbox.setVisibility(View.VISIBLE);
            } else {
                termsCheckbox.setVisibility(View.GONE);
            }
        }

        // The submit handler checks modes in priority order: the terms popup first, then checkbox
        // consent, then plain consent.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreeMFOrderPopup) {
                    if (termsCheckbox.isChecked()) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Shows progress and sends the terms flag update. Both callbacks hide the
                        // progress bar again.
                        UpdateTncFlagTask taskUpdate = new UpdateTncFlagTask(getActivity(), new UpdateTncFlagTask.UpdateTncCallback() {

                            @Override
                            public void onSuccess(String responseTNC) {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(responseTNC)) {
                                        // The JSON is taken from the text after the first '|'. For
                                        // "abc|{\"RESULT\":\"SUCCESS\",\"MSG\":\"ok\"}", that
                                        // second segment is parsed. With no '|', or a missing MSG,
                                        // an exception is logged and the dialog stays open.
                                        String msg = new JSONObject(responseTNC.split("\\|")[1]).getString("MSG");
                                        if (new JSONObject(responseTNC.split("\\|")[1]).getString("RESULT").equalsIgnoreCase("SUCCESS")) {
                                            // On SUCCESS, customerDetails.termsAccepted on the shared
                                            // profile is set to "Y".
                                            MFProfile.getInstance().customerDetails.termsAccepted = "Y";
                                            AppConfig.getInstance().showToast(getActivity(), "RECORD UPDATED SUCCESSFULLY", Toast.LENGTH_SHORT);
                                            // The dialog closes on both SUCCESS and other results.
                                            // An empty response only hides progress and leaves it
                                            // open.
                                            dismiss();
                                        } else {
                                            AppConfig.getInstance().showToast(getActivity(), msg, Toast.LENGTH_SHORT);
                                            dismiss();
                                        }
                                    }

                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }

                            @Override
                            public void onFailure(boolean hasErrors) {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                    AppConfig.getInstance().showToast(getActivity(), "Something went wrong..\nTry later..", Toast.LENGTH_SHORT);
                                    dismiss();
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        });
                        taskUpdate.execute();
                    } else {
                        AppConfig.getInstance().showToast(getActivity(), "Please accept the terms and conditions", Toast.LENGTH_SHORT);
                    }
                } else if (isUserConcern) {
                    // Here the result is CONSENT_TYPE_BIGTRADE or CONSENT_TYPE_EMF, depending on
                    // isForBigtrade. This path does not dismiss the dialog itself.
                    if (termsCheckbox.isChecked()) {
                        if (listener == null)
                            return;
                        if (isForBigtrade) {
                            listener.onConsentResult("CONSENT_TYPE_BIGTRADE");
                        } else {
                            listener.onConsentResult("CONSENT_TYPE_EMF");
                        }
                    } else {
                        AppConfig.getInstance().showToast(getActivity(), "Please accept the terms and conditions", Toast.LENGTH_SHORT);
                    }
                } else {
                    // With no mode flag set, submit reports CONSENT_TYPE_EMF without needing the
                    // checkbox.
                    if (listener == null)
                        return;
                    listener.onConsentResult("CONSENT_TYPE_EMF");
                }
            }
        });
    }

    /**
     * Saves the page's download details into the fields startDownload reads, then starts the
     * download. The contentDisposition value goes into fileName.
     */
    private void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        //this is where we will handle download request
        downloadUrl = url;
        this.mimeType = mimeType;
        this.userAgent = userAgent;
        this.fileName = contentDisposition;

        checkPermissionAndDownload();
    }

    private void handleFpMessage(String result) {
        try {
            LogHelper.logError("fpInterface", result);
            // The raw message is logged first. It is then ignored unless the last page that
            // started loading had the same origin as webUrl.
            if (!bridgeOriginTrusted) {
                return;
            }
            if (module.equalsIgnoreCase("mfSuitability")) {
                String url;
                JSONObject jsonObject = new JSONObject(result);
                // The status is lowercased with Locale.US, so "Success" and "SUCCESS" both reach
                // the "success" case. An unknown status does nothing.
                String status = jsonObject.optString("Status", "").toLowerCase(Locale.US);

                switch (status) {
                    // Opens a non-empty Url in an external app and leaves the dialog open.
                    case "launchurl":
                        url = jsonObject.optString("Url", "");
                        if (!url.equals("")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                        break;
                    // Sends "riskProfile|description" to the listener. For RISK_PROFILE "Moderate"
                    // and Description "Done", it sends "Moderate|Done". The dialog closes even
                    // when no listener is set.
                    case "success":
                        String riskProfile = jsonObject.optString("RISK_PROFILE", "");
                        String responseMsg = jsonObject.optString("Description", "");
                        if (listener != null) {
                            listener.onConsentResult(riskProfile + "|" + responseMsg);
                        }
                        dismiss();
                        break;
                    case "skip":
                        dismiss();
                        break;
                }
            } else {
                // In any other module, such as "enach", every trusted bridge message closes the
                // dialog.
                dismiss();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes the window from the screen using integer arithmetic. The width is always width
            // - width/5. For a 1080×2400 screen, that gives 864 wide, and 1600 high for
            // suitability (2400 - 800) or 1800 high otherwise (2400 - 600).
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;


            if (module.equalsIgnoreCase("mfSuitability")) {
                int suitWidth = width - (width / 5);
                int suitHeight = height - (height / 3);
                dialog.getWindow().setLayout(suitWidth, suitHeight);
            } else {
                int dialogWidth = width - (width / 5);
                int dialogHeight = height - (height / 4);
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }

            // The transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Must be called before the user submits or the bridge reports success, or those results are
     * lost.
     */
    public void setListener(ConsentListener listener) {
        this.listener = listener;
    }

    /**
     * Tracks page load progress, sets the bridge trust flag for each navigation, and sends some
     * links to external apps.
     */
    public class DialogWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The trust flag is reset for every page start, so a redirect to another origin turns
            // bridge messages off until a same-origin page starts again.
            bridgeOriginTrusted = isSameOrigin(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returns true in every branch, so the WebView never navigates on its own. Ordinary
            // links are reloaded with loadUrl, which fires onPageStarted again.
            if (url.startsWith("mailto:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

            } else if (url.startsWith("tel:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

            } else if (url.endsWith(".pdf")) {
                Intent intent;
                if (url.toLowerCase().contains("docs.google.com"))
                    url = url.substring(url.lastIndexOf("http"));
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "application/pdf");
                try {
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            } else {
                view.loadUrl(url);
                progressBar.setVisibility(View.GONE);
            }

            return true;

        }
    }

    /**
     * Takes a single string: a consent type constant, or "riskProfile|description" from the
     * suitability page.
     */
    public interface ConsentListener {
        void onConsentResult(String result);
    }
}
