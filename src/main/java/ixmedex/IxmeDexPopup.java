/*
 * Drives the yearly income range / net worth update on the app side. showUpdatePrompt uses
 * checkUpdateDue and UserSession values to decide whether to show an alert and whether it may be
 * dismissed. When the alert's listener fires, it encrypts a login string and opens showWebPopup, a
 * dialog WebView that posts that string and reports back through a JavaScript bridge.
 * fetchAndOpenUrl is a separate path that runs IncomeFetchTask and opens the returned URL in an
 * external browser. The shared instance keeps the last decision in three fields that the alert's
 * listener reads later.
 */
package ixmedex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Login.Controller.FpStatusBridge;

import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.mf.form.OrderNomineeHelper;
import app.util.AesGcmCipher;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.UserSession;

import org.json.JSONObject;

/**
 * Shows the income update popup and web popup.
 */
public class IxmeDexPopup {

    /**
     * Created lazily by getInstance; every caller shares it, and with it the three decision fields
     * below.
     */
    private static IxmeDexPopup instance;

    private IxmeDexPopup() {
        // Prevent instantiation
    }

    public static IxmeDexPopup getInstance() {
        if (instance == null) {
            instance = new IxmeDexPopup();
        }
        return instance;
    }

    /**
     * Written by showUpdatePrompt. cancelable and canceledOnTouchOutside are read again inside its
     * dismiss listener, so they hold whatever the latest showUpdatePrompt call set at the moment
     * that listener runs.
     */
    private boolean needsUpdate;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    private void showWebPopup(final FragmentActivity activity, String url, String postData, boolean cancelable, boolean canceledOnTouchOutside) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.annual_income_update_webpopup);
        // Both cancel settings follow the cancelable argument; canceledOnTouchOutside only
        // controls the close button below.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs on every layout pass of the decor view, so the dialog width is reapplied to the
        // window whenever the layout changes.
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Window gWindow = dialog.getWindow();
                AppConfig.getInstance().setDialogWidth(320, 480, gWindow, activity);
            }
        });
        if(canceledOnTouchOutside){
            dialog.findViewById(R.id.closePopup).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.closePopup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else {
            dialog.findViewById(R.id.closePopup).setVisibility(View.GONE);
        }
        WebView wv = dialog.findViewById(R.id.webviewAnnualIncome);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(true);
        wv.getSettings().setAllowFileAccess(false);
        wv.getSettings().setAllowContentAccess(false);
        // Host of the page first posted to; links to this host over https stay inside the WebView.
        final String portalHost = Uri.parse(url).getHost();
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                if ("https".equalsIgnoreCase(target.getScheme()) && portalHost != null
                        && portalHost.equalsIgnoreCase(target.getHost())) {
                    return false;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return true;
            }
        });
        wv.addJavascriptInterface(new FpStatusBridge(activity, new FpStatusBridge.StatusCallback() {
            @Override
            public void onStatus(String status) {
                dialog.dismiss();
                // Shows the second "|"-separated field, so "X|Saved" displays "Saved"; a status
                // with no "|" is shown whole.
                String message = status.contains("|") ? status.split("\\|")[1] : status;
                new DialogBoxes(activity).showSimpleAlert(activity, "Update Income Range", message,"Close",false,false);
            }
        }), "FPInterface");
        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // postUrl sends postData as the body of a POST to url, so the encrypted login string does
        // not appear in the URL.
        byte[] postData1 = postData.getBytes();
        wv.postUrl(url, postData1);
        // Avoids showing a window for an activity that is going away; the WebView has already
        // started loading either way.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
    public void fetchAndOpenUrl(final Activity activity, final OrderNomineeHelper.NomineeResultListener resultListener) {
        // Without a connection, only the no-network alert is shown and no request is made.
        if (NetworkUtils.isNetworkConnected(activity)) {
            AppConfig.getInstance().showProgress(activity, false);
            // THREAD_POOL_EXECUTOR lets the fetch run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            new IncomeFetchTask(new IncomeFetchTask.ResultCallback() {
                @Override
                public void onComplete(String result) {
                    AppConfig.getInstance().hideProgress();
                    // An empty result is IncomeFetchTask's signal for a non-200 status or an
                    // exception.
                    if (!TextUtils.isEmpty(result)) {
                        String errorMessage = ErrorCode.ERR_CODE_UNKNOWN.getErrDescription();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only a reply with both "success" and "url" opens the browser and
                            // reports EXIT_ORDER. A reply with "success" but no "url", one with an
                            // "error" key, or unparseable JSON all end in the alert below. That
                            // alert shows the "error" text when present and the unknown-error text
                            // otherwise.
                            if (jsonObject.has("success")) {
                                if (jsonObject.has("url")) {
                                    String url = jsonObject.getString("url");
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    activity.startActivity(browserIntent);
                                    if (resultListener != null) {
                                        resultListener.onResult(OrderNomineeHelper.NomineeResult.EXIT_ORDER);
                                    }
                                    return;
                                }
                            } else if (jsonObject.has("error")) {
                                errorMessage = jsonObject.getString("error");
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                        new DialogBoxes(activity).showSimpleAlert(activity, "Alert", errorMessage, "OK", false, false);
                    } else {
                        new DialogBoxes(activity).showSimpleAlert(activity, "Alert", ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "OK", false, false);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else{
            new DialogBoxes(activity).showSimpleAlert(activity, "Alert", activity.getString(R.string.noNetworkMessage),"OK",false,false);
        }

    }
    /**
     * Returns whether an update is due, plus a number for showUpdatePrompt to grade. With callAPI
     * false the result is always (true, 0). An aiUpdMode of "A" gives (true, -999999), and an
     * incomeExp of "NA" or empty gives (false, 0). Otherwise incomeExp is parsed through AppConfig
     * as a dd-MMM-yy date and returned with true.
     */
    public Pair<Boolean, Long> checkUpdateDue(boolean callAPI) {
        long expirymillisecond=0L;
        if (callAPI) {
            if (UserSession.getInstance().aiUpdMode.equalsIgnoreCase("A"))
                return new Pair<>(true, -999999L);

            if (UserSession.getInstance().incomeExp.equalsIgnoreCase("NA") || TextUtils.isEmpty(UserSession.getInstance().incomeExp)) return new Pair<>(false, expirymillisecond);
             String expiryStr = UserSession.getInstance().incomeExp;
             expirymillisecond = AppConfig.getInstance().parseDateToMillis(
                    expiryStr, "dd-MMM-yy");
             return new Pair<>(true, expirymillisecond);
        } else {
            return new Pair<>(true, expirymillisecond);
        }
    }

    /**
     * These defaults make the alert shown and dismissible, and a callAPI of false leaves them
     * unchanged.
     */
    public void showUpdatePrompt(final FragmentActivity activity, boolean callAPI) {
        needsUpdate = true;
        cancelable = true;
        canceledOnTouchOutside = true;

        Pair<Boolean, Long> result = checkUpdateDue(callAPI);
        if (callAPI) {
            needsUpdate = result.first;
            if (needsUpdate) {
                long expiryMillis = result.second;
                // Grades the second value. A negative value, as from mode "A", makes the alert
                // impossible to cancel; 0 to 30 inclusive keeps it cancelable; anything larger
                // suppresses the alert. For example, -999999 gives a blocking alert, while 31
                // shows nothing.
                if (expiryMillis < 0) {
                    cancelable = false;
                    canceledOnTouchOutside = false;
                } else if (expiryMillis >= 0 && expiryMillis <= 30) {
                    cancelable = true;
                    canceledOnTouchOutside = true;
                } else {
                    needsUpdate = false;
                }
            }
        }

        if (needsUpdate) {
            DialogBoxes appDialogs = new DialogBoxes(activity);
            appDialogs.showSimpleAlert(activity, "Update Income Range", "As per Regulatory guidelines, you're required to update your Annual Income Range / Net Worth every year","Proceed",cancelable,canceledOnTouchOutside);

            // Registered after the alert is shown. When it fires, it builds the ACTION=INCOME
            // login string, closes the alert and opens the web popup with the cancel flags as they
            // stand at that moment.
            appDialogs.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    String inputString = "LOGINID=" + UserSession.getInstance().loginId + "|"
                            + "CUSTOMERID=" + UserSession.getInstance().customerId + "|"
                            + "CHANNEL=MOBILE|"
                            + "ACTION=INCOME|"
                            + "TIMEDIFF=" + AppConfig.getInstance().timeDiff;
                    String encryptedString = AesGcmCipher.encryptWithKey(inputString.getBytes(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
                    dialog.dismiss();
                    // The portal URL carries no parameters; the e, IV and encrypted appLogin_Info
                    // values travel in the POST body instead.
                    showWebPopup(activity, "https://portal.example/ecs.sk?", "e=419&IV=12&appLogin_Info="+encryptedString, cancelable, canceledOnTouchOutside);
                }
            });
        }
    }

}
