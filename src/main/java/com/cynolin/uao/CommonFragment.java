/*
 * Shared base fragment that gives subclasses common UI helpers: blocking progress dialogs, alert
 * and confirm dialogs, snackbar and toast messages, keyboard hiding, and web page launching. It
 * also has a routine that marks observation details resolved through one batch request. The two
 * ProgressDialog fields and the snackbar field are created or replaced lazily and reused across
 * calls, so each show call must be paired with the dismiss or hide call that works on the same
 * field. onDestroy cancels either progress dialog if it is still showing. Dialog helpers pass
 * button presses to a UIDialogListener, and resolveObjectionDetails links the progress dialog, a
 * network post and the global update listener.
 */
package com.cynolin.uao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.fragment.StageValidationDialog;
import com.cynolin.uao.interfaces.ICommonAction;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.model.ApplicationObservationDetail;
import com.cynolin.uao.model.ApplicationObservationStatus;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.util.InternetUtils;
import com.google.android.material.snackbar.Snackbar;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.networkrepo.ODataBatchRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Helpers that need a window read getActivity(). showAlert and askAlert return silently when it is
 * null, while shortMsg, keepMsg, showMsgPrimaryColor, hideKeypad and infoMsg fail fast through
 * Objects.requireNonNull.
 */
public abstract class CommonFragment extends Fragment implements ICommonAction {

    /**
     * Loading dialog
     */
    protected ProgressDialog progressDialog = null;
    /**
     * Kept separate from progressDialog so a PDF plotting indicator can be shown and dismissed on
     * its own.
     */
    protected ProgressDialog pdfProgressDialog = null;

