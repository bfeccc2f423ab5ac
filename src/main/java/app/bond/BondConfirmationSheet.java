/*
 * Shows a bottom sheet that confirms either a new bond order or the cancellation of an existing
 * one, chosen by the isCancel argument. onCreateDialog keeps the host activity and expands the
 * sheet when it is shown. onCreateView binds the views, and onViewCreated reads the arguments and
 * fills the labels from them and from the session and profile singletons. The confirm button
 * validates the session with two-factor checks, builds a parameter map and submits it through
 * BondDataLoader with this sheet as the callback. onPlaceOrderResult then shows the outcome in a
 * separate dialog and dismisses the sheet.
 */
package app.bond;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenmera.androidsharemobile.BOND.model.BondModel;
import com.zenmera.androidsharemobile.BOND.model.BondReportModel;
import com.zenmera.androidsharemobile.OFS.controller.OfsOrderManager;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.codec.AppConfig;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.MobileAppType;
import app.util.UserSession;
import app.util.ViewUtils2;
import feedback.FeedbackUiState;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BondConfirmationSheet extends BottomSheetDialogFragment implements OfsOrderManager.OfsCallback {

    private CustomTextView confirmButton;

    private ImageView backArrow;

    private CustomTextView scripNameText;
    private CustomTextView companyNameText;
    private CustomTextView orderPriceText;
    private CustomTextView orderValueText;
    private CustomTextView orderQtyText;

    private CustomTextView custIdText;
    private CustomTextView panNoText;
    private CustomTextView dpIdText;
    private CustomTextView emailText;
    private CustomTextView telephoneText;

    private CustomTextView bank1Text;
    private CustomTextView bank2Text;

    private CustomTextView address1Text;
    private CustomTextView address2Text;

    private CustomTextView cityText;
    private CustomTextView pincodeText;

    private CustomTextView nomineeNameText;
    private CustomTextView secondAppNameText;
    private CustomTextView thirdAppNameText;

    private CustomTextView viewMoreText;
    private LinearLayout viewMoreLayout;

    /**
     * Holds the code part of the last result that contained a bar; it stays empty otherwise and is
     * read when the result dialog's OK button is tapped.
     */
    private String returnCode = "";

    /**
     * populateFields fills bondModel for a new order or bondReportModel for a cancellation, both
     * from the bondData argument; the other one stays null.
     */
    private BondModel bondModel;
    private BondReportModel bondReportModel;

    private View rootView;
    /**
     * Captured in onCreateDialog so the result dialog's click handler can still reach the activity
     * after the sheet has been dismissed.
     */
    private Activity activity;

    /**
     * Assigned only when the sheet is shown, inside the show listener set in onCreateDialog.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private OfsOrderManager.OfsActionListener listener;
    /**
     * Read from the arguments in populateFields; it selects every cancel-or-new branch in this
     * sheet.
     */
    private boolean isCancel;
    private RelativeLayout dpIdLayout;


    private void bindViews() {
        confirmButton=rootView.findViewById(R.id.tvContinue);
        backArrow=rootView.findViewById(R.id.ivBackArrow);
        scripNameText=rootView.findViewById(R.id.tvScripName);
        companyNameText=rootView.findViewById(R.id.tvCompanyName);
        orderPriceText=rootView.findViewById(R.id.tvOrderPrice);
        orderValueText=rootView.findViewById(R.id.tvOrderValue);
        orderQtyText=rootView.findViewById(R.id.tvOrderQty);
        custIdText=rootView.findViewById(R.id.tvCustId);
        panNoText=rootView.findViewById(R.id.tvPanNo);
        dpIdText=rootView.findViewById(R.id.tvDpId);
        dpIdLayout=rootView.findViewById(R.id.rlDpId);
        // On first creation this runs before populateFields has read isCancel, so the row starts
        // out visible; populateFields then sets the visibility again from the arguments.
        if (isCancel) {
            dpIdLayout.setVisibility(View.GONE);
        } else {
            dpIdLayout.setVisibility(View.VISIBLE);
        }
        emailText=rootView.findViewById(R.id.tvEmail);
        telephoneText=rootView.findViewById(R.id.tvTelephone);
        bank1Text=rootView.findViewById(R.id.tvBank1);
        bank2Text=rootView.findViewById(R.id.tvBank2);
        address1Text=rootView.findViewById(R.id.tvAddress1);
        address2Text=rootView.findViewById(R.id.tvAddress2);
        cityText=rootView.findViewById(R.id.tvCity);
        pincodeText=rootView.findViewById(R.id.tvPincode);
        nomineeNameText=rootView.findViewById(R.id.tvNomineeName);
        secondAppNameText=rootView.findViewById(R.id.tvSecAppName);
        thirdAppNameText=rootView.findViewById(R.id.tvThirdAppName);
        viewMoreLayout=rootView.findViewById(R.id.llViewMore);
        viewMoreText=rootView.findViewById(R.id.tvViewMore);
        // The tag records whether the extra details are expanded; it starts false to match the
        // collapsed layout.
        viewMoreText.setTag(false);
        viewMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label, arrow icon and tag change together so the next tap takes the other
                // branch.
                boolean isClicked = (boolean) v.getTag();
                if (isClicked) {
                    viewMoreLayout.setVisibility(View.GONE);
                    viewMoreText.setText("VIEW MORE");
                    viewMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_arrow_down, 0);
                    v.setTag(false);
                } else {
                    viewMoreLayout.setVisibility(View.VISIBLE);
                    viewMoreText.setText("VIEW LESS");
                    viewMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_up, 0);
                    v.setTag(true);
                    //For expanding space on tap of view control i.e. to show maximum expanded content of bottomsheet
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    private void submitOrder() {
        // The request map is built only after session validation calls onSuccess2.
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {
                // For a new order the quantity and DP ID come from the fragment arguments, not
                // from the views.
                Bundle bundle = getArguments();
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();

                // A cancellation sends zero for ipoId, price, quantity and the cut-off fields and
                // an empty DP ID; orderId then identifies the order.
                params.put("catType", 3);

                if (isCancel)
                    params.put("ipoId", Long.parseLong("0"));
                else
                    params.put("ipoId", bondModel.ipoId);

                String dpId = null;
                if (isCancel)
                    dpId = "";
                else {
                    dpId = bundle.get("dpId").toString();
                    // Keeps the second word when the argument has exactly two space-separated
                    // parts, otherwise the first: "A B" gives "B", while "A" and "A B C" both give
                    // "A".
                    String[] dpValue = dpId.split(" ");
                    if (dpValue.length == 2)
                        dpId = dpValue[1];
                    else
                        dpId = dpValue[0];
                }
                params.put("dpId", dpId);

                if (isCancel) {
                    params.put("orderPrice", Long.parseLong("0"));
                    params.put("orderQty", Long.parseLong("0"));
                } else {
                    params.put("orderPrice", bondModel.price);
                    params.put("orderQty", bundle.get("orderQty"));
                }

                params.put("panNo", MFProfile.getInstance().clientPan);

                if (isCancel)
                    params.put("requestStatus", "Cancel");
                else
                    params.put("requestStatus", "New");

                if (isCancel) {
                    params.put("cutOffBidPrice", Long.parseLong("0"));
                    params.put("cutOffBidQty", Long.parseLong("0"));
                } else {
                    // A new order bids its quantity at the bond's price, so the cut-off values
                    // repeat orderPrice and orderQty.
                    params.put("cutOffBidPrice", bondModel.price);
                    params.put("cutOffBidQty", bundle.get("orderQty"));
                }

                params.put("loginId", UserSession.getInstance().loginId);
                // A custId that is not numeric is logged and nothing is sent.
                try {
                    params.put("custId", Long.parseLong(UserSession.getInstance().customerId));
                } catch (NumberFormatException e) {
                    ExceptionLogger.logException(e);
                    return;
                }
                if (isCancel) {
                    // Only a cancellation sends orderId, taken from the report entry being
                    // cancelled.
                    params.put("orderId", bondReportModel.orderId);
                }
                // The channel code is narrowed to short before it goes into the map.
                params.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());

                // Passes this sheet as the callback, so the result comes back in
                // onPlaceOrderResult or onError.
                BondDataLoader.getInstance().submitBondRequest(getActivity(), BondConfirmationSheet.this, params);
            }

            @Override
            public void onFailure() {

            }
        });

    }

    private void populateFields() {
        // Any exception, such as a missing bondData argument, is logged and leaves the remaining
        // labels as the layout set them.
        try {
            Bundle bundle = getArguments();
            // With no arguments nothing is filled and isCancel stays false.
            if (bundle != null) {
                isCancel = bundle.getBoolean("isCancel");
                if (isCancel) {
                    bondReportModel = bundle.getParcelable("bondData");
                    scripNameText.setText(getString(R.string.cancel_order_confirmation));
                    confirmButton.setText(getString(R.string.txt_cancel_order));
                } else {
                    bondModel = bundle.getParcelable("bondData");
                    scripNameText.setText(getString(R.string.order_confirmation));
                    confirmButton.setText(getString(R.string.txt_confirm_order));
                }

                // Prices are divided by 100.0 before formatting with two places requested, so a
                // stored 10050 shows as 100.5. A cancellation computes its order value, while a
                // new order shows the orderValue argument as given.
                if (isCancel) {
                    companyNameText.setText(bondReportModel.companyName);
                    orderQtyText.setText(String.valueOf(bondReportModel.quantity));
                    orderPriceText.setText(ViewUtils2.formatDouble(bondReportModel.price / 100.0, 2));
                    orderValueText.setText(formatOrderValue(bondReportModel));
                } else {
                    companyNameText.setText(bondModel.companyName);
                    orderQtyText.setText(String.valueOf(bundle.get("orderQty")));
                    orderPriceText.setText(ViewUtils2.formatDouble(bondModel.price / 100.0, 2));
                    orderValueText.setText(bundle.getString("orderValue"));
                }

                // A profile or session value is shown unless it is empty or equals N/A in any
                // letter case, in which case a dash is shown; the same rule applies to every field
                // below.
                if (!TextUtils.isEmpty(UserSession.getInstance().getCustomerId()) && !UserSession.getInstance().getCustomerId().equalsIgnoreCase("N/A")) {
                    custIdText.setText(UserSession.getInstance().getCustomerId());
                } else {
                    custIdText.setText("-");
                }

                if (!TextUtils.isEmpty(MFProfile.getInstance().clientPan) && !MFProfile.getInstance().clientPan.equalsIgnoreCase("N/A")) {
                    panNoText.setText(MFProfile.getInstance().clientPan);
                } else {
                    panNoText.setText("-");
                }

               if (isCancel) {
                   dpIdText.setText("-");
                   dpIdLayout.setVisibility(View.GONE);
               } else {
                   dpIdLayout.setVisibility(View.VISIBLE);
                   dpIdText.setText(bundle.getString("dpId"));
               }

                if (!TextUtils.isEmpty(MFProfile.getInstance().email) && !MFProfile.getInstance().email.equalsIgnoreCase("N/A")) {
                    emailText.setText(MFProfile.getInstance().email);
                } else {
                    emailText.setText("-");
                }

                if (!TextUtils.isEmpty(UserSession.getInstance().mobile) && !UserSession.getInstance().mobile.equalsIgnoreCase("N/A")) {
                    telephoneText.setText(UserSession.getInstance().mobile);
                } else {
                    telephoneText.setText("-");
                }

                // A null or empty bank list shows dashes for both banks; the second bank also
                // needs at least two entries.
                if (MFProfile.getInstance().bankDetails != null && MFProfile.getInstance().bankDetails.size() > 0) {
                    if (!TextUtils.isEmpty(MFProfile.getInstance().bankDetails.get(0).bankNameAlt) && !MFProfile.getInstance().bankDetails.get(0).bankNameAlt.equalsIgnoreCase("N/A")) {
                        bank1Text.setText(MFProfile.getInstance().bankDetails.get(0).bankNameAlt);
                    } else {
                        bank1Text.setText("-");
                    }

                    if (MFProfile.getInstance().bankDetails.size() >= 2 && !TextUtils.isEmpty(MFProfile.getInstance().bankDetails.get(1).bankNameAlt) && !MFProfile.getInstance().bankDetails.get(1).bankNameAlt.equalsIgnoreCase("N/A")) {
                        bank2Text.setText(MFProfile.getInstance().bankDetails.get(1).bankNameAlt);
                    } else {
                        bank2Text.setText("-");
                    }
                } else {
                     bank1Text.setText("-");
                     bank2Text.setText("-");
                }

                if (!TextUtils.isEmpty(MFProfile.getInstance().address1) && !MFProfile.getInstance().address1.equalsIgnoreCase("N/A")) {
                    address1Text.setText(MFProfile.getInstance().address1);
                } else {
                    address1Text.setText("-");
                }

                if (!TextUtils.isEmpty(MFProfile.getInstance().address2) && !MFProfile.getInstance().address2.equalsIgnoreCase("N/A")) {
                    address2Text.setText(MFProfile.getInstance().address2);
                } else {
                    address2Text.setText("-");
                }

                if (!TextUtils.isEmpty(MFProfile.getInstance().city) && !MFProfile.getInstance().city.equalsIgnoreCase("N/A")) {
                    cityText.setText(MFProfile.getInstance().city);
                } else {
                    cityText.setText("-");
                }

                if (!TextUtils.isEmpty(MFProfile.getInstance().pinCode) && !MFProfile.getInstance().pinCode.equalsIgnoreCase("N/A")) {
                    pincodeText.setText(MFProfile.getInstance().pinCode);
                } else {
                    pincodeText.setText("-");
                }

                // Only the first DP entry is used, for the nominee and both joint holder names.
                if (MFProfile.getInstance().dpDetails != null && MFProfile.getInstance().dpDetails.size() > 0) {
                    if (!TextUtils.isEmpty(MFProfile.getInstance().dpDetails.get(0).nomineeName) && !MFProfile.getInstance().dpDetails.get(0).nomineeName.equalsIgnoreCase("N/A")) {
                        nomineeNameText.setText(MFProfile.getInstance().dpDetails.get(0).nomineeName);
                    } else {
                        nomineeNameText.setText("-");
                    }

                    if (!TextUtils.isEmpty(MFProfile.getInstance().dpDetails.get(0).secondHolderName) && !MFProfile.getInstance().dpDetails.get(0).secondHolderName.equalsIgnoreCase("N/A")) {
                        secondAppNameText.setText(MFProfile.getInstance().dpDetails.get(0).secondHolderName);
                    } else {
                        secondAppNameText.setText("-");
                    }

                    if (!TextUtils.isEmpty(MFProfile.getInstance().dpDetails.get(0).thirdHolderName) && !MFProfile.getInstance().dpDetails.get(0).thirdHolderName.equalsIgnoreCase("N/A")) {
                        thirdAppNameText.setText(MFProfile.getInstance().dpDetails.get(0).thirdHolderName);
                    } else {
                        thirdAppNameText.setText("-");
                    }
                } else {
                    nomineeNameText.setText("-");
                    secondAppNameText.setText("-");
                    thirdAppNameText.setText("-");
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private String formatOrderValue(BondReportModel bondReportModel) {
        String orderValue;
        try {
            // Uses the same hundredths rule as the price label: price 10050 and quantity 3 give
            // 100.5 × 3 = 301.5. On any exception the value falls back to 0.00.
            double rate = bondReportModel.price / 100.0;
            orderValue = ViewUtils2.formatDouble((rate * bondReportModel.quantity), 2);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            orderValue = "0.00";
        }
        return orderValue;
    }


    /**
     * The listener is used only after a cancellation, when the result dialog's OK button is
     * tapped.
     */
    void setListener(OfsOrderManager.OfsActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPlaceOrderResult(String res) {
        try {
            // The result is shown in a separate plain dialog because the sheet itself is dismissed
            // further down.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert_with_single_button_old);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Recomputes the dialog width on every layout of its decor view, using whatever
            // activity is current at that moment.
            dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Window window = dialog.getWindow();
                    AppHelper2.getInstance().setDialogWidth(320, 480, window, getActivity());
                }
            });
            dialog.setCancelable(true);

            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
            TextView msgTextView = (TextView) dialog.findViewById(R.id.msgTextView);

            if (isCancel)
                titleTextView.setText(bondReportModel.companyName);
            else
                titleTextView.setText(bondModel.companyName);

            // The result has the form "<code>|<message>"
            if (res.contains("|")) {
                // split takes a regex, so the bar is escaped. For "1|Order placed" the message is
                // "Order placed" and returnCode becomes "1"; text with no bar is shown whole and
                // leaves returnCode unchanged.
                String[] myData = res.split("\\|");
                msgTextView.setText(myData[1]);
                returnCode = myData[0];
            } else {
                msgTextView.setText(res);
            }

            TextView positiveButton = (TextView) dialog.findViewById(R.id.okBtn);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    // A cancellation reports false to the listener whatever the result. A new
                    // order acts only when the code is 1: it sets result 100 on the stored
                    // activity and finishes the last activity in BaseActivity.activities if more
                    // than one is listed.
                    if (isCancel) {
                        if (listener != null)
                            listener.onOrderAction(false);
                    } else {
                        if (returnCode.equalsIgnoreCase("1")) {
                            if (activity != null)
                                activity.setResult(100);
                            if (BaseActivity.activities.size() > 1)
                                BaseActivity.activities.get(BaseActivity.activities.size() - 1).finish();
                        }
                    }
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            // Both show and dismiss are skipped while the activity is null or finishing; dismiss
            // also requires the fragment to still be added.
            if (getActivity() != null && !getActivity().isFinishing())
                dialog.show();

            if (getActivity() != null && isAdded()) {
                if (!getActivity().isFinishing())
                    dismiss();
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onOfsListLoaded(ArrayList arrayList, int source) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                // The sheet's container from the material library gets a transparent background so
                // the layout's own background shows, and the sheet is fully expanded on show.
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(com.cynolin.uao.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    bottomSheet.setBackgroundResource(android.R.color.transparent);
                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    //For expanding space on show i.e. to show maximum expanded content of bottomsheet
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        if (getActivity() != null) {
            activity = getActivity();
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching because the dialog attaches the returned view; bindViews runs
        // here so the fields exist before onViewCreated fills them.
        rootView = inflater.inflate(R.layout.dialog_bond_confirmation, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onError(String errMsg) {
        // Errors appear as a short toast, only while the fragment is attached and only for a
        // non-empty message.
        if (getActivity() != null && isAdded() && !TextUtils.isEmpty(errMsg)) {
            AppConfig.getInstance().showToast(getActivity(), errMsg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the listeners are wired, because it sets isCancel and the models that
        // submitOrder and the result handler read.
        populateFields();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
