/*
 * Shows a mutual fund order summary before submission and runs the submit flow for two sources: a
 * fresh order passed in as a parcelled IOrder, or a release of an existing order described by a
 * parcelled MFReportModel. onCreateView calls readArguments, then bindViews, then
 * buildOrderDetails, and that order matters because the row builders need the fields set from the
 * arguments and the button and list found in the layout. A place-order tap checks the terms box,
 * the UPI id and the network, then startPlaceOrder hands off to OrderNomineeHelper.submitOrder,
 * whose dialog result comes back into handleAction. Fresh orders go to order.placeOrder and return
 * through onOrderResult, while releases go through placeOrderRequest and, for lumpsum,
 * fetchBseCode. Every success path starts MFOrderConfirmationActivity with the collected extras
 * and finishes the host activity.
 */
package com.zenmera.instamflibrary.MfOrders.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenmera.genericmodule.Global.widget.CustomRadioButton;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.AbstractMFOrders;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.AdditionalPurchaseOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.FlexiInvestOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.PurchaseOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.MfReports.Model.MFOrderReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;
import com.zenmera.instamflibrary.MfReports.Model.GarneVelWithoutActiveMandateReportModel;

import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;

import app.codec.AppConfig;
import app.codec.TripleHolder;

import app.folio.FolioItem;

import app.master.SchemeMasterManager;

import app.dialogs.DialogBoxes;

import app.resources2.AttrResources2;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import analytics.FirebaseTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Keeps the screen state in plain fields shared by the view builders, the adapter and the submit
 * callbacks; the adapter writes isUpi and upiId, which the place-order check and handleAction read
 * later.
 */
public class OrderConfirmationFragment extends Fragment implements OrderCallback {
    /**
     * Text for the Auto-Invest Mandate row; readArguments replaces it from the arguments or from
     * the report model.
     */
    public String bankMandate;
    /**
     * Sent as OrderId in placeOrderRequest through Long.parseLong, so the release path must leave
     * it holding a numeric string.
     */
    public String orderId;
    /**
     * Set only for fresh orders, from the OrderData parcel; each builder and handleAction casts it
     * to the concrete class that matches orderType, so the two must agree.
     */
    public IOrder order;
    /**
     * Sent as TrasType on release and compared against FRESH_PURCHASE and ADDITIONAL_PURCHASE to
     * decide whether an exchange code fetch follows the release request.
     */
    public short transType;
    Button backButton;
    Button placeOrderButton;
    CheckBox termsCheckBox;
    TextView termText;
    TextView conditionText;
    ListView orderListView;
    String mode;
    /**
     * Text for the No. of Months row; readArguments appends " months" to bare numeric values.
     */
    private String noOfMonths;
    /**
     * Filled only by setupSipView from the SIP amount and forwarded as the sipAmount extra; other
     * order types leave it at 0.
     */
    private long sipAmount;
    private boolean isXsip;
    /**
     * Forwarded to the confirmation screen; on the release path it is true when the model's
     * mandate-related field is non-empty.
     */
    private boolean mandateAvailable;
    private OrderDetailsAdapter detailsAdapter;
    /**
     * TransactionType value that selects the row builder, the analytics event names and the
     * payment-detail call in handleAction.
     */
    private int orderType;
    /**
     * Amount text; the payment row parses its integer part to decide whether UPI can be offered,
     * and it is also passed to submitOrder and as the orderAmountReleaseOrder extra.
     */
    private String orderAmount;
    String schemeName;
    String amcId;
    private MFProfile customerProfile;
    /**
     * Forwarded unchanged as the balanceExceed extra; stays 0 when the key is absent.
     */
    private long balanceExceed = 0;
    private boolean isBseApproved = false;
    /**
     * Receives the dialog results that handleAction does not handle itself; when null, such
     * results are dropped.
     */
    private OrderNomineeHelper.DialogResultListener resultListener;
    /**
     * The text "0" means no existing folio; startPlaceOrder passes the opposite of that as the
     * existing-folio flag to submitOrder.
     */
    private String folioNo;
    private MFReportModel reportModel;
    /**
     * Chooses between the release path, driven by reportModel, and the fresh-order path, driven by
     * order, in nearly every method.
     */
    private boolean isReleaseOrder = false;
    /**
     * Id of the order being released, forwarded as the releaseOrderOrderId extra and sent as
     * dionOrderNumber when fetching the exchange code.
     */
    private String releaseOrderId;
    /**
     * True when UPI is the chosen payment; set by readArguments and by the payment row's radios,
     * and forced false when the amount is above the UPI limit.
     */
    private boolean isUpi;
    /**
     * Latest trimmed text of the UPI id field, written by the adapter's TextWatcher; stays null
     * until the user types.
     */
    String upiId;
    /**
     * Starts empty so the schemeRiskType extra has a value even when no argument supplies one.
     */
    private String schemeRiskType = "";

    /**
     * Starts the mandate text as empty so the Auto-Invest Mandate row has a value before
     * readArguments runs.
     */
    public OrderConfirmationFragment() {
        bankMandate = "";
    }