    /**
     * Holds the last snackbar from keepMsg or showMsgPrimaryColor so hideKeepMsg can dismiss it.
     * Each of those calls replaces the reference.
     */
    protected Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover fragments that never opened a dialog. Only a dialog still on
        // screen is cancelled.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
        if (pdfProgressDialog != null && pdfProgressDialog.isShowing())
            pdfProgressDialog.cancel();
    }

    /**
     * Single-button dialog that cannot be cancelled. The button only calls listener.onSuccess, so
     * the listener must be non-null and must dismiss the dialog itself.
     */
    public void alert(String title, String message, String action, final UIDialogListener listener) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage( message)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton(action, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(dialog);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * Two-button form of alert. Yes calls onSuccess and leaves dismissal to the listener, while no
     * calls onCancel and then cancels the dialog here.
     */
    public void ask(String title, String message, String yes, String no, final UIDialogListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage( message)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(dialog);
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(dialog);
                        // Runs after onCancel, so the listener still sees an open dialog.
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setTitle(title);
        dialog.show();
    }

    protected void showAskAlert(String title, String message, String actionName, UIDialogListener listener) {
        askAlert(title, message, actionName, listener);
    }

    /**
     * Same layout_alert dialog with the done label and tick icon.
     */
    protected void showSuccessAlert(String message, UIDialogListener listener) {
        showAlert(message,true,listener);
    }

    /**
     * Same layout_alert dialog with the ok label and cancel icon.
     */
    protected void showFailureAlert(String message, UIDialogListener listener) {
        showAlert(message,false,listener);
    }

    /**
     * The views are looked up after show(), because AlertDialog.findViewById only finds the custom
     * layout once the dialog content has been created.
     */
    private void showAlert(String message, boolean isSucccess ,  UIDialogListener listener) {
        if(getActivity() == null) {
            return;
        }
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(false);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View dialogView =  layoutInflater.inflate(R.layout.layout_alert, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alert = dialogBuilder.create();
        alert.show();

        ImageView imageStatus = (ImageView) alert.findViewById(R.id.image_status);
        TextView textMessage = (TextView) alert.findViewById(R.id.text_message);
        Button btnAction = (Button) alert.findViewById(R.id.btn_action);

        if(isSucccess) {
            btnAction.setText(getResources().getString(R.string.lang_done));
            imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_non_fill));
        }
        else {
            btnAction.setText(getResources().getString(R.string.lang_ok));
            imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.pic_cancel));
        }
        textMessage.setText(message);

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener, the press is handed over and the listener decides whether to
                // dismiss. Without one, the dialog just closes.
                if(listener != null){
                    listener.onSuccess(alert);
                }else {
                    alert.dismiss();
                }
            }
        });

    }

    /**
     * Unlike showAlert, this dialog can be cancelled by back or an outside touch. Its single
     * action button takes the caller's label, so cancelling is the only way to decline.
     */
    private void askAlert(String title, String message,String actionName, UIDialogListener listener) {
        if(getActivity() == null) {
            return;
        }

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View dialogView =  layoutInflater.inflate(R.layout.layout_ask_alert, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alert = dialogBuilder.create();
        alert.show();

        TextView txtTitle = (TextView) alert.findViewById(R.id.txt_title);
        TextView textMessage = (TextView) alert.findViewById(R.id.text_message);
        Button btnAction = (Button) alert.findViewById(R.id.btn_action);
        txtTitle.setText(title);
        textMessage.setText(message);
        btnAction.setText(actionName);

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onSuccess(alert);
                }else {
                    alert.dismiss();
                }
            }
        });

    }

    /**
     * The message is set after showing, so it also replaces the text of a dialog that was already
     * visible. In that case the no-argument call returns early.
     */
    @Override
    public void showProgressDialog(String message) {
        showProgressDialog();
        progressDialog.setMessage(message);
    }

    @Override
    public void showProgressDialog() {
        // Created once per fragment and then reused. If it is already visible, nothing is reset.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(getActivity());
        if (progressDialog.isShowing())
            return;

        progressDialog.setMessage("Please wait while we are processing.\nThis takes around a minute..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // The spinner drawable is swapped after show(), when the platform progress view exists.
        // The new drawable copies the old bounds so the size matches, and which drawable is used
        // depends on DIY.getInstance().isEspresso().
        ProgressBar mProgressBar = (ProgressBar) progressDialog.findViewById(android.R.id.progress);
        Drawable mDrawable = getResources().getDrawable(DIY.getInstance().isEspresso() ? R.drawable.espresso_loading_icon : R.drawable.custome_loader);
        mDrawable.setBounds(mProgressBar.getIndeterminateDrawable().getBounds());
        mProgressBar.setIndeterminateDrawable(mDrawable);
    }

    /**
     * Same steps as showProgressDialog, but applied to pdfProgressDialog.
     */
    public void showPDFPlotProgress() {
        if (pdfProgressDialog == null)
            pdfProgressDialog = new ProgressDialog(getActivity());
        if (pdfProgressDialog.isShowing())
            return;

        pdfProgressDialog.setMessage("Please wait while we are processing.\nThis takes around a minute..");
        pdfProgressDialog.setCancelable(false);
        pdfProgressDialog.setCanceledOnTouchOutside(false);
        pdfProgressDialog.setIndeterminate(true);
        pdfProgressDialog.show();

        ProgressBar mProgressBar = (ProgressBar) pdfProgressDialog.findViewById(android.R.id.progress);
        Drawable mDrawable = getResources().getDrawable(DIY.getInstance().isEspresso() ? R.drawable.espresso_loading_icon : R.drawable.custome_loader);
        mDrawable.setBounds(mProgressBar.getIndeterminateDrawable().getBounds());
        mProgressBar.setIndeterminateDrawable(mDrawable);
    }

    public void dismissPDFProgressDialog() {
        if (pdfProgressDialog != null && pdfProgressDialog.isShowing())
            pdfProgressDialog.cancel();
    }


    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    /**
     * Attached to the activity's content view rather than the fragment's own view, so the message
     * appears whatever layout the fragment shows.
     */
    @Override
    public void shortMsg(String msg) {
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        Snackbar.make(
                activity.getWindow().getDecorView().findViewById(android.R.id.content),
                msg,
                Snackbar.LENGTH_SHORT)
                .show();
    }

    @Override
    public void showToast(String msg) {
        // Uses a long toast, unlike the short snackbar of shortMsg.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void showMsg(String msg) {
        Snackbar.make(
                getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                msg,
                Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void showMsgPrimaryColor(String msg) {
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        // Stored in the field so hideKeepMsg can dismiss this message too.
        snackbar = Snackbar.make(
                activity.getWindow().getDecorView().findViewById(android.R.id.content),
                msg,
                Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.uao_colorPrimary));
        snackbar.show();
    }

    /**
     * An indefinite snackbar that stays until hideKeepMsg dismisses the stored reference.
     */
    @Override
    public void keepMsg(String msg) {
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        snackbar = Snackbar.make(
                activity.getWindow().getDecorView().findViewById(android.R.id.content),
                msg,
                Snackbar.LENGTH_INDEFINITE);

        snackbar.show();
    }

    @Override
    public void hideKeepMsg() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public void showStageValidationDialog() {
        StageValidationDialog stageValidationDialog = StageValidationDialog.newInstance();
        // The dialog is shown only when a fragment manager is available. Otherwise the call does
        // nothing.
        if (getFragmentManager() != null) {
            stageValidationDialog.show(getFragmentManager(), "StageValidationDetails");
        }
    }

    @Override
    public void hideKeypad() {
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        // Only a focused view supplies the window token needed to hide the keyboard. With nothing
        // focused, the keyboard is left alone.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void infoMsg(String msg, int maxLines) {
        // The keyboard is hidden before the indefinite snackbar appears. The snackbar is held in a
        // local variable, not the field, so hideKeepMsg cannot dismiss it; only its Ok action
        // does.
        hideKeypad();
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        final Snackbar snackbar = Snackbar.make(
                activity.getWindow().getDecorView().findViewById(android.R.id.content),
                msg,
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        View snackbarView = snackbar.getView();
        // snackbar_text is the message view id in the material snackbar layout. Raising its max
        // lines lets longer messages show in full.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(maxLines);
        snackbar.show();
    }

    /**
     * The range is inclusive: getNumbers(3, 5) gives [3, 4, 5]. A start greater than end gives an
     * empty list.
     */
    public List<Integer> getNumbers(int start, int end) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = start;
             i <= end;
             i++)
            numbers.add(i);
        return numbers;
    }

    /**
     * Fixed list from 0 to 50, which is 51 entries.
     */
    public List<Integer> getYear() {
        List<Integer> years = new ArrayList<>();
        for (int i = 0;
             i <= 50;
             i++)
            years.add(i);
        return years;
    }


    /* openWebPage is used to open the web page and passing the url of the page */
    @Override
    public void openWebPage(Context context, int pageTitle, String url, boolean isAllowAccept) {
        // pageTitle is a string resource id resolved to text here. Because the activity is started
        // for a result with request code 106, its result comes back to this fragment's
        // onActivityResult.
        Intent intent = new Intent(context, UAOWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", url);
        bundle.putString("title_key", getResources().getString(pageTitle));
        bundle.putBoolean("allow_accept_key", isAllowAccept);

        intent.putExtras(bundle);
        startActivityForResult(intent, 106);
    }

    public void screenEventLogger(GA4Logger logger) {
        // Overwrites any event name the caller set before sending.
        logger.setLogEventName("screen_view");
        logger.send();
    }

    @Override
    public void openTermsAndCondition(Context context, boolean isAllowAccept) {
        openWebPage(context, R.string.lang_terms_cond, DIYConfig.TERMS_CONDITION_EN, isAllowAccept);
    }

    public void openPanLink(String panLink) {
        // Launches from DIY.getInstance().getContext() instead of the fragment.
        // FLAG_ACTIVITY_NEW_TASK allows the launch when that context is not an activity. No title
        // extra is passed and no result is awaited.
        Intent intentObj = new Intent(DIY.getInstance().getContext(), UAOWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", panLink);
        bundle.putBoolean("allow_accept_key", false);
        intentObj.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentObj.putExtras(bundle);
        DIY.getInstance().getContext().startActivity(intentObj);
    }

    /**
     * With observation details, each one is set to Resolved locally and one batch of PATCH
     * requests sends the same status to the server; on a response the stage UI is refreshed. With
     * no details, the refresh happens at once. When offline, only a message is shown.
     */
    protected void resolveObjectionDetails(final ApplicationStepper applicationStepper){

        if(applicationStepper.getObservationDetails().size() > 0){
            if(InternetUtils.getInstance(getContext()).available()) {
                try {
                    showProgressDialog();

                    ODataBatchRequest.Builder batchRequestBuilder = new ODataBatchRequest.Builder();

                    List<ApplicationObservationDetail> applicationObservationDetails = applicationStepper.getObservationDetails();
                    String entityName;
                    JSONObject jsonData = null;
                    for(ApplicationObservationDetail observationDetail : applicationObservationDetails) {

                        observationDetail.setStatus(ApplicationObservationStatus.Resolved);
                        // Addresses each entity by key, for example ID 42 gives ODATA_END_POINT +
                        // "ApplicationObservationDetail(42)".
                        entityName = DIYConfig.ODATA_END_POINT + "ApplicationObservationDetail(" + observationDetail.getID() + ")";
                        jsonData = new JSONObject();
                        jsonData.put("Status", ApplicationObservationStatus.Resolved.toString());
                        batchRequestBuilder.addRequest(NetworkRepository.NetworkHttpMethod.PATCH, entityName, jsonData.toString());
                    }
                    ODataBatchRequest odataBatchRequest = batchRequestBuilder.build();

                    // All PATCHes travel in a single post to the $batch endpoint, so one callback
                    // covers every detail.
                    NetworkRepository.getInstance(getContext()).post(DIYConfig.ODATA_END_POINT + "$batch", odataBatchRequest, new IConnectionListener() {
                        @Override
                        public void onFailure(Call call, NetworkResponse response) {
                            dismissProgressDialog();
                            // On failure only the error text is shown. The stage UI is not
                            // refreshed.
                            shortMsg(response.getErrorMsg());
                        }

                        @Override
                        public void onResponse(Call call, NetworkResponse response) {
                            dismissProgressDialog();

                            DIYGlobals.updateListener.updateUI(applicationStepper.getStage());
                        }
                    });


                } catch (Exception e) {
                    // Handles exceptions from building the JSON or the batch by closing the
                    // progress dialog, with no message shown.
                    dismissProgressDialog();
                }
            } else {
                shortMsg(getResources().getString(R.string.lang_alert_offline));
            }
        } else {
            DIYGlobals.updateListener.updateUI(applicationStepper.getStage());
        }

    }
}
