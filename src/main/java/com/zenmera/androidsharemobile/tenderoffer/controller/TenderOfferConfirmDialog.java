/*
 * Shows a bottom sheet that asks the user to confirm a new, modified or cancelled tender offer
 * order, sends it, and then shows the outcome. populateFields reads the fragment arguments
 * (isModify, isCancel, offerData, orderId) once the view exists. Those same fields later decide
 * which keys placeOrder puts in the request map and which titles the result dialog shows. Continue
 * runs a two-factor session check, builds the map and hands it to TenderOfferTask.submitOrder with
 * type 3. A "success" reply opens a separate result dialog, and any other reply or error becomes a
 * toast.
 */
package com.zenmera.androidsharemobile.tenderoffer.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.OFS.controller.OfsOrderManager;
import com.zenmera.androidsharemobile.tenderoffer.model.TenderOfferModel;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.MobileAppType;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.service.AppHelper2;
import app.codec.ShapeBuilder;

import feedback.FeedbackUiState;

import java.util.LinkedHashMap;

/**
 * Mode and offer come only from the arguments Bundle ("isModify", "isCancel", "offerData", plus
 * "orderId" for modify or cancel). When neither flag is set, a new order is assumed.
 */
public class TenderOfferConfirmDialog extends BottomSheetDialogFragment {

