/*
 * Shows a bottom sheet that asks the user to confirm squaring off a set of orders passed in the
 * fragment arguments, then places those orders one after another. A click first checks the network
 * and runs a session and two-factor check. On success, the order count is taken and a
 * non-cancelable progress dialog opens. Scrips may then be moved to the exchange picked on the
 * radio buttons, and the first order is started through its init method with this dialog as the
 * callback. Each onOrderAction advances processedCount and starts the next order until all are
 * counted. The progress dialog, the registered dismiss listener and the sheet are then closed in
 * that order.
 */
package app.reports;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.dialog.TradeDialogs;
import app.master2.ScripRepository;
import app.order2.OrderCallback;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import feedback.FeedbackUiState;

import java.util.ArrayList;

public class SquareOffConfirmDialog
        extends BottomSheetDialogFragment
        implements View.OnClickListener, OrderCallback {

    // ================= UI =================
    private TextView confirmText;
    private TextView messageView;
    private ProgressBar progressBar;
    private ImageView closeImage;

    private LinearLayout radioGroup;
    public RadioButton bseRadio, nseRadio;

    private View rootView;
    /**
     * Set in onAttach and cleared in onDetach; used for the network check and as the progress
     * dialog's context.
     */
    private Activity activity;
    private Dialog progressDialog;

    // ================= DATA =================
    private ArrayList<IEquityOrder> orders;
    /**
     * From the isNSEBSE argument; when true, the radio group is shown and scrips are resolved to
     * the chosen exchange before any order is placed.
     */
    private boolean bseNseEnabled;

    /**
     * Blocks a second submission; reset to false only in onViewCreated, on the no-network path and
     * on a failed session check, so after a successful check the sheet stays locked until it
     * closes.
     */
    private boolean submitting = false;

    private int totalOrders = 0;
    /**
     * totalOrders is fixed when placement starts; processedCount counts returned callbacks and
     * also serves as the index of the next order to place.
     */
    private int processedCount = 0;

    /**
     * Called only from completeAndDismiss, with a null dialog argument; closing the sheet with the
     * close icon or Back does not call it, since onDismiss only calls super.
     */
    private DialogInterface.OnDismissListener dismissListener;

    // ======================================================
    // VIEW BINDING
    // ======================================================
    private void bindViews() {

        confirmText = rootView.findViewById(R.id.tvSqOffConfirm);

        radioGroup = rootView.findViewById(R.id.llRadioGroup);
        bseRadio = rootView.findViewById(R.id.rbSqOffBse);
        nseRadio = rootView.findViewById(R.id.rbSqOffNse);

        closeImage = rootView.findViewById(com.cynolin.uao.R.id.ivClose);
    }

    /**
     * Runs when the sheet is shown. It dims the window behind to 0.75, clears the sheet
     * container's background and forces the expanded state, so the sheet opens at full height
     * instead of peeking. If the container view is not found, only the dim is applied.
     */
    private static void setupBottomSheet(DialogInterface dialogInterface) {

        BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
        d.getWindow().setDimAmount(0.75f);

        FrameLayout bottomSheet = d.findViewById(com.cynolin.uao.R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * Runs on every global layout of the progress dialog's decor view, so the width is applied
     * again whenever that window lays out.
     */
    private void positionProgressWindow() {

        Window window = progressDialog.getWindow();

        AppHelper2.getInstance()
                .setDialogWidth(320, 480, window, activity);
    }

    /**
     * Because processedCount is the index, orders go in list order; init receives this dialog as
     * its OrderCallback, and onOrderAction then advances the count.
     */
    private void placeNextOrder() {
        if (processedCount < totalOrders) {
            orders.get(processedCount).init(getActivity(), this);
        } else {
            completeAndDismiss();
        }
    }

    private void updateProgress() {

        if (progressBar != null)
            progressBar.setProgress(processedCount);

        if (messageView != null) {
            messageView.setText(processedCount + " of " + totalOrders + " orders processed");
        }
    }

    /**
     * The progress view gets its final count, the progress dialog closes, the listener is told,
     * and only then does the sheet itself close.
     */
    private void completeAndDismiss() {

        updateProgress();
        dismissProgressDialog();

        if (dismissListener != null)
            dismissListener.onDismiss(null);

        dismiss();
    }

    /**
     * Example: with 3 orders, totalOrders becomes 3, the progress bar's maximum is 3, and order 0
     * is started.
     */
    private void placeOrders() {

        // Must be set before showProgressDialog, which uses it as the progress bar's maximum.
        totalOrders = orders.size();
        processedCount = 0;

        if (totalOrders > 0) {

            showProgressDialog();

            if (bseNseEnabled)
                resolveScripsThenPlace();
            else
                placeNextOrder();

        } else {

            // An empty list shows a toast and closes at once; updateProgress and
            // dismissProgressDialog then do nothing, since no progress dialog or views exist yet.
            Toast.makeText(getActivity(),"No Order to place.",Toast.LENGTH_SHORT).show();
            completeAndDismiss();
        }
    }

    // Called after each order is handled; places the next one until all are processed.
    @Override
    public void onOrderAction(String status,
                              String msg,
                              String orderNum,
                              String orderId,
                              IEquityOrder order) {

        // Every callback counts as processed whatever its status or message, so a failed order
        // does not stop the rest. Trace with 3 orders: the first two callbacks raise the count to
        // 1 and 2, each time placing the next order, and the third makes it 3 and completes.
        processedCount++;
        if (processedCount == totalOrders)
            completeAndDismiss();
        else {
            updateProgress();
            placeNextOrder();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(SquareOffConfirmDialog::setupBottomSheet);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.fragment_square_of_all_confirmation_dialog,
                container,
                false);

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {

        // The button is disabled along with the flag. The no-network path and a failed session
        // check enable it again.
        if (submitting) return;

        submitting = true;

        confirmText.setEnabled(false);
        confirmText.setClickable(false);

        if (!NetworkUtils.isNetworkConnected(activity)) {

            TradeDialogs.showNoNetworkAlert(getActivity());

            submitting = false;
            confirmText.setEnabled(true);
            confirmText.setClickable(true);
            return;
        }

        // Placement starts only from onSuccess2; onFailure re-enables the confirm text so the user
        // can try again.
        AppHelper2.getInstance().validateSessionWithTwoFa(
                LoadingMode.NONE,
                2,
                0,
                true,
                new AppHelper2.SessionCallback() {

                    @Override
                    public void onSuccess2() {
                        placeOrders();
                    }

                    @Override
                    public void onFailure() {
                        submitting = false;
                        confirmText.setEnabled(true);
                        confirmText.setClickable(true);
                    }
                });
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        submitting = false;

        bindViews();

        // The arguments bundle must be set before the view is created; a null bundle makes these
        // reads throw NullPointerException.
        orders = getArguments().getParcelableArrayList("iOrderList");

        bseNseEnabled = getArguments().getBoolean("isNSEBSE");

        int count = getArguments().getInt("selectedPositions", 0);

        // Example: selectedPositions 3 gives CONFIRM SQ.OFF 3 POSITION; a missing key gives 0.
        // This count is not checked against the size of the orders list.
        confirmText.setText("CONFIRM SQ.OFF " + count + " POSITION");

        if (bseNseEnabled) radioGroup.setVisibility(View.VISIBLE);
        else radioGroup.setVisibility(View.GONE);

        confirmText.setOnClickListener(this);

        closeImage.setOnClickListener(this::onCloseClicked);
    }

    private void showProgressDialog() {

        try {

            progressDialog = new Dialog(activity);

            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_split_order);
            // Not cancelable, so Back cannot close it while orders are still being placed.
            progressDialog.setCancelable(false);

            progressDialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            progressDialog.getWindow()
                    .getDecorView()
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            this::positionProgressWindow);

            TextView title =
                    progressDialog.findViewById(R.id.titleTextView);

            progressBar =
                    progressDialog.findViewById(R.id.simpleProgressBar);

            progressBar.setMax(totalOrders);

            messageView =
                    progressDialog.findViewById(R.id.msgTextView);

            TextView okBtn =
                    progressDialog.findViewById(R.id.okBtn);

            title.setText("Sq. Off At Market");

            messageView.setText(processedCount + " of " + totalOrders + " orders processed");

            progressBar.setProgress(processedCount);

            // The layout's OK button is hidden, so this dialog closes only through
            // dismissProgressDialog.
            okBtn.setVisibility(View.GONE);

            FeedbackUiState.getInstance().setDialog(progressDialog);

            progressDialog.show();

        } catch (Exception e) {
            // A failure here is only logged; placement still goes on without the progress views,
            // which updateProgress handles through its null checks.
            ExceptionLogger.logException(e);
        }
    }

    // Moves each order whose scrip is on another exchange to the selected exchange's scrip.
    void resolveScripsThenPlace() {

        // bseRadio checked selects BC; otherwise, including when neither button is checked, NC is
        // used.
        Exchanges ex =
                bseRadio.isChecked() ? Exchanges.BC : Exchanges.NC;

        for (IEquityOrder order : orders) {

            // Orders already on the chosen exchange keep their scrip; others are looked up by
            // scrip code on that exchange, and a null result leaves the current scrip in place.
            if (order.getScrip().getExchange() != ex) {

                IScrip scrip =
                        ScripRepository.getInstance()
                                .findScripBySymbol(getActivity(),
                                        ex.getValue(),
                                        order.getScrip().getScripCode());

                if (scrip != null)
                    order.setScrip(scrip);
            }
        }

        placeNextOrder();
    }

    public void dismissProgressDialog() {

        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