    /**
     * Finds the controls and wires their listeners; it must run before buildOrderDetails, which
     * sets the button text and the list adapter on these fields.
     */
    private void bindViews(View view) {
        orderListView = view.findViewById(ResourceIds.orderDataLV);
        backButton = view.findViewById(ResourceIds.btn_back);
        placeOrderButton = view.findViewById(ResourceIds.btn_placeOrder);
        // termsCheckBox is looked up further down in this method, but the listener reads it only
        // when tapped, by which time it is set.
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: terms accepted, then, for UPI, a plausible id, then a
                // network connection; only when all pass does startPlaceOrder run.
                if (termsCheckBox.isChecked()) {
                    if (isUpi) {
                        if (!TextUtils.isEmpty(upiId)) {
                            // Accepts an id with exactly one @ that is neither first nor last:
                            // "name@bank" passes, while "@bank", "name@" and "a@b@c" are rejected
                            // with the same toast as an empty id.
                            if (StringUtils.countMatches(upiId, "@") != 1 || upiId.startsWith("@") || upiId.endsWith("@")) {
                                Toast.makeText(getActivity(), "Please enter valid upi id", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please enter valid upi id", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Without a connection an alert is shown and nothing is submitted; the button
                    // stays clickable so the user can retry.
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        startPlaceOrder();
                        return;
                    } else {
                        new DialogBoxes(OrderConfirmationFragment.this.getActivity()).showSimpleAlert(OrderConfirmationFragment.this.getActivity(), OrderConfirmationFragment.this.getString(ResourceIds2.title_alert), OrderConfirmationFragment.this.getString(ResourceIds2.dialog_no_network), OrderConfirmationFragment.this.getString(ResourceIds2.btn_ok), false, false);
                        return;
                    }
                }
                // Reached only when the box is unchecked; focus moves to the box so the user sees
                // what is missing.
                termsCheckBox.setFocusable(true);
                termsCheckBox.setFocusableInTouchMode(true);
                termsCheckBox.requestFocus();
                Toast.makeText(getActivity(), "Please accept Terms and Conditions", Toast.LENGTH_SHORT).show();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the host activity's normal back handling.
                getActivity().onBackPressed();
            }
        });
        termsCheckBox = view.findViewById(ResourceIds.isVerifyCB);
        termText = view.findViewById(ResourceIds.termTV);
        conditionText = view.findViewById(ResourceIds.conditionTV);
        // Tapping the conditions text opens the terms and conditions page in a web fragment
        // instead of toggling the box.
        conditionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNomineeHelper.openWebFragment(getFragmentManager(), "https://downloads.broker.example/download/mutualfund/html/termsandconditions.html", false, "");
            }
        });
        // Tapping the terms label toggles the box and keeps its checked and selected states in
        // step.
        termText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termsCheckBox.isChecked()) {
                    termsCheckBox.setChecked(false);
                    termsCheckBox.setSelected(false);
                    return;
                }
                termsCheckBox.setChecked(true);
                termsCheckBox.setSelected(true);
            }
        });
    }

    /**
     * Handles the result of the submitOrder dialog flow. Any exception is logged and swallowed, so
     * a failure here leaves the progress indicator and the button state as they were.
     */
    private void handleAction(OrderNomineeHelper.DialogResult action) {
        try {
            switch (action) {
                // Progress is shown first; it is hidden later by onOrderResult, placeOrderRequest
                // or fetchBseCode.
                case PLACE_ORDER:
                    AppConfig.getInstance().showProgress(getActivity(), true);
                    // Releases skip the payment-detail step and go straight to the release
                    // request.
                    if (isReleaseOrder) {
                        placeOrderRequest();
                    } else {
                        // The cast must match orderType: FRESH_PURCHASE uses PurchaseOrder, SIP
                        // and XSIP use SIPOrder, ADDITIONAL_PURCHASE uses AdditionalPurchaseOrder,
                        // and other types such as SOP are placed without extra payment details.
                        // The contact data is read from static fields on OrderNomineeHelper.
                        if (orderType == TransactionType.FRESH_PURCHASE.getValue()) {
                            ((PurchaseOrder) order).setPaymentContact(isUpi ? "UPI" : "NETBANKING", OrderNomineeHelper.holderMobile, OrderNomineeHelper.holderEmail, OrderNomineeHelper.otpRequestId, "PURCHASE");
                        } else if (orderType == TransactionType.SIP.getValue() || orderType == TransactionType.XSIP.getValue()) {
                            ((SIPOrder) order).setPaymentDetails("", OrderNomineeHelper.holderMobile, OrderNomineeHelper.holderEmail, OrderNomineeHelper.otpRequestId, "SIP");
                        } else if (orderType == TransactionType.ADDITIONAL_PURCHASE.getValue()) {
                            ((AdditionalPurchaseOrder) order).setPaymentDetails(isUpi ? "UPI" : "NetBanking", OrderNomineeHelper.holderMobile, OrderNomineeHelper.holderEmail, OrderNomineeHelper.otpRequestId);
                        }
                        // The outcome arrives asynchronously through onOrderResult with this
                        // fragment as callback; the confirmation analytics event is logged right
                        // after submission, before any result.
                        order.placeOrder(getActivity(), this);
                        trackOrderEvent(false);
                    }
                    break;
                // Exit closes the host activity outright.
                case EXIT_ORDER:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                // startPlaceOrder made the button unclickable; cancelling the dialog makes it
                // clickable again so the user can retry.
                case DIALOG_CANCELLED:
                    placeOrderButton.setClickable(true);
                    break;
                // Any other result is forwarded to resultListener and the screen is then backed
                // out of, but only when both the activity and the listener exist.
                default:
                    if (getActivity() != null && resultListener != null) {
                        resultListener.onDialogResult(action);
                        getActivity().onBackPressed();
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Opens the confirmation screen on the release path, with the release response or the wrapped
     * exchange code as result, logs the success event and finishes the host activity. The upiId
     * extra is sent empty when UPI is not chosen.
     */
    private void openConfirmation(String result) {
        Intent intent = new Intent(getActivity(), MFOrderConfirmationActivity.class);
        intent.putExtra("isReleaseOrder", isReleaseOrder);
        intent.putExtra("result", result);
        intent.putExtra("title", orderType);
        intent.putExtra("scheme_name", schemeName);
        intent.putExtra("amc_id", amcId);
        intent.putExtra("balanceExceed", balanceExceed);
        intent.putExtra("isXSIP", isXsip);
        intent.putExtra("mandateAvailable", mandateAvailable);
        intent.putExtra("sipAmount", sipAmount);
        intent.putExtra("isBseApprovedMandate", isBseApproved);
        intent.putExtra("isUPI", isUpi);
        intent.putExtra("upiId", isUpi ? upiId : "");
        intent.putExtra("releaseOrderOrderId", releaseOrderId);
        startActivity(intent);
        trackOrderEvent(true);
        getActivity().finish();
    }

    /**
     * Builds the summary rows. Releases build the list here from the report model; fresh orders
     * update MFOrderActivity state and delegate to one of four setup methods.
     */
    private void buildOrderDetails() {
        if (isReleaseOrder) {
            ArrayList<FolioItem> details = new ArrayList<>();
            // Lumpsum releases cast the model to MFOrderReportModel, so a lumpsum release must
            // arrive as that subclass.
            if (this.reportModel.investmentType == TransactionType.FRESH_PURCHASE || this.reportModel.investmentType == TransactionType.ADDITIONAL_PURCHASE) {
                String folioValue;
                // An empty folio number in the model is shown as "New Folio".
                if (TextUtils.isEmpty(this.reportModel.folioNo)) {
                    folioValue = "New Folio";
                } else {
                    folioValue = this.reportModel.folioNo;
                }

                details.add(new FolioItem("Folio No.", folioValue, 0));
                // NON-DEMAT or PHYSICAL mode gets the authenticate label; every other mode gets
                // the confirm label.
                if (this.mode.equalsIgnoreCase("NON-DEMAT") || this.mode.equalsIgnoreCase("PHYSICAL")) {
                    this.placeOrderButton.setText("AUTHENTICATE AND PAY NOW");
                } else {
                    this.placeOrderButton.setText("CONFIRM AND PAY NOW");
                }
                details.add(new FolioItem("Mode", this.mode, 0));
                // The amount shown is the model's schemeCode field, the same value readArguments
                // stores as orderAmount.
                details.add(new FolioItem("Amount", ((MFOrderReportModel) this.reportModel).schemeCode, 0));
                // A third argument of 1 makes the adapter show a tooltip icon on the row; 0 hides
                // it.
                details.add(new FolioItem("MF Bank Details", this.customerProfile.bankName + " " + this.customerProfile.accountNo, 1));
                // This row carries a null label; the adapter routes it by name to the payment
                // layout, which never reads the label, so the name must stay exactly "Payment
                // Mode".
                details.add(new FolioItem("Payment Mode", null, 0));
                // The host may not be a ReleaseOrderActivity, so the header label is set only
                // after the type check.
                if (getActivity() instanceof ReleaseOrderActivity) {
                    ((ReleaseOrderActivity) getActivity()).transactionTypeView.setText("Lumpsum");
                }
            } else if (this.reportModel.investmentType == TransactionType.SIP || this.reportModel.investmentType == TransactionType.XSIP) {
                if (getActivity() instanceof ReleaseOrderActivity) {
                    ((ReleaseOrderActivity) getActivity()).transactionTypeView.setText("SIP");
                }
                // SIP releases come in two model shapes; a model of neither subclass adds no rows
                // and the list stays empty.
                if (this.reportModel instanceof MFSIPorFlexiSummeryReportModel) {
                    String folioValue;
                    if (TextUtils.isEmpty(this.reportModel.folioNo)) {
                        folioValue = "New Folio";
                    } else {
                        folioValue = this.reportModel.folioNo;
                    }

                    details.add(new FolioItem("Folio No.", folioValue, 0));
                    if (this.mode.equalsIgnoreCase("NON-DEMAT") || this.mode.equalsIgnoreCase("PHYSICAL")) {
                        this.placeOrderButton.setText("AUTHENTICATE ORDER");
                    } else {
                        this.placeOrderButton.setText("CONFIRM ORDER");
                    }
                    details.add(new FolioItem("Mode", this.mode, 0));
                    // The displayed SIP amount comes from registrationNo, matching what
                    // readArguments stores as orderAmount.
                    details.add(new FolioItem("SIP Amount", ((MFSIPorFlexiSummeryReportModel) this.reportModel).registrationNo, 0));
                    // tenure supplies the frequency code; frequencyLabel turns it into text.
                    details.add(new FolioItem("Frequency", frequencyLabel(((MFSIPorFlexiSummeryReportModel) this.reportModel).tenure), 0));
                    // The model's amount field is formatted as the start date as it stands,
                    // without the division by 1000 used on the fresh-order path.
                    details.add(new FolioItem("SIP Start Date", AppConfig.getInstance().formatDate(((MFSIPorFlexiSummeryReportModel) this.reportModel).amount, "dd-MMM-yyyy"), 0));
                    // readArguments derived this from folioRef or set it to "Until Cancelled".
                    details.add(new FolioItem("No. of Months", this.noOfMonths, 0));
                    details.add(new FolioItem("Auto-Invest Mandate", this.reportModel.bankMandate, 1));
                    details.add(new FolioItem("MF Bank Details", this.customerProfile.bankName + " " + this.customerProfile.accountNo, 1));
                } else if (this.reportModel instanceof GarneVelWithoutActiveMandateReportModel) {
                    String folioValue;
                    if (TextUtils.isEmpty(this.reportModel.folioNo)) {
                        folioValue = "New Folio";
                    } else {
                        folioValue = this.reportModel.folioNo;
                    }

                    details.add(new FolioItem("Folio No.", folioValue, 0));
                    if (this.mode.equalsIgnoreCase("NON-DEMAT") || this.mode.equalsIgnoreCase("PHYSICAL")) {
                        this.placeOrderButton.setText("AUTHENTICATE ORDER");
                    } else {
                        this.placeOrderButton.setText("CONFIRM ORDER");
                    }
                    details.add(new FolioItem("Mode", this.mode, 0));
                    details.add(new FolioItem("SIP Amount", ((GarneVelWithoutActiveMandateReportModel) this.reportModel).registrationNo, 0));
                    // This model carries the frequency code as text in mandateId; non-numeric text
                    // makes Short.parseShort throw, and nothing in this method catches it.
                    details.add(new FolioItem("Frequency", frequencyLabel(Short.parseShort(((GarneVelWithoutActiveMandateReportModel) this.reportModel).mandateId)), 0));
                    details.add(new FolioItem("SIP Start Date", AppConfig.getInstance().formatDate(((GarneVelWithoutActiveMandateReportModel) this.reportModel).amount, "dd-MMM-yyyy"), 0));
                    // Months are always shown as NA for this model.
                    details.add(new FolioItem("No. of Months", "NA", 0));
                    details.add(new FolioItem("Auto-Invest Mandate", this.reportModel.bankMandate, 1));
                    details.add(new FolioItem("MF Bank Details", this.customerProfile.bankName + " " + this.customerProfile.accountNo, 1));
                }
            }
            // The release path builds a fresh adapter and does not store it in detailsAdapter.
            BaseAdapter orderDetailsAdapter = new OrderDetailsAdapter(details);
            orderListView.setAdapter(orderDetailsAdapter);
            orderDetailsAdapter.notifyDataSetChanged();
            return;
        }
        ((MFOrderActivity) getActivity()).updateButtonStates(orderType);
        ((MFOrderActivity) getActivity()).currentOrderType = orderType;
        // Fresh orders: orderType picks the builder, and each builder casts order to its own
        // class. XSIP and any other value match no branch and leave the list without an adapter.
        if (orderType == TransactionType.FRESH_PURCHASE.getValue()) {
            setupPurchaseView();
        } else if (orderType == TransactionType.SIP.getValue()) {
            setupSipView();
        } else if (orderType == TransactionType.SOP.getValue()) {
            setupFlexiView();
        } else if (orderType == TransactionType.ADDITIONAL_PURCHASE.getValue()) {
            setupAdditionalPurchaseView();
        }
    }

    /**
     * Sends the release request with its parameters in insertion order. CustomerID falls back to 1
     * when the profile has no client code; a non-numeric client code or orderId makes parseLong
     * throw before the request starts.
     */
    private void placeOrderRequest() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(MFProfile.getInstance().clientCode)) {
            params.put("CustomerID", Long.parseLong(MFProfile.getInstance().clientCode));
        } else {
            params.put("CustomerID", 1L);
        }
        // OTPStatus is always sent as 100.
        params.put("OTPStatus", (short) 100);
        params.put("OrderId", Long.parseLong(orderId));
        // The channel code marks the request as coming from the Android mobile app type.
        params.put("Channel Code", (short) MobileAppType.MOBILE_AND.toValue());
        params.put("TrasType", transType);
        // Each callback path, including the exception path, hides the progress shown in
        // handleAction unless it hands off to fetchBseCode.
        new ReleaseOrderTask(getActivity(), params, new ReleaseOrderTask.ReleaseOrderListener() {
            @Override
            public void onSuccess(final String result) {
                try {
                    // ErrorCode 100 marks success: a lumpsum release answered with ErrorCode 100
                    // goes on to fetchBseCode, while an SIP release with the same code, or any
                    // reply with another code, opens the confirmation screen with the raw
                    // response.
                    if (new JSONObject(result).optInt("ErrorCode") == 100) {
                        // Lumpsum orders need the exchange code before payment
                        if (transType == TransactionType.FRESH_PURCHASE.getValue() || transType == TransactionType.ADDITIONAL_PURCHASE.getValue()) {
                            // Progress stays visible here; fetchBseCode hides it when its own
                            // request finishes.
                            fetchBseCode(result);
                            return;
                        }
                        AppConfig.getInstance().hideProgress();
                        openConfirmation(result);
                        return;
                    }
                    AppConfig.getInstance().hideProgress();
                    openConfirmation(result);
                } catch (Exception exception) {
                    // A reply that is not valid JSON, or a failure inside openConfirmation, ends
                    // here with a toast and no navigation.
                    ExceptionLogger.logException(exception);
                    AppConfig.getInstance().hideProgress();
                    Toast.makeText(OrderConfirmationFragment.this.getActivity(), "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                AppConfig.getInstance().hideProgress();
                Toast.makeText(OrderConfirmationFragment.this.getActivity(), "Something went wrong!", Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    /**
     * Logs one analytics event: the success names when afterOrder is true and the confirmation
     * names when false. Types outside FRESH_PURCHASE, ADDITIONAL_PURCHASE, SIP and SOP keep the
     * empty name. Failures are logged and never reach the caller.
     */
    private void trackOrderEvent(boolean afterOrder) {
        try {
            String trackEvent = "";
            if (afterOrder) {
                if (orderType == TransactionType.FRESH_PURCHASE.getValue() || orderType == TransactionType.ADDITIONAL_PURCHASE.getValue()) {
                    trackEvent = "mf_lumpsumorder_success";
                } else if (orderType == TransactionType.SIP.getValue()) {
                    trackEvent = "mf_siporder_success";
                } else if (orderType == TransactionType.SOP.getValue()) {
                    trackEvent = "mf_flexisiporder_success";
                }
            } else if (orderType == TransactionType.FRESH_PURCHASE.getValue() || orderType == TransactionType.ADDITIONAL_PURCHASE.getValue()) {
                trackEvent = "mf_lumpsumorder_conformation";
            } else if (orderType == TransactionType.SIP.getValue()) {
                trackEvent = "mf_siporder_confirmation";
            } else if (orderType == TransactionType.SOP.getValue()) {
                trackEvent = "mf_flexisiporder_confirmation";
            }
            FirebaseTracker.getInstance(getActivity()).logEventWithParams(trackEvent, null);
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Copies the fragment arguments into fields and assumes getArguments() is non-null. The fresh
     * path reads individual keys, while the release path derives the same fields from the
     * parcelled report model.
     */
    private void readArguments() {
        isReleaseOrder = getArguments().getBoolean("isReleaseOrder");
        // The default keeps schemeRiskType non-null when the key is absent.
        this.schemeRiskType = getArguments().getString("schemeRiskType", "");
        if (!isReleaseOrder) {
            this.orderType = getArguments().getInt("orderType");
            this.orderAmount = getArguments().getString("OrderAmt");
            // The untyped getParcelable result is cast to IOrder, so the caller must have stored
            // an IOrder under OrderData.
            this.order = (IOrder) getArguments().getParcelable("OrderData");
            this.mode = getArguments().getString("selectedMode");
            this.bankMandate = getArguments().getString("bankMandateFullString");
            this.noOfMonths = getArguments().getString("noOfMonths");
            this.isXsip = getArguments().getBoolean("isXSIP", false);
            this.mandateAvailable = getArguments().getBoolean("mandateAvailable", false);
            // Appends " months" only to bare values: "12" becomes "12 months", while null, "", "24
            // months" and "Until Cancelled" are left unchanged.
            if (!(TextUtils.isEmpty(noOfMonths) || this.noOfMonths.contains("months") || this.noOfMonths.equalsIgnoreCase("Until Cancelled"))) {
                this.noOfMonths += " months";
            }
            this.isBseApproved = getArguments().getBoolean("isBseApprovedMandate", false);
            this.balanceExceed = getArguments().getLong("balanceExceed");
            this.customerProfile = MFProfile.getInstance();
            // Falls back to "0", the no-folio marker, when the key is missing.
            this.folioNo = getArguments().getString("folioNo", "0");
            // Lumpsum fresh orders start with UPI selected; the payment row's first bind later
            // changes that, as noted in the adapter.
            if (this.orderType == TransactionType.FRESH_PURCHASE.getValue() || this.orderType == TransactionType.ADDITIONAL_PURCHASE.getValue()) {
                isUpi = true;
                return;
            }
            return;
        }
        // Release path: the model's investmentType decides how the remaining fields are filled.
        this.reportModel = (MFReportModel) getArguments().getParcelable("mFReportModel");
        if (this.reportModel.investmentType == TransactionType.FRESH_PURCHASE || this.reportModel.investmentType == TransactionType.ADDITIONAL_PURCHASE) {
            this.orderType = this.reportModel.investmentType.getValue();
            this.orderAmount = ((MFOrderReportModel) this.reportModel).schemeCode;
            this.releaseOrderId = String.valueOf(((MFOrderReportModel) this.reportModel).orderId);
            // A holdingMode2 of "RTA", in any case, maps to NON-DEMAT; any other value maps to
            // DEMAT.
            this.mode = ((MFOrderReportModel) this.reportModel).holdingMode2.equalsIgnoreCase("RTA") ? "NON-DEMAT" : "DEMAT";
            this.customerProfile = MFProfile.getInstance();
            // An empty folio number becomes "0", the marker startPlaceOrder treats as no existing
            // folio.
            String folio = "0";
            if (!TextUtils.isEmpty(this.reportModel.folioNo)) {
                folio = this.reportModel.folioNo;
            }
            this.folioNo = folio;
            // For lumpsum releases orderId and releaseOrderId hold the same id as text.
            this.orderId = String.valueOf(((MFOrderReportModel) this.reportModel).orderId);
            this.transType = (short) this.reportModel.investmentType.getValue();
            this.isUpi = true;
        } else if (this.reportModel.investmentType == TransactionType.SIP || this.reportModel.investmentType == TransactionType.XSIP) {
            if (this.reportModel instanceof MFSIPorFlexiSummeryReportModel) {
                this.orderType = this.reportModel.investmentType.getValue();
                this.orderAmount = ((MFSIPorFlexiSummeryReportModel) this.reportModel).registrationNo;
                this.releaseOrderId = ((MFSIPorFlexiSummeryReportModel) this.reportModel).orderId;
                // Mode is NON-DEMAT only for HoldingForm.PHYSICAL; every other holding form is
                // DEMAT.
                this.mode = this.reportModel.holdingMode != HoldingForm.PHYSICAL ? "DEMAT" : "NON-DEMAT";
                this.bankMandate = this.reportModel.bankMandate;
                // A startDate containing "/" takes the month count from folioRef; otherwise the
                // SIP is shown as running until cancelled.
                if (((MFSIPorFlexiSummeryReportModel) this.reportModel).startDate.contains("/")) {
                    this.noOfMonths = ((MFSIPorFlexiSummeryReportModel) this.reportModel).folioRef;
                } else {
                    this.noOfMonths = "Until Cancelled";
                }
                this.isXsip = this.reportModel.investmentType == TransactionType.XSIP;
                // mandateAvailable is true only for a non-null, non-empty sipRef.
                boolean hasMandate = ((MFSIPorFlexiSummeryReportModel) this.reportModel).sipRef != null && !((MFSIPorFlexiSummeryReportModel) this.reportModel).sipRef.isEmpty();
                this.mandateAvailable = hasMandate;
                // Same suffix rule as the fresh path, so a folioRef of "36" becomes "36 months".
                if (!(TextUtils.isEmpty(noOfMonths) || this.noOfMonths.contains("months") || this.noOfMonths.equalsIgnoreCase("Until Cancelled"))) {
                    this.noOfMonths += " months";
                }
                this.customerProfile = MFProfile.getInstance();
                this.folioNo = !TextUtils.isEmpty(this.reportModel.folioNo) ? this.reportModel.folioNo : "0";
                this.orderId = ((MFSIPorFlexiSummeryReportModel) this.reportModel).orderId;
                this.transType = (short) this.reportModel.investmentType.getValue();
                return;
            }
            MFReportModel model = this.reportModel;
            // Second SIP model shape; externalRef supplies both releaseOrderId and orderId.
            if (model instanceof GarneVelWithoutActiveMandateReportModel) {
                this.orderType = this.reportModel.investmentType.getValue();
                this.orderAmount = ((GarneVelWithoutActiveMandateReportModel) this.reportModel).registrationNo;
                MFReportModel mandateModel = this.reportModel;
                this.releaseOrderId = ((GarneVelWithoutActiveMandateReportModel) mandateModel).externalRef;
                this.mode = mandateModel.holdingMode != HoldingForm.PHYSICAL ? "DEMAT" : "NON-DEMAT";
                this.bankMandate = this.reportModel.bankMandate;
                this.isXsip = this.reportModel.investmentType == TransactionType.XSIP;
                // Here mandateAvailable depends on the model's frequency field being non-empty.
                boolean hasMandate = ((GarneVelWithoutActiveMandateReportModel) this.reportModel).frequency != null && !((GarneVelWithoutActiveMandateReportModel) this.reportModel).frequency.isEmpty();
                this.mandateAvailable = hasMandate;
                // This branch does not assign noOfMonths; the row built for this model shows NA
                // instead.
                if (!(TextUtils.isEmpty(noOfMonths) || this.noOfMonths.contains("months") || this.noOfMonths.equalsIgnoreCase("Until Cancelled"))) {
                    this.noOfMonths += " months";
                }
                this.customerProfile = MFProfile.getInstance();
                this.folioNo = !TextUtils.isEmpty(this.reportModel.folioNo) ? this.reportModel.folioNo : "0";
                this.orderId = ((GarneVelWithoutActiveMandateReportModel) this.reportModel).externalRef;
                this.transType = (short) this.reportModel.investmentType.getValue();
            }
        }
    }

    /**
     * Fetches the exchange code for a lumpsum release. On success the raw reply is wrapped as
     * {"payNowParam": reply, "ErrorCode": 100} for the confirmation screen; on failure the
     * original release response is passed on, so the user still reaches confirmation.
     */
    private void fetchBseCode(final String result) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("dionOrderNumber", releaseOrderId);
        AppConfig.getInstance().showProgress(getActivity(), true);
        // Request id 2006 and the endpoint go to OrderRequestTask; both callbacks hide progress
        // before moving on.
        new OrderRequestTask(getActivity(), "https://mobile.broker.example/mutualfund/service/mfOrder/bseCode", 2006, params, new OrderRequestTask.OrderRequestListener() {
            @Override
            public void onSuccess(String json) {
                LogHelper.logError("mfi", "ASYNC_TASK_MFI_BSE_EXCHANGE_CODE = " + json);
                AppConfig.getInstance().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("payNowParam", json);
                    jsonObject.put("ErrorCode", 100);
                    // If building the JSON throws, the exception is logged and no confirmation
                    // screen opens.
                    OrderConfirmationFragment.this.openConfirmation(jsonObject.toString());
                } catch (Exception exception) {
                    ExceptionLogger.logException(exception);
                }
            }

            @Override
            public void onFailure(boolean statusCode) {
                AppConfig.getInstance().hideProgress();
                // Falls back to the release response captured when this method was called.
                OrderConfirmationFragment.this.openConfirmation(result);
            }
        }).execute();
    }

    /**
     * Runs from the place-order button once its checks pass. It settles schemeName and amcId for
     * the later intent extras, makes the button unclickable against repeated taps, and hands the
     * order to OrderNomineeHelper.submitOrder, whose result is delivered to handleAction.
     */
    public void startPlaceOrder() {
        String amc;
        // Fresh orders read the scheme name through the AbstractMFOrders scheme detail.
        schemeName = isReleaseOrder ? reportModel.schemeName : ((AbstractMFOrders) order).schemeDetail.getSchemeData().getSchemeName();
        if (isReleaseOrder) {
            // Releases look the AMC id up in the scheme master by scheme id; fresh orders keep the
            // amcId set earlier by their setup view method.
            amc = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), reportModel.schemeId).getSchemeData().getAmcId();
        } else {
            amc = amcId;
        }
        amcId = amc;
        TransactionType transactionType;
        if (isReleaseOrder) {
            transactionType = reportModel.investmentType;
        } else {
            transactionType = ((AbstractMFOrders) order).orderType;
        }
        // Made clickable again by handleAction on DIALOG_CANCELLED and by onOrderResult.
        placeOrderButton.setClickable(false);

        // Folio contact details default to empty strings when absent.
        String emailId = getArguments().getString("folioEmailId", "");
        String phnNo = getArguments().getString("folioMobNo", "");

        // "NON-DEMAT" maps to HoldingForm.PHYSICAL and every other mode to DEMAT; the flag after
        // false is true when folioNo is anything other than "0".
        new OrderNomineeHelper().submitOrder(getActivity(), schemeName, orderAmount, mode.equalsIgnoreCase("NON-DEMAT") ? HoldingForm.PHYSICAL : HoldingForm.DEMAT, transactionType, false, !folioNo.equalsIgnoreCase("0"), emailId, phnNo, result -> handleAction(result));
    }

    /**
     * Sets the listener that handleAction's default branch forwards unhandled dialog results to;
     * it must be set before such a result arrives or the result is dropped.
     */
    public void setResultListener(OrderNomineeHelper.DialogResultListener listener) {
        resultListener = listener;
    }

    /**
     * OrderCallback result for fresh orders placed in handleAction. It hides progress and
     * re-enables the button first, then on a "SUCCESS" status, in any case, opens the confirmation
     * screen and finishes the activity; any other status only shows a toast so the user can retry.
     * Exceptions go to both loggers.
     */
    @Override
    public void onOrderResult(String result, String status, String message, IOrder order) {
        try {
            // The log tags status as errorCode and message as orderId.
            LogHelper.logError("mfsuitability", "Status: " + result + " errorCode: " + status + " orderId: " + message + " order: " + order);
            AppConfig.getInstance().hideProgress();
            placeOrderButton.setClickable(true);
            if (status.equalsIgnoreCase("SUCCESS")) {
                Intent intent = new Intent(getActivity(), MFOrderConfirmationActivity.class);
                intent.putExtra("result", result);
                intent.putExtra("title", orderType);
                intent.putExtra("scheme_name", schemeName);
                intent.putExtra("amc_id", amcId);
                intent.putExtra("balanceExceed", balanceExceed);
                intent.putExtra("isXSIP", isXsip);
                intent.putExtra("mandateAvailable", mandateAvailable);
                intent.putExtra("sipAmount", sipAmount);
                intent.putExtra("isBseApprovedMandate", isBseApproved);
                intent.putExtra("isUPI", isUpi);
                intent.putExtra("upiId", isUpi ? upiId : "");
                // Unlike the release path, this intent carries the order amount, risk type and
                // scheme id, and has no isReleaseOrder extra.
                intent.putExtra("orderAmountReleaseOrder", orderAmount);
                intent.putExtra("schemeRiskType", schemeRiskType);
                // The scheme id comes from the order field, not from the callback's order
                // parameter.
                intent.putExtra("schemeID", ((AbstractMFOrders) this.order).schemeDetail.getSchemeData().getSchemeId());
                startActivity(intent);
                trackOrderEvent(true);
                getActivity().finish();
                return;
            }
            Toast.makeText(getActivity(), "Something goes wrong. Try again !!", Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            new ErrorReporter(getActivity()).logException("OnOrderPlacement", "Error", exception, "MFOrderConfirmationFragment");
        }
    }

    /**
     * Inflates the layout and runs the three setup steps in the order they depend on: fields from
     * arguments, then views, then rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_order_confirmation, container, false);
        readArguments();
        bindViews(rootView);
        buildOrderDetails();
        return rootView;
    }

    /**
     * Builds rows for an additional purchase and records schemeName and amcId for startPlaceOrder
     * and the result intent. Unlike the other builders it keeps its adapter in detailsAdapter.
     */
    public void setupAdditionalPurchaseView() {
        schemeName = ((AdditionalPurchaseOrder) order).schemeDetail.getSchemeData().getSchemeName();
        amcId = ((AdditionalPurchaseOrder) order).schemeDetail.getSchemeData().getAmcId();
        ArrayList<FolioItem> details = new ArrayList<>();
        // The folio number is compared as text with "0": "0" shows "New Folio", anything else
        // shows the number itself.
        if (String.valueOf(((AdditionalPurchaseOrder) order).folioNumber).equalsIgnoreCase("0")) {
            details.add(new FolioItem("Folio No.", "New Folio", 0));
        } else {
            details.add(new FolioItem("Folio No.", String.valueOf(((AdditionalPurchaseOrder) order).folioNumber), 0));
        }
        // Only "NON-DEMAT" gets the authenticate label here, whereas the release path also treats
        // "PHYSICAL" this way.
        if (mode.equalsIgnoreCase("NON-DEMAT")) {
            placeOrderButton.setText("AUTHENTICATE AND PAY NOW");
        } else {
            placeOrderButton.setText("CONFIRM AND PAY NOW");
        }
        details.add(new FolioItem("Mode", mode, 0));
        details.add(new FolioItem("Amount", String.valueOf(((AdditionalPurchaseOrder) order).amount), 0));
        // The Dividend Options row is added only when payoutTypeLabel gives something other than
        // "NA".
        if (!OrderNomineeHelper.payoutTypeLabel(((AdditionalPurchaseOrder) order).reinvestFlag).equalsIgnoreCase("NA")) {
            details.add(new FolioItem("Dividend Options", OrderNomineeHelper.payoutTypeLabel(((AdditionalPurchaseOrder) order).reinvestFlag), 0));
        }
        details.add(new FolioItem("MF Bank Details", customerProfile.bankName + " " + customerProfile.accountNo, 1));
        // Kept last, so the UPI radio's scroll to the final row brings the payment row into view.
        details.add(new FolioItem("Payment Mode", null, 0));
        detailsAdapter = new OrderDetailsAdapter(details);
        orderListView.setAdapter(detailsAdapter);
        detailsAdapter.notifyDataSetChanged();
    }

    /**
     * Validation results are ignored on this screen.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> result) {
    }

    /**
     * Builds rows for a flexi (SOP) order; this builder leaves the button text as the layout sets
     * it and adds no Payment Mode row, so no payment choice is shown.
     */
    public void setupFlexiView() {
        schemeName = ((FlexiInvestOrder) order).schemeDetail.getSchemeData().getSchemeName();
        amcId = ((FlexiInvestOrder) order).schemeDetail.getSchemeData().getAmcId();
        ArrayList<FolioItem> details = new ArrayList<>();
        if (String.valueOf(((FlexiInvestOrder) order).folioNumber).equalsIgnoreCase("0")) {
            details.add(new FolioItem("Folio No.", "New Folio", 0));
        } else {
            details.add(new FolioItem("Folio No.", String.valueOf(((FlexiInvestOrder) order).folioNumber), 0));
        }
        details.add(new FolioItem("Mode", mode, 0));
        // "1st Purchase" shows amount and "Investment Amt." shows sipAmount.
        details.add(new FolioItem("1st Purchase", String.valueOf(((FlexiInvestOrder) order).amount), 0));
        details.add(new FolioItem("Investment Amt.", String.valueOf(((FlexiInvestOrder) order).sipAmount), 0));
        // sipStartDate is divided by 1000 before formatting, so 86,400,000 is formatted as 86,400.
        details.add(new FolioItem("Investment Start", AppConfig.getInstance().formatDate(((FlexiInvestOrder) order).sipStartDate / 1000, "dd-MMM-yyyy"), 0));
        details.add(new FolioItem("No. of Months", noOfMonths, 0));
        if (!OrderNomineeHelper.payoutTypeLabel(((FlexiInvestOrder) order).reinvestFlag).equalsIgnoreCase("NA")) {
            details.add(new FolioItem("Dividend Options", OrderNomineeHelper.payoutTypeLabel(((FlexiInvestOrder) order).reinvestFlag), 0));
        }
        details.add(new FolioItem("Frequency", frequencyLabel(((FlexiInvestOrder) order).sipFrequency), 0));
        // Auto Sweep shows a yes/no label and carries the tooltip marker.
        details.add(new FolioItem("Auto Sweep", OrderNomineeHelper.getYesNoLabel(((FlexiInvestOrder) order).autoSweep), 1));
        details.add(new FolioItem("Auto-Invest Mandate", bankMandate, 1));
        details.add(new FolioItem("MF Bank Details", customerProfile.bankName + " " + customerProfile.accountNo, 1));
        BaseAdapter orderDetailsAdapter = new OrderDetailsAdapter(details);
        orderListView.setAdapter(orderDetailsAdapter);
        orderDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds rows for a fresh lumpsum purchase, recording schemeName and amcId for later use; the
     * trailing Payment Mode row brings up the UPI or net banking choice.
     */
    public void setupPurchaseView() {
        schemeName = ((PurchaseOrder) order).schemeDetail.getSchemeData().getSchemeName();
        amcId = ((PurchaseOrder) order).schemeDetail.getSchemeData().getAmcId();
        ArrayList<FolioItem> details = new ArrayList<>();
        if (String.valueOf(((PurchaseOrder) order).folioNumber).equalsIgnoreCase("0")) {
            details.add(new FolioItem("Folio No.", "New Folio", 0));
        } else {
            details.add(new FolioItem("Folio No.", String.valueOf(((PurchaseOrder) order).folioNumber), 0));
        }
        if (mode.equalsIgnoreCase("NON-DEMAT")) {
            placeOrderButton.setText("AUTHENTICATE AND PAY NOW");
        } else {
            placeOrderButton.setText("CONFIRM AND PAY NOW");
        }
        details.add(new FolioItem("Mode", mode, 0));
        details.add(new FolioItem("Amount", String.valueOf(((PurchaseOrder) order).amount), 0));
        if (!OrderNomineeHelper.payoutTypeLabel(((PurchaseOrder) order).reinvestFlag).equalsIgnoreCase("NA")) {
            details.add(new FolioItem("Dividend Options", OrderNomineeHelper.payoutTypeLabel(((PurchaseOrder) order).reinvestFlag), 0));
        }
        details.add(new FolioItem("MF Bank Details", customerProfile.bankName + " " + customerProfile.accountNo, 1));
        // This row is what makes the adapter bind the payment layout.
        details.add(new FolioItem("Payment Mode", null, 0));
        BaseAdapter orderDetailsAdapter = new OrderDetailsAdapter(details);
        orderListView.setAdapter(orderDetailsAdapter);
        orderDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds rows for an SIP order and also stores sipAmount for the confirmation extras.
     */
    public void setupSipView() {
        schemeName = ((SIPOrder) order).schemeDetail.getSchemeData().getSchemeName();
        amcId = ((SIPOrder) order).schemeDetail.getSchemeData().getAmcId();
        sipAmount = ((SIPOrder) order).amount;
        ArrayList<FolioItem> details = new ArrayList<>();
        if (String.valueOf(((SIPOrder) order).folioNumber).equalsIgnoreCase("0")) {
            details.add(new FolioItem("Folio No.", "New Folio", 0));
        } else {
            details.add(new FolioItem("Folio No.", String.valueOf(((SIPOrder) order).folioNumber), 0));
        }
        if (mode.equalsIgnoreCase("NON-DEMAT")) {
            placeOrderButton.setText("AUTHENTICATE ORDER");
        } else {
            placeOrderButton.setText("CONFIRM ORDER");
        }
        details.add(new FolioItem("Mode", mode, 0));
        details.add(new FolioItem("SIP Amount", String.valueOf(((SIPOrder) order).amount), 0));
        details.add(new FolioItem("Frequency", frequencyLabel(((SIPOrder) order).sipFrequency), 0));
        // Uses the same division by 1000 as the flexi view before formatting.
        details.add(new FolioItem("SIP Start Date", AppConfig.getInstance().formatDate(((SIPOrder) order).sipStartDate / 1000, "dd-MMM-yyyy"), 0));
        details.add(new FolioItem("No. of Months", noOfMonths, 0));
        if (!OrderNomineeHelper.payoutTypeLabel(((SIPOrder) order).reinvestFlag).equalsIgnoreCase("NA")) {
            details.add(new FolioItem("Dividend Options", OrderNomineeHelper.payoutTypeLabel(((SIPOrder) order).reinvestFlag), 0));
        }
        details.add(new FolioItem("Auto-Invest Mandate", bankMandate, 1));
        details.add(new FolioItem("MF Bank Details", customerProfile.bankName + " " + customerProfile.accountNo, 1));
        BaseAdapter orderDetailsAdapter = new OrderDetailsAdapter(details);
        orderListView.setAdapter(orderDetailsAdapter);
        orderDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a frequency code to text: 7 gives "Weekly", 1 gives "Daily", and any other value, such
     * as 30 or 0, gives "Monthly".
     */
    public String frequencyLabel(short freq) {
        if (freq == (short) 7) {
            return "Weekly";
        }
        if (freq == (short) 1) {
            return "Daily";
        }
        return "Monthly";
    }

    /**
     * List adapter for the summary rows with two row layouts: plain detail rows and one
     * payment-mode row. It reads and writes the fragment's isUpi and upiId and scrolls the
     * fragment's orderListView.
     */
    public class OrderDetailsAdapter extends BaseAdapter {
        public final ArrayList<FolioItem> items;
        /**
         * Guards the one-time reset of isUpi on the first bind of the payment row; rows are bound
         * again on scroll, and later binds keep the user's choice.
         */
        private boolean paymentModeBound;

        /**
         * Keeps the given list as is; each builder creates a new list per call.
         */
        private OrderDetailsAdapter(ArrayList<FolioItem> details) {
            items = details;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the FolioItem; code that needs the row reads items
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let ListView recycle detail and payment rows separately, so the
            // holder casts in getView always match the layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Routing is by row name only, compared without case.
            return items.get(position).getName().equalsIgnoreCase("Payment Mode") ? 1 : 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            DetailRowHolder rowHolder;
            PaymentModeHolder viewHolder;
            View convertView = view;
            // Type 0 is a detail row, with its holder cached in the view's tag.
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(LayoutRes.cell_order_confirmation, viewGroup, false);
                    rowHolder = new DetailRowHolder();
                    rowHolder.valueTextView = convertView.findViewById(ResourceIds.valueTV);
                    rowHolder.titleTextView = convertView.findViewById(ResourceIds.titleTV);
                    rowHolder.questionMarkView = convertView.findViewById(ResourceIds.questionMarkIV);
                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (DetailRowHolder) convertView.getTag();
                }
                FolioItem item = items.get(position);
                rowHolder.titleTextView.setText(item.getName());
                // An empty label shows the str_not_reg string; these rows need a non-null label
                // because isEmpty is called on it.
                if (item.getLabel().isEmpty()) {
                    rowHolder.valueTextView.setText(OrderConfirmationFragment.this.getString(ResourceIds2.str_not_reg));
                } else {
                    rowHolder.valueTextView.setText(item.getLabel());
                }
                // Size 1 marks rows with a tooltip icon; the row name stored in the icon's tag
                // selects the tooltip text.
                if (item.getSize() == 1) {
                    rowHolder.questionMarkView.setVisibility(View.VISIBLE);
                    rowHolder.questionMarkView.setTag(item.getName());
                    rowHolder.questionMarkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Names with no tooltip fall to the default branch and do nothing.
                            String value = v.getTag().toString();
                            switch (value) {
                                case "MF Bank Details":
                                    AppConfig.getInstance().showTooltip(OrderConfirmationFragment.this.getActivity(), v, OrderConfirmationFragment.this.getActivity().getString(ResourceIds2.tooltip_order_bankdetails), Gravity.START, 0, 0, null);
                                    return;
                                case "Auto-Invest Mandate":
                                    AppConfig.getInstance().showTooltip(OrderConfirmationFragment.this.getActivity(), v, OrderConfirmationFragment.this.getActivity().getString(ResourceIds2.tooltip_order_bankmandate), Gravity.START, 0, 0, null);
                                    return;
                                case "Auto Sweep":
                                    AppConfig.getInstance().showTooltip(OrderConfirmationFragment.this.getActivity(), v, OrderConfirmationFragment.this.getActivity().getString(ResourceIds2.tooltip_order_autosweep), Gravity.START, 0, 0, null);
                                    return;
                                default:
                                    return;
                            }
                        }
                    });
                } else {
                    // A recycled view may have shown the icon before, so it is hidden explicitly.
                    rowHolder.questionMarkView.setVisibility(View.GONE);
                }
            } else {
                // Type 1 is the payment-mode row.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(LayoutRes.cell_order_confirmation_paymentmode, viewGroup, false);
                    viewHolder = new PaymentModeHolder();
                    viewHolder.upiRadio = convertView.findViewById(ResourceIds.rbUPI);
                    viewHolder.netBankingRadio = convertView.findViewById(ResourceIds.rbNetBanking);
                    viewHolder.upiIdEdit = convertView.findViewById(ResourceIds.etUPIId);
                    viewHolder.editContainer = (LinearLayout) convertView.findViewById(ResourceIds.llEditText);
                    viewHolder.freeText = convertView.findViewById(ResourceIds.tvFree);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (PaymentModeHolder) convertView.getTag();
                }
                // UPI is offered only for amounts up to 200000
                if (TextUtils.isEmpty(orderAmount) || Long.parseLong(orderAmount.split("\\.")[0]) <= 200000) {
                    // The first bind of the payment row resets isUpi to false. This overrides the true
                    // set in readArguments, so net banking is preselected and UPI needs an
                    // explicit tap.
                    if (!paymentModeBound) {
                        isUpi = false;
                        paymentModeBound = true;
                    }
                    // For example, an orderAmount of "150000.75" is cut to 150000 and lands here,
                    // as does an empty amount; net banking stays usable and UPI gets the normal
                    // text style and a click handler.
                    viewHolder.netBankingRadio.setEnabled(true);
                    viewHolder.upiRadio.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), AttrResources2.appTextStyle));
                    final PaymentModeHolder paymentModeHolder = viewHolder;
                    viewHolder.upiRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing UPI shows the id field and scrolls to the last row so the
                            // field is in view.
                            OrderConfirmationFragment.this.isUpi = true;
                            updateRadioState(paymentModeHolder);
                            orderListView.setSelection(OrderDetailsAdapter.this.getCount() - 1);
                        }
                    });
                    viewHolder.freeText.setBackground(OrderConfirmationFragment.this.getResources().getDrawable(DrawableIds.round_rect_green));
                } else {
                    // Above the limit, for example "250000", UPI is disabled, its handler removed
                    // and the choice forced to net banking.
                    viewHolder.upiRadio.setEnabled(false);
                    viewHolder.upiRadio.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), AttrResources2.sixtyPercentStyle));
                    viewHolder.upiRadio.setOnClickListener(null);
                    viewHolder.freeText.setBackground(OrderConfirmationFragment.this.getResources().getDrawable(DrawableIds.round_rect_faded_green));
                    isUpi = false;
                }
                // Syncs the radios and the id field with isUpi on every bind, including recycled
                // views.
                updateRadioState(viewHolder);
                final PaymentModeHolder paymentModeHolder2 = viewHolder;
                viewHolder.netBankingRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderConfirmationFragment.this.isUpi = false;
                        updateRadioState(paymentModeHolder2);
                    }
                });
                // The UPI id field is capped at 99 characters.
                AppConfig.getInstance().setMaxLength(viewHolder.upiIdEdit, 99);
                // Every edit stores the trimmed text in upiId, which the place-order click
                // validates.
                viewHolder.upiIdEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        OrderConfirmationFragment.this.upiId = s.toString().trim();
                    }
                });
            }
            return convertView;
        }

        /**
         * The two radios are kept exclusive by hand, and the id field is shown only while UPI is
         * selected.
         */
        private void updateRadioState(PaymentModeHolder viewHolder) {
            if (isUpi) {
                viewHolder.upiRadio.setChecked(true);
                viewHolder.netBankingRadio.setChecked(false);
                viewHolder.editContainer.setVisibility(View.VISIBLE);
                return;
            }
            viewHolder.upiRadio.setChecked(false);
            viewHolder.netBankingRadio.setChecked(true);
            viewHolder.editContainer.setVisibility(View.GONE);
        }

        /**
         * View holder for detail rows, kept in the row view's tag.
         */
        public class DetailRowHolder {
            TextView titleTextView;
            TextView valueTextView;
            ImageView questionMarkView;
        }

        /**
         * View holder for the payment row, kept in its view's tag.
         */
        public class PaymentModeHolder {
            CustomRadioButton upiRadio;
            CustomRadioButton netBankingRadio;
            EditText upiIdEdit;
            LinearLayout editContainer;
            TextView freeText;
        }
    }
}
