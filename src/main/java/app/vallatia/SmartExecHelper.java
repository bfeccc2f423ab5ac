/*
 * Supports the smart execution flow with shared UI and tracking helpers. Static helpers style a
 * label, build an expiry and option label for a derivative scrip, and log an event to two
 * analytics sinks. Instance methods drive one modal progress dialog. showSplitDialog must run
 * before updateProgress, because it creates the dialog and stores the progress bar, message view
 * and total count that updateProgress reads. openExecutionScreen hands the built order list to
 * VallaTiaActivity as a parcelable extra.
 */
package app.vallatia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import feedback.FeedbackUiState;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.vallaTia.Controller.VallaTiaActivity;
import com.zenmera.androidsharemobile.vallaTia.Model.VallaTiaModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.enums.ExchangeSegment;
import app.service.AppHelper2;

import analytics.FirebaseTracker;

import app.util.AnalyticsLogTask;
import app.util.ExceptionLogger;
import app.util.ViewUtils2;

import java.util.ArrayList;
import java.util.Locale;

public class SmartExecHelper {
    private Dialog dialog;
    private ProgressBar progressBar;
    private int totalOrders;
    private TextView messageText;

    /**
     * Applies a foreground colour and an underline over the whole label. Both spans are exclusive
     * at each end, so text later inserted at either edge is not styled.
     */
    public static SpannableString styledText(String label, int color) {
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns an empty string for any scrip that is not a DerivativesScripInfo. For a derivative
     * it starts with the expiry formatted as dd-MMM-yyyy. For option types other than XX and FUT
     * it then appends the type and the strike, e.g. "<expiry> <type> 18000.00", with 4 decimals in
     * the currency segment and 2 otherwise.
     */
    public static String getScripLabel(IScrip scrip) {
        String expiryDate = "";
        if (scrip instanceof DerivativesScripInfo) { //F&O Scrip
            DerivativesScripInfo oScrip = ((DerivativesScripInfo) scrip);
            OptionType optionType = oScrip.getOptionType();
            expiryDate = AppHelper2.getInstance().formatDate(((DerivativesScripInfo) scrip).getExpiryTime(), "dd-MMM-yyyy");
            if (optionType != null && optionType != OptionType.XX && optionType != OptionType.FUT) {
                expiryDate += " " + optionType.toString() + " " +
                        ViewUtils2.formatFloat(oScrip.strikePrice,
                                (scrip.getPriceData() == ExchangeSegment.CURRENCY) ? 4 : 2);
            }
        }
        return expiryDate;
    }

    /**
     * Requires dialog to exist already; the window width is set by AppHelper2 from the 320 and 480
     * arguments.
     */
    private void sizeDialogWindow(Activity activity) {
        Window window = dialog.getWindow();
        AppHelper2.getInstance().setDialogWidth(320, 480, window, activity);
    }

    /**
     * Sends the raw name to AnalyticsLogTask on a thread pool, and a trimmed, lower-cased copy to
     * Firebase with no parameters. Locale.US keeps lower-casing independent of the device locale.
     * Any exception, including one from a null name, is logged rather than thrown.
     */
    public static void trackEvent(Context context, String eventName) {
        try {
            new AnalyticsLogTask(eventName).runOnThreadPool();
            FirebaseTracker.getInstance(context).logEventWithParams(eventName.toLowerCase(Locale.US).trim(), null);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showOrderLimitToast(Activity activity) {
        Toast.makeText(activity, "You can't add more than " + AppHelper2.getInstance().themeIndex + " orders at time of Execution", Toast.LENGTH_LONG).show();
    }

    public void openExecutionScreen(Activity activity, ArrayList<VallaTiaModel> orders) {
        Intent intent = new Intent(activity, VallaTiaActivity.class);
        intent.putParcelableArrayListExtra("smartExecOrderList", orders);
        activity.startActivity(intent);
    }

    /**
     * Each call replaces the dialog field with a new untitled, non-cancelable dialog, so
     * dismissDialog can no longer reach an earlier one. The count is kept for later progress text
     * and set as the bar maximum; e.g. 5 orders start at "0/5 Orders Processed". Exceptions are
     * logged, which can leave the fields partly set.
     */
    public void showSplitDialog(Activity activity, int totalNumberOfOrderItems) {
        try {
            totalOrders = totalNumberOfOrderItems;

            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_split_order);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Size the window whenever the dialog is laid out
            dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                sizeDialogWindow(activity);
            });

            TextView titleText = dialog.findViewById(R.id.titleTextView);
            progressBar = dialog.findViewById(R.id.simpleProgressBar);
            progressBar.setMax(totalNumberOfOrderItems);
            messageText = dialog.findViewById(R.id.msgTextView);
            TextView okButton = dialog.findViewById(R.id.okBtn);

            titleText.setText("Smart Execution Orders");
            messageText.setText("0/" + totalNumberOfOrderItems + " Orders Processed");
            progressBar.setProgress(0);
            // The OK button is hidden while orders are being processed.
            okButton.setVisibility(View.GONE);
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Sets the bar to the given count and rewrites the text against the stored total, e.g. 3 of 5
     * shows "3/5 Orders Processed". Each view is skipped if showSplitDialog has not set it.
     */
    public void updateProgress(int progressCount) {
        if (progressBar != null) {
            progressBar.setProgress(progressCount);
        }
        if (messageText != null) {
            messageText.setText(progressCount + "/" + totalOrders + " Orders Processed");
        }
    }
}