    private View rootView;
    private Activity activity;
    /**
     * When both flags are false the sheet places a new order. Different methods test the flags in
     * different orders, so each method decides on its own which flag wins when both are true.
     */
    private boolean isModify, isCancel;
    private String orderId;
    private TenderOfferModel offerData;
    private TextView continueButton;
    private TextView scripNameView, companyNameView, offerTypeView, dpIdView;
    private TextView priceView, sharesView, amountView;
    /**
     * Assigned only once the dialog is showing and its sheet view has been found.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Read only when the cancel result dialog is closed, and null-checked there. No code in this
     * class assigns it.
     */
    private OfsOrderManager.OfsActionListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog =
                (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The design_bottom_sheet view can only be looked up once the dialog is shown, so its
        // background is cleared and the sheet is forced fully expanded here rather than in
        // onCreateDialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d =
                        (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    bottomSheet.setBackgroundResource(android.R.color.transparent);
                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        // The cached activity is what showConfirmationDialog later uses to build the result dialog
        // and to set the result. It stays null if the fragment is not attached at this point.
        if (getActivity() != null) {
            activity = getActivity();
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_tender_offer_confirmation, container, false);
        // rootView must be assigned before bindViews, since every lookup there goes through it.
        bindViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // populateFields writes into the views bound in onCreateView, so it has to run after them.
        // It also sets the mode flags, offerData and orderId that placeOrder relies on.
        populateFields();
    }

    private void bindViews() {
        continueButton = rootView.findViewById(R.id.tvContinue);
        ImageView backButton = rootView.findViewById(R.id.ivBackArrow);
        scripNameView    = rootView.findViewById(R.id.tvScripName);
        companyNameView  = rootView.findViewById(R.id.tvCompanyName);
        offerTypeView    = rootView.findViewById(R.id.tvOfferType);
        dpIdView         = rootView.findViewById(R.id.tvDpId);
        priceView        = rootView.findViewById(R.id.tvOfferPrice);
        sharesView       = rootView.findViewById(R.id.tvNoOfShares);
        amountView       = rootView.findViewById(R.id.tvAmount);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this sheet; no request is sent.
                dismiss();
            }
        });
    }

    private void placeOrder() {
        // The map is built and sent only inside onSuccess2, after the session and two-factor check
        // passes. onFailure is empty, so a failed check leaves the sheet open with no message.
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true,
                new AppHelper2.SessionCallback() {
                    @Override public void onFailure() {}

                    @Override
                    public void onSuccess2() {
                        LinkedHashMap<String, Object> orderMap = new LinkedHashMap<>();

                        // Modify (type 2) and cancel (type 3) both identify the order by orderId
                        // and send the same keys. Only the type code, the status text and the size
                        // check differ.
                        if (isCancel || isModify) {
                            // ── Modify or Cancel order ─────────────────────────
                            if (isModify) {
                                orderMap.put("Order Typ", (short) 2);
                                orderMap.put("Request status", "Modify");
                            } else {
                                orderMap.put("Order Typ", (short) 3);
                                orderMap.put("Request status", "Cancel");
                            }
                            orderMap.put("Order Id", orderId);
                            // If either string is not an integer, the error is logged and that
                            // value stays 0. The total sent then becomes 0 instead of the order
                            // being stopped.
                            int price = 0, qty = 0;
                            try {
                                price = Integer.parseInt(offerData.offerPrice);
                                qty   = Integer.parseInt(offerData.numberOfSharesOffered);
                            } catch (NumberFormatException e) {
                                ExceptionLogger.logException(e);
                            }
                            // The value sent is the total, not the unit price. For example,
                            // offerPrice "12550" with 40 shares sends 502000. A modify whose
                            // total is past 2147483647 is not sent, and a toast says why.
                            if (isModify && tooLarge((long) price * qty)) return;
                            orderMap.put("Modify Order Price", Integer.parseInt(String.valueOf(price * qty)));
                            orderMap.put("Modify Order Qty", offerData.numberOfSharesOffered);
                            // customerId is sent as a long, so the session must hold it as a
                            // numeric string.
                            orderMap.put("custId", Long.parseLong(UserSession.getInstance().customerId));
                            // The channel code is the Android mobile app type's numeric value,
                            // sent as text.
                            orderMap.put("Channel Code", String.valueOf(MobileAppType.MOBILE_AND.toValue()));
                            orderMap.put("Channel User", UserSession.getInstance().loginId);
                            orderMap.put("Skscrip Code", offerData.zenmeraScripCode);

                        } else {
                            // ── New order ──────────────────────────────────────
                            orderMap.put("Order Typ", (short) 1);
                            // New orders use type 1 and carry the buyback and depository details
                            // instead of an order id.
                            orderMap.put("buyback id", offerData.bbId);
                            orderMap.put("dp id", offerData.dpId);
                            // Only the last 8 characters of the DP client id are sent; for
                            // example, "1234567812345678" becomes "12345678". An id shorter than 8
                            // characters, or a null one, lands in the catch, which logs it and
                            // sends the id unchanged.
                            try {
                                String acc = offerData.dpClientId.substring(
                                        offerData.dpClientId.length() - 8);
                                orderMap.put("dp client id", acc);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                orderMap.put("dp client id", offerData.dpClientId);
                            }
                            int price = 0, qty = 0;
                            try {
                                price = Integer.parseInt(offerData.offerPrice);
                                qty   = Integer.parseInt(offerData.numberOfSharesOffered);
                            } catch (NumberFormatException e) {
                                ExceptionLogger.logException(e);
                            }
                            // New orders are always checked against the int limit. For example,
                            // price 50000 with 50000 shares totals 2,500,000,000, which is above
                            // 2,147,483,647, so a toast is shown and nothing is submitted.
                            if (tooLarge((long) price * qty)) return;
                            orderMap.put("Order price", Integer.parseInt(String.valueOf(price * qty)));
                            orderMap.put("Order Qty", offerData.numberOfSharesOffered);
                            orderMap.put("Request status", "New");
                            orderMap.put("custId", Long.parseLong(UserSession.getInstance().customerId));
                            orderMap.put("Update user", offerData.updateUser);
                            orderMap.put("Offer Typ", offerData.offerType);
                            // "Offer price" carries the unit price parsed again, while "Order
                            // price" above carries price times quantity.
                            orderMap.put("Offer price", Integer.parseInt(offerData.offerPrice));
                            orderMap.put("Channel Code", String.valueOf(MobileAppType.MOBILE_AND.toValue()));
                            orderMap.put("Channel User", UserSession.getInstance().loginId);
                            orderMap.put("Exchange Code", offerData.exchangeCode);
                            orderMap.put("Skscrip Code", offerData.zenmeraScripCode);
                            // Tender offer orders are always sent as sells.
                            orderMap.put("Buy Sell", "Sell");
                        }

                        // Type 3 makes TenderOfferFetchTask use the order request code. The
                        // listener then receives the string read from the decoded reply.
                        TenderOfferTask.getInstance().submitOrder(getActivity(),
                                (byte) 3, orderMap,
                                new TenderOfferTask.TenderOfferListener() {
                                    @Override
                                    public void onResult(String response, int reqTyp) {
                                        try {
                                            if (!TextUtils.isEmpty(response)) {
                                                // The reply is pipe-separated, and a first field of
                                                // "success" in any case means the order went
                                                // through. For example, "success|12345" opens the
                                                // result dialog with reference 12345. Any other
                                                // non-empty reply is toasted as it is, and an empty
                                                // reply shows nothing.
                                                String[] res = response.split("\\|");
                                                if (res[0].equalsIgnoreCase("success")) {
                                                    showConfirmationDialog(res);
                                                } else {
                                                    AppHelper2.getInstance()
                                                            .showToast(getActivity(), response, Toast.LENGTH_LONG);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ExceptionLogger.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        // The toast is shown only while the fragment is still
                                        // attached, so it never needs a missing activity.
                                        if (getActivity() != null && isAdded()) {
                                            if (!TextUtils.isEmpty(errorMsg)) {
                                                AppHelper2.getInstance()
                                                        .showToast(getActivity(), errorMsg, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                });
                    }
                });
    }

    /** True, with a toast, when an order's total is past what its int field carries. */
    private boolean tooLarge(long total) {
        // For example, 2147483647 returns false, while 2147483648 shows the toast and returns
        // true.
        if (total <= Integer.MAX_VALUE) return false;
        AppHelper2.getInstance().showToast(getActivity(), "Order value is too large to place", Toast.LENGTH_LONG);
        return true;
    }

    private void populateFields() {
        try {
            Bundle args = getArguments();
            if (args != null) {
                // Missing keys read as false, so a Bundle without mode flags means a new order.
                isModify  = args.getBoolean("isModify");
                isCancel  = args.getBoolean("isCancel");
                offerData = args.getParcelable("offerData");
                if (isModify || isCancel) {
                    // New orders leave orderId null, and placeOrder never sends it for them.
                    orderId = args.getString("orderId");
                }
                // If both flags are true, the cancel labels are shown.
                if (isCancel) {
                    scripNameView.setText(getString(R.string.cancel_order_confirmation));
                    continueButton.setText("CANCEL ORDER");
                } else if (isModify) {
                    scripNameView.setText(getString(R.string.modify_order_confirmation));
                    continueButton.setText("MODIFY ORDER");
                } else {
                    scripNameView.setText(getString(R.string.order_confirmation));
                    continueButton.setText("CONFIRM ORDER");
                }

                if (offerData != null) {
                    companyNameView.setText(offerData.companyName);
                    offerTypeView.setText(offerData.offerType);
                    // A dpId of "NSDL" in any case selects "1", and anything else selects "2". The
                    // returned client code is joined to the DP client id with a space. A null
                    // dpId, or a non-numeric price or amount, throws into the outer catch, which
                    // logs it, and the remaining views keep their layout text.
                    String dpInfo = AppHelper2.getInstance()
                            .getClientCodeForBranch(offerData.dpId.equalsIgnoreCase("NSDL") ? "1" : "2")
                            + " " + offerData.dpClientId;
                    dpIdView.setText(dpInfo);
                    // offerPrice is held in hundredths, so "12550" displays as 125.50.
                    priceView.setText(ViewUtils2.formatDouble(
                            Double.parseDouble(offerData.offerPrice) / 100.0, 2));
                    sharesView.setText(offerData.numberOfSharesOffered);
                    // Only for cancel is amount divided by 100 before formatting; for example,
                    // "502000" is passed as 5020. Other modes format the stored amount as it is.
                    if (isCancel) {
                        amountView.setText(AppHelper2.getInstance().formatAmount(
                                Double.parseDouble(offerData.amount) / 100.0, false, 0));
                    } else {
                        amountView.setText(AppHelper2.getInstance().formatAmount(
                                Double.parseDouble(offerData.amount), false, 0));
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showConfirmationDialog(String[] res) {
        // The dialog is built on the cached activity, not on this fragment, so it stays up after
        // the sheet is dismissed just before it is shown.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_order);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do not close it, so Track Order is the only way out.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // The width is reapplied on every layout pass of the window, using the helper's 320
            // and 480 bounds.
            dialog.getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            AppHelper2.getInstance().setDialogWidth(320, 480, window, activity);
                        }
                    });
        }
        // The reference is filled only when the reply had exactly two fields; otherwise the
        // layout's text stays.
        if (res.length == 2) {
            ((CustomTextView) dialog.findViewById(R.id.tvReferenceNumber)).setText(res[1]);
        }
        CustomTextView tvTitle    = dialog.findViewById(R.id.tvTitle);
        CustomTextView tvOrderStatus = dialog.findViewById(R.id.tvOrderStatus);
        LinearLayout dottedBorder = dialog.findViewById(R.id.dottedBorderLayout);
        // Theme 0 uses the plain dotted border; any other theme uses the black one.
        dottedBorder.setBackground(ContextCompat.getDrawable(getActivity(),
                ThemeManager.currentTheme == 0 ? R.drawable.dotted_border
                        : R.drawable.dotted_border_black));

        // Modify is tested before cancel here, matching placeOrder.
        if (isModify) {
            tvTitle.setText(getString(R.string.order_modified));
            tvOrderStatus.setText("Order Modified");
        } else if (isCancel) {
            tvTitle.setText(getString(R.string.order_cancelled));
            tvOrderStatus.setText("Order Cancelled");
        } else {
            tvTitle.setText(getString(R.string.order_confirmation));
            tvOrderStatus.setText("Order Received");
        }

        TextView btnTrackOrder = dialog.findViewById(R.id.tvTrackOrder);
        TextView btnNewOrder   = dialog.findViewById(R.id.tvPlaceNewOrder);
        // Place New Order is hidden, leaving Track Order as the single action.
        btnNewOrder.setVisibility(View.GONE);

        ShapeBuilder builder = new ShapeBuilder(activity);
        int radius = AppHelper2.getInstance().dpToPx(activity, 30);
        // Gives Track Order an orange outline, with each corner radius set to 30 dp converted to
        // pixels.
        builder.setStrokeColorRes(R.color.orange)
                .setStrokeWidth(2)
                .setCornerRadii(new float[]{radius, radius, radius, radius})
                .apply(btnTrackOrder);

        btnTrackOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is normally already gone by now, but it is closed again if the
                // fragment is still attached.
                if (getActivity() != null && isAdded()
                        && !getActivity().isFinishing()) {
                    dismiss();
                }
                // Cancel closes the result dialog and notifies the listener with false. Other
                // actions close the result dialog, set result 100 and finish the top tracked
                // activity, but only when more than one is tracked.
                if (isCancel) {
                    dialog.dismiss();
                    if (listener != null) listener.onOrderAction(false);
                } else {
                    dialog.dismiss();
                    activity.setResult(100);
                    if (BaseActivity.activities.size() > 1) {
                        BaseActivity.activities
                                .get(BaseActivity.activities.size() - 1).finish();
                    }
                }
            }
        });

        // The sheet is swapped for the result dialog only while the activity is alive and this
        // fragment is attached. Otherwise nothing is shown.
        if (activity != null && isAdded() && !activity.isFinishing()) {
            dismiss();
            dialog.show();
        }
        // The dialog is registered even when it was not shown above.
        FeedbackUiState.getInstance().setDialog(dialog);
    }
}
