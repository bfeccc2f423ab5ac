/*
 * Binds mutual-fund report rows in a RecyclerView and picks one of four row layouts from the
 * report type string given through setReportType. getItemViewType maps that string to a view type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder checks both the
 * report type and the model's class before passing the row to one bind method. The bind methods
 * colour and underline status texts, stripe rows by position and theme, and attach taps that open
 * dialogs, tooltips, the release-order screen or the pay-now flow, or that forward to the action
 * and event listeners. Every release-order tap reads and sets the static
 * AppConfig.isReleaseOrderOpen flag. The report type must be set before the first layout pass, and
 * the listeners before rows are tapped.
 */
package app.reportfilter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.AppConfig;
import app.codec.TooltipCallback;
import app.dialogs.DialogBoxes;
import app.mf.form.OrderNomineeHelper;
import app.mf.actions.OrderActionListener;
import app.mf.form.HoldingForm;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.resources.DrawableIds;
import app.resources2.AttrResources2;
import app.resources2.ColorResources;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ConnectionState;
import app.util.ThemeManager;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.OrderRequestTask;
import com.zenmera.instamflibrary.MfOrders.Controller.ReleaseOrderActivity;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.zenmera.instamflibrary.MfReports.Controller.listeners.OnAdapterEventListener;
import com.zenmera.instamflibrary.MfReports.Model.MFDividendReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFOrderReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;
import com.zenmera.instamflibrary.MfReports.Model.GarneVelWithoutActiveMandateReportModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Extends the generic ViewHolder type because four unrelated holder classes share one list. The
 * casts in onBindViewHolder depend on getItemViewType and onBindViewHolder reading the same
 * reportType.
 */
public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Serves as the context for dialogs, colours, string lookups, the order request and starting
     * the release-order activity.
     */
    final Activity activity;
    /**
     * The caller's own list, kept by reference, so edits the caller makes to it appear here after
     * the adapter is notified.
     */
    private ArrayList<MFReportModel> items;
    /**
     * Null until setReportType is called. getItemViewType switches on it and onBindViewHolder
     * calls equals on it, so a null value throws NullPointerException on the first layout.
     */
    private String reportType;
    /**
     * Receives row taps that request a download. The order row checks it for null, but the two SIP
     * rows call it without a check.
     */
    private OrderActionListener actionListener;
    /**
     * Asked to refresh after a pay-now result and when a payment-status refresh icon is tapped.
     * Each use checks it for null first.
     */
    private OnAdapterEventListener eventListener;

    /**
     * Requests exchange data for one order and, on a well-formed reply, opens the pay-now flow. It
     * runs from the pay-now dialog of an Unpaid, Accepted order row: orderReference is that row's
     * orderId as a string, and is_new_window_for_payNow and orderNo come unchanged from the
     * dialog's confirmation callback.
     */
    final void placeLumpsumOrder(String orderReference, boolean is_new_window_for_payNow, String orderNo) {
        // LinkedHashMap keeps insertion order, so parameters go out in the order they were put.
        // Here there is only the one order-number entry.
        LinkedHashMap<String, Object> p_map = new LinkedHashMap<>();
        p_map.put("dionOrderNumber", orderReference);

        // Passed to OrderRequestTask as its tab position argument; nothing else in this method
        // reads it.
        int selectedTabPosition = 2006;

        // Both callback paths hide this progress indicator. Success hides it before parsing, and
        // failure does nothing else.
        AppConfig.getInstance().showProgress(this.activity, true);

        OrderRequestTask.OrderRequestListener listener = new OrderRequestTask.OrderRequestListener() {
            @Override
            public void onSuccess(String response) {
                // The raw reply is logged before any parsing, so malformed replies still reach the
                // log.
                LogHelper.logError("mfi", "ASYNC_TASK_MFI_BSE_EXCHANGE_CODE = " + response);
                AppConfig.getInstance().hideProgress();

                // the response fields are pipe-separated
                String[] fields = response.split("\\|", -1);
                // The response must carry at least six fields, and their order differs from the
                // order they are read in. For "A|B|C|D|E|F", exchangeOrderNo is "A", flexiOrderId
                // "B", panData "C", mandateMsg2 "D", mandateMsg1 "E" and custId "F". The split
                // limit of -1 keeps trailing empty strings, so an empty last field still counts.
                if (fields.length < 6) {
                    // Progress was already hidden above, so a reply with too few fields ends the
                    // flow silently and no pay-now screen opens.
                    return;
                }
                String flexiOrderId = fields[1];
                String exchangeOrderNo = fields[0];
                String panData = fields[2];
                String mandateMsg2 = fields[3];
                String mandateMsg1 = fields[4];
                String custId = fields[5];

                // The exchange order number is wrapped in a one-element JSONArray. The order
                // reference, orderNo, the new-window choice and the fixed LUMPSUM label pass
                // through from this method's arguments.
                OrderNomineeHelper.openPayNow(activity, flexiOrderId, new JSONArray().put(exchangeOrderNo), mandateMsg2, mandateMsg1, panData, orderReference, custId, is_new_window_for_payNow, orderNo, "LUMPSUM", new MFWebViewActivity.StatusListener() {
                    @Override
                    public void onStatusReceived(String status) {
                        // Hands the received status to the shared result handler first, then asks
                        // the owner to refresh so the list can show the updated payment status.
                        OrderNomineeHelper.handlePayNowResult(activity, status, is_new_window_for_payNow, false);
                        if (eventListener != null) {
                            eventListener.onRefreshRequested();
                        }
                    }
                }, null);
            }

            @Override
            public void onFailure(boolean is_network_issue) {
                // Only the progress indicator is cleared here; this adapter shows no message for
                // either kind of failure.
                AppConfig.getInstance().hideProgress();
            }
        };

        // execute() starts the request, and the listener above receives the reply and runs the
        // pay-now steps.
        new OrderRequestTask(this.activity, "https://mobile.example/mutualfund/service/mfOrder/bseCode", selectedTabPosition, p_map, listener).execute();
    }

    /**
     * Passed to the bank-mandate tooltips of both SIP row kinds. It stays null until
     * setDialogListener is called and is passed as null in that case.
     */
    private TooltipCallback dialogListener;

    /**
     * Only the activity and list are set here. reportType and the listeners still need their
     * setters before the list is shown.
     */
    public ReportAdapter(Activity activity, ArrayList<MFReportModel> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Every position gets the same view type because the result depends only on reportType. Order
     * Report and any unknown string give 0, SIP Summary 1, SIP Without Active Mandate 2, Flexi -
     * Invest Summary 3 and Dividend Report 4.
     */
    @Override
    public int getItemViewType(int position) {
        // view type per report type
        switch (reportType) {
            case "Order Report":
                return 0;
            case "Flexi - Invest Summary":
                return 3;

            case "SIP Summary":
                return 1;

            case "SIP Without Active Mandate":
                return 2;

            case "Dividend Report":
                return 4;

            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current list on each call, so after setItems the count follows the new list.
        return items.size();
    }

    /**
     * Only the list reference changes. RecyclerView redraws rows after one of the adapter's notify
     * methods is called.
     */
    public void setItems(ArrayList<MFReportModel> items) {
        this.items = items;
    }

    /**
     * Must be set before SIP rows are tapped, because those handlers call it without a null check.
     */
    public void setActionListener(OrderActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Types 1 and 3 share the SIP-or-flexi layout and holder, so flexi rows differ from SIP
     * Summary rows only in what bindSipSummaryRow shows. Any type other than 0 to 3 falls to the
     * dividend layout. attachToRoot is false because RecyclerView adds the row view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_order_report_scheme_data, parent, false);
            return new OrderViewHolder(view);
        } else if (viewType == 1 || viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_sip_or_flexi_summery_scheme_data, parent, false);
            return new SipSummaryViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_sip_without_active_mandate, parent, false);
            return new SipWithoutMandateViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_dividend_report_scheme_data, parent, false);
            return new DividendViewHolder(view);
        }
    }

    /**
     * Every call made through this listener is guarded by a null check, so leaving it unset just
     * skips refreshes.
     */
    public void setEventListener(OnAdapterEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Binds only when reportType and the model's class agree. For example, an Order Report list
     * holding a dividend model matches no branch, and the holder keeps whatever it held before.
     * The holder casts depend on getItemViewType having chosen the holder from the same
     * reportType.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MFReportModel baseItem = this.items.get(position);

        if (reportType.equals("Order Report") && baseItem instanceof MFOrderReportModel) {
            MFOrderReportModel report = (MFOrderReportModel) baseItem;
            this.bindOrderRow(report, (OrderViewHolder) holder, position);
        } else if (baseItem instanceof MFSIPorFlexiSummeryReportModel && (reportType.equals("SIP Summary") || reportType.equals("Flexi - Invest Summary"))) {
            MFSIPorFlexiSummeryReportModel report = (MFSIPorFlexiSummeryReportModel) baseItem;
            this.bindSipSummaryRow(report, (SipSummaryViewHolder) holder, position);
        } else if (baseItem instanceof GarneVelWithoutActiveMandateReportModel && reportType.equals("SIP Without Active Mandate")) {
            GarneVelWithoutActiveMandateReportModel report = (GarneVelWithoutActiveMandateReportModel) baseItem;
            this.bindSipWithoutMandateRow(report, (SipWithoutMandateViewHolder) holder, position);
        } else if (reportType.equals("Dividend Report") && baseItem instanceof MFDividendReportModel) {
            MFDividendReportModel report = (MFDividendReportModel) baseItem;
            this.bindDividendRow(report, (DividendViewHolder) holder, position);
        }
    }

    /**
     * Fills one order row, sets status colours and underlines, and attaches click handlers that
     * capture this report and position. status, paymentStatus, holdingMode2, activeFlag,
     * subCategory, folioNo, bankMandate, orderReference and authorizationStatus must be non-null
     * because methods are called on them directly, and unlike the SIP binders there is no try
     * block here.
     */
    private void bindOrderRow(MFOrderReportModel report, OrderViewHolder holder, int position) {
        holder.amount.setText(report.schemeCode);

        // A non-empty authStatus underlines the status text, marking it as tappable for the status
        // dialog attached below.
        if(!TextUtils.isEmpty(report.authStatus))
            holder.orderStatus.setText(Html.fromHtml("<u>" + report.status + "</u>"));
        else
            holder.orderStatus.setText(report.status);

        holder.remarks.setText(report.authStatus);
        // Payment status colours are green for paid, red for unpaid, orange for in process, and
        // the theme text colour for anything else. Matching ignores case, so PAID and Paid behave
        // alike. Unpaid and in process are underlined because tapping them opens dialogs.
        if(report.paymentStatus.equalsIgnoreCase("paid")){
            holder.paymentStatus.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.valueGreenStyle));
            holder.paymentStatus.setText(report.paymentStatus);
        } else if (report.paymentStatus.equalsIgnoreCase("unpaid")){
            holder.paymentStatus.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.valueRedStyle));
            holder.paymentStatus.setText(Html.fromHtml("<u>" + report.paymentStatus + "</u>"));
        }
        else if (report.paymentStatus.equalsIgnoreCase("in process")) {
            holder.paymentStatus.setTextColor(activity.getResources().getColor (ColorResources.orange));
            holder.paymentStatus.setText(Html.fromHtml("<u>" + report.paymentStatus + "</u>"));
        }
        else {
            holder.paymentStatus.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
            // An empty status shows N/A. This check comes only after the three equalsIgnoreCase
            // calls above, so paymentStatus must already be non-null.
            if(TextUtils.isEmpty(report.paymentStatus)){
                holder.paymentStatus.setText("N/A");
            }else if(report.paymentStatus.equalsIgnoreCase("Pay Now")){
                holder.paymentStatus.setText(Html.fromHtml("<u>" + report.paymentStatus + "</u>"));
            }else {
                holder.paymentStatus.setText(report.paymentStatus);
            }
        }

        //Changing the color of running status.
        if(report.status.equalsIgnoreCase("Executed") || report.status.equalsIgnoreCase("Active")){
            holder.orderStatus.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.feedGreenStyle));
        }else if( (report.status.equalsIgnoreCase("Accepted") || report.status.equalsIgnoreCase("Ordered"))){
            holder.orderStatus.setTextColor(activity.getResources().getColor(ColorResources.orange));
        }else if(report.status.equalsIgnoreCase("Cancelled")||report.status.equalsIgnoreCase("Manually Expired")||report.status.equalsIgnoreCase("Reject")||report.status.equalsIgnoreCase("Rejected")){
            // Reject and Rejected are both listed, so either spelling turns red, as do Cancelled
            // and Manually Expired.
            holder.orderStatus.setTextColor(ContextCompat.getColor(activity, ColorResources.red));
        }else if(report.status.equalsIgnoreCase("In Process")||report.status.equalsIgnoreCase("Under Process")||report.status.equalsIgnoreCase("RMSPending")){
            // In-progress states share the yellow colour. Every other status, for example Hold,
            // falls back to the theme text colour.
            holder.orderStatus.setTextColor(ContextCompat.getColor(activity, ColorResources.lightningYellow));
        }else {
            holder.orderStatus.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
        }

        // Each bind replaces this listener, so a recycled view always acts on the report it
        // currently shows.
        holder.orderStatus.setOnClickListener(new View.OnClickListener() {
            // Used as the dialog's cancel callback through a method reference. It sends action
            // code 5 with a new ConnectionState to the host's listener.
            private void openPlaceOrderScreen(Dialog dialog) {
                ConnectionState screen = new ConnectionState();
                FragmentHost.getInstance().getListener().onItemAction(5, screen, null);
            }

            @Override
            public void onClick(View v) {
                // Only a rejected order gets the PLACE NEW ORDER button, whose cancel callback
                // opens the new-order screen. Its message fills the rejected_msg string with
                // authStatus. Other statuses show authStatus as it is.
                if (report.status.equalsIgnoreCase("rejected")) {
                    DialogBoxes dialog = new DialogBoxes(activity);
                    dialog.setCancelListener(this::openPlaceOrderScreen);
                    dialog.showPayNowDialog("Order Status : " + report.status, activity.getString(ResourceIds2.rejected_msg, report.authStatus), "0", true, "PLACE NEW ORDER", true);
                } else
                    new DialogBoxes(activity).showPayNowDialog("Order Status : " + report.status, report.authStatus, "0", true, "", true);
            }
        });

        holder.paymentStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three tap cases are checked in order: a demat order on Hold with Pay Now opens
                // the release screen, Unpaid with Accepted opens the pay-now dialog, and in
                // process opens an information dialog. Other combinations, such as paid, do
                // nothing.
                if (report.holdingMode == HoldingForm.DEMAT && report.paymentStatus.equalsIgnoreCase("Pay Now") && report.status.equalsIgnoreCase("Hold")) {
                    // While the static flag is true, further release taps from any row return at
                    // once. This adapter only ever sets it to true.
                    if (AppConfig.isReleaseOrderOpen) {
                        return;
                    }
                    AppConfig.isReleaseOrderOpen = true;
                    Intent intent = new Intent(activity, ReleaseOrderActivity.class);
                    // The whole model goes into the intent under the key reportModel, for the
                    // release screen to read.
                    intent.putExtra("reportModel", report);
                    activity.startActivity(intent);
                } else if (report.paymentStatus.equalsIgnoreCase("Unpaid") && report.status.equalsIgnoreCase("Accepted")) {
                    DialogBoxes dialog = new DialogBoxes(activity);
                    // Confirming the dialog runs placeLumpsumOrder with the row's orderId as the
                    // reference, plus the dialog's new-window choice and order number.
                    dialog.setPayListener(new DialogBoxes.PayListener() {
                        @Override
                        public void onPaymentConfirm(Dialog dialog, boolean is_new_window_for_payNow, String orderNo) {
                            placeLumpsumOrder(String.valueOf(report.orderId), is_new_window_for_payNow, orderNo);
                        }
                    });
                    dialog.showPayNowDialog("Payment Status : " + report.paymentStatus, activity.getString(ResourceIds2.payNowMsg), report.schemeCode, true, "PAY NOW", true);
                } else if (report.paymentStatus.equalsIgnoreCase("in process")) {
                    new DialogBoxes(activity).showPayNowDialog("Payment Status : " + report.paymentStatus, activity.getString(ResourceIds2.inprocees_paynow), "0", true, "", true);
                }

            }
        });

        // Transaction type and mode share one view, separated by a line break.
        holder.orderTypeSybType.setText(report.transactionType3 + "\n" + report.transactionMode);
        holder.orderId.setText(String.valueOf(report.orderId));
        holder.bseOrderNo.setText(report.orderTimestamp);
        holder.units.setText(report.schemeName2);

        holder.nav.setText(report.folioNumber);

        // A zero in units hides the date view. Any other value is formatted as a date and prefixed
        // with as on. VISIBLE is set again in this branch because a recycled holder may have been
        // hidden by an earlier row.
        if(report.units != 0) {
            holder.navDate.setVisibility(View.VISIBLE);
            holder.navDate.setText("as on " + AppConfig.getInstance().formatDate(report.units, "dd-MMM-yyyy"));
        } else {
            holder.navDate.setVisibility(View.GONE);
        }

        holder.mode.setText(report.holdingMode2);
        // An RTA holding is shown as NON-DEMAT with N/A in the dpid view. Any other mode shows
        // holdingMode2 and remarks.
        if (report.holdingMode2.equalsIgnoreCase("RTA")) {
            holder.dpid.setText("N/A");
            holder.mode.setText("NON-DEMAT");
        } else {
            holder.mode.setText(report.holdingMode2);
            holder.dpid.setText(report.remarks);
        }

        // Both 0 and Y count as yes, matched ignoring case, so y also gives Y. Every other value,
        // empty included, gives N.
        if (report.activeFlag.equalsIgnoreCase("0") || report.activeFlag.equalsIgnoreCase("Y")) {
            holder.autoSweep.setText("Y");
        } else {
            holder.autoSweep.setText("N");
        }

        holder.category.setText(report.category);

        // The value is trimmed first, so a sub-category of only spaces hides its view just like an
        // empty one.
        if (report.subCategory.trim().isEmpty()) {
            holder.subCategory.setVisibility(View.GONE);
        } else {
            holder.subCategory.setVisibility(View.VISIBLE);
            holder.subCategory.setText(report.subCategory);
        }

        holder.folioNo.setText(report.folioNo);
        // Blank folio numbers, including ones of only spaces, show N/A.
        if (report.folioNo.trim().isEmpty())
            holder.folioNo.setText("N/A");
        else
            holder.folioNo.setText(report.folioNo);

        holder.orderDate.setText(AppConfig.getInstance().formatDate(report.amount, "dd-MMM-yyyy"));
        // INVISIBLE keeps the icon's space in the layout, unlike GONE, while the text switches
        // between Y and N.
        if (report.bankMandate.equalsIgnoreCase("yes")) {
            holder.bankMandateIcon.setVisibility(View.VISIBLE);
            holder.bankMandate.setText("Y");
        } else {
            holder.bankMandateIcon.setVisibility(View.INVISIBLE);
            holder.bankMandate.setText("N");
        }

        // isEmpty does not trim, so a reference made only of spaces is shown as it is rather than
        // as a dash.
        if (report.orderReference.isEmpty()) {
            holder.installmentNo.setText("-");
        } else {
            holder.installmentNo.setText(report.orderReference);
        }

        //region - BACKGROUND
        if (ThemeManager.currentTheme == 0) {
            // Rows alternate colours by position parity. In theme 0, even rows such as 0 and 2 get
            // offWhite2 and odd rows white. In any other theme, even rows get black and odd rows
            // black3.
            if (position % 2 == 0) {
                holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.offWhite2));
            } else {
                holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.whiteColor));
            }
        } else {
            if (position % 2 == 0) {
                holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
            } else {
                holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black3));
            }
        }
        //endregion

        holder.schemeDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fresh or additional purchase that is unpaid and Accepted forwards the
                // tap, with false and empty arguments; other order rows ignore it.
                TransactionType type = report.investmentType;
                if ((type == TransactionType.FRESH_PURCHASE || type == TransactionType.ADDITIONAL_PURCHASE) && report.paymentStatus.equalsIgnoreCase("unpaid") && report.status.equalsIgnoreCase("Accepted")) {
                    if (actionListener != null) {
                        actionListener.onDownloadRequested(report, false, "", false, "");
                    }
                }
            }
        });

        holder.bankMandateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Unauthorized is underlined because tapping it can open the release screen when the order
        // is also on Hold.
        if (report.authorizationStatus.equalsIgnoreCase("Unauthorized")) {
            holder.authStatus.setText(Html.fromHtml("<u>" + report.authorizationStatus + "</u>"));
        } else {
            holder.authStatus.setText(report.authorizationStatus);
        }

        holder.authStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold: an Unauthorized order that is not on Hold does
                // nothing when tapped.
                if (report.authorizationStatus.equalsIgnoreCase("Unauthorized") && report.status.equalsIgnoreCase("Hold")) {
                    if (AppConfig.isReleaseOrderOpen) {
                        return;
                    }
                    AppConfig.isReleaseOrderOpen = true;

                    Intent intent = new Intent(activity, ReleaseOrderActivity.class);
                    intent.putExtra("reportModel", report);
                    activity.startActivity(intent);
                }
            }
        });

        // The refresh icon shows while the status is still open and payment is unconfirmed.
        // Accepted with unpaid shows it, Executed with paid hides it, and Accepted with paid also
        // hides it because paid is not in the second list.
        if ((report.status.equalsIgnoreCase("Accepted") || report.status.equalsIgnoreCase("Rejected") || report.status.equalsIgnoreCase("Ordered") || report.status.equalsIgnoreCase("In process")) &&
                (TextUtils.isEmpty(report.paymentStatus) || report.paymentStatus.equalsIgnoreCase("unpaid") || report.paymentStatus.equalsIgnoreCase("N/A") || report.paymentStatus.equalsIgnoreCase("In process"))) {
            holder.paymentStatusRefreshIcon.setVisibility(View.VISIBLE);
        } else {
            holder.paymentStatusRefreshIcon.setVisibility(View.GONE);
        }

        holder.paymentStatusRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    // Passes orderTimestamp and the position captured when this row was bound.
                    eventListener.onPaymentStatusRefreshed(report.orderTimestamp, position);
                }
            }
        });
    }

    /**
     * Serves both SIP Summary and Flexi - Invest Summary rows, which differ only in the
     * firstPurchase view. Binding runs inside a try block, so an exception such as one from a null
     * field is logged and the row stays partly bound. Click handlers run later, outside that try.
     */
    private void bindSipSummaryRow(MFSIPorFlexiSummeryReportModel report, SipSummaryViewHolder holder, int position) {
        try {
            String startDate = report.startDate;

            // A start date containing a slash is read as dd/MM/yyyy and rewritten as dd-MMM-yyyy.
            // Any other value is shown unchanged.
            if (startDate.contains("/"))
                startDate = AppConfig.getInstance().convertDateFormat(report.startDate, "dd/MM/yyyy", "dd-MMM-yyyy");

            // The first line comes from formatDate applied to amount, and the second from the
            // start date worked out above.
            holder.startEndDate.setText(AppConfig.getInstance().formatDate(report.amount, "dd-MMM-yyyy") + "\n" + startDate);
            holder.sipAmount.setText(report.registrationNo);
            holder.status.setText(report.status);

            //Changing the color of running status.
            if (report.status.equalsIgnoreCase("Started") || report.status.equalsIgnoreCase("Active") || report.status.equalsIgnoreCase("Completed")) {
                holder.status.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.feedGreenStyle));
            } else if (report.status.equalsIgnoreCase("Accepted")) {
                holder.status.setTextColor(activity.getResources().getColor(ColorResources.orange));
            } else if(report.status.equalsIgnoreCase("Cancelled")||report.status.equalsIgnoreCase("Expired")||report.status.equalsIgnoreCase("Rejected")) {
                // Accepted alone is orange here. Cancelled, Expired and Rejected are red, and any
                // status not listed uses the theme text colour.
                holder.status.setTextColor(ContextCompat.getColor(activity, ColorResources.red));
            }else {
                holder.status.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
            }

            // The status icon appears only for Cancelled rows. Tapping it shows the row's remarks
            // as a tooltip.
            if(report.status.equalsIgnoreCase("Cancelled")){
                holder.statusIcon.setVisibility(View.VISIBLE);
            }else{
                holder.statusIcon.setVisibility(View.GONE);
            }

            // MULTIPLY blends the orange with the icon's own pixels instead of replacing them with
            // a flat colour.
            holder.statusIcon.setColorFilter(ContextCompat.getColor(activity, ColorResources.orange), PorterDuff.Mode.MULTIPLY);
            holder.statusIcon.setOnClickListener(v -> {
                showTooltip(report,holder,v);
            });

            String sipOrderId = report.orderId;
            // A null id clears this view's text.
            if (sipOrderId != null) {
                holder.sipOrderId.setText(sipOrderId);
            } else {
                holder.sipOrderId.setText("");
            }

            // The frequency view gets a label the helper derives from tenure. The executed and
            // balance views show sipDate and frequency.
            holder.frequency.setText(OrderNomineeHelper.getFrequencyLabel(report.tenure));
            holder.executedInstallment.setText(String.valueOf(report.sipDate));
            holder.balanceInstallment.setText(report.frequency);

            if (report.folioNo.trim().isEmpty())
                holder.folioNo.setText("N/A");
            else
                holder.folioNo.setText(report.folioNo);

            holder.category.setText(report.category);

            if (report.subCategory.trim().isEmpty()) {
                holder.subCategory.setVisibility(View.GONE);
            } else {
                holder.subCategory.setVisibility(View.VISIBLE);
                holder.subCategory.setText(report.subCategory);
            }

            if (report.bankMandate.equalsIgnoreCase("yes")) {
                holder.bankMandateIcon.setVisibility(View.VISIBLE);
                holder.bankMandate.setText("Y");
            } else {
                holder.bankMandateIcon.setVisibility(View.INVISIBLE);
                holder.bankMandate.setText("N");
            }

            if (report.activeFlag.equalsIgnoreCase("0") || report.activeFlag.equalsIgnoreCase("Y")) {
                holder.autoSweep.setText("Y");
            } else {
                holder.autoSweep.setText("N");
            }

            // Both branches set visibility, so a holder always shows or hides firstPurchase to
            // match the current report type.
            if (reportType.equals("Flexi - Invest Summary")) {

                holder.firstPurchase.setVisibility(View.VISIBLE);

                holder.firstPurchase.setText(report.tradeType);
            } else {
                holder.firstPurchase.setVisibility(View.GONE);
            }

            // The mode view shows the demat label the helper picks for holdingMode.
            holder.mode.setText(OrderNomineeHelper.getDematLabel(report.holdingMode));

            if (ThemeManager.currentTheme == 0) {
                if (position % 2 == 0) {
                    holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.offWhite2));
                } else {
                    holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.whiteColor));
                }
            } else {
                if (position % 2 == 0) {
                    holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
                } else {
                    holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black3));
                }
            }

            holder.schemeDataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started, Active, Pending and Accepted forward the tap with true and the
                    // registration number. actionListener is called without a null check, and the
                    // click runs outside the bind's try block.
                    if(report.status.equalsIgnoreCase("Started") || report.status.equalsIgnoreCase("Active")||report.status.equalsIgnoreCase("Pending")||report.status.equalsIgnoreCase("Accepted")){
                        actionListener.onDownloadRequested(report, false, "", true, report.registrationNo);
                    }
                }
            });

            holder.bankMandateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the icon's position on screen. Only the x coordinate is passed on to
                    // the tooltip.
                    int[] array = new int[2];
                    v.getLocationOnScreen(array);
                    int x = array[0];
                    // Needs a non-empty sipRef and at least one saved mandate. The loop stops at
                    // the first mandate whose id equals sipRef ignoring case, and if none matches,
                    // no tooltip appears.
                    if(!report.sipRef.isEmpty() && MFProfile.getInstance().bankMandates.size() >0) {
                        for(MFProfile.CustomerBankMandateDetails details: MFProfile.getInstance().bankMandates) {
                            if(details.mandateId.equalsIgnoreCase(report.sipRef)){
                                // The tooltip text has three lines: the bank name, then the
                                // account number with the amount formatted through
                                // placeholder_current_value, then the mandate type in brackets.
                                AppConfig.getInstance().showTooltip(activity, holder.bankMandateIcon, details.bankName + "\n" + details.accountNumber + " - " + activity.getString(ResourceIds2.placeholder_current_value,details.amount) + "\n(" + details.mandateType + ")", Gravity.START, 2, x,dialogListener);
                                break;
                            }
                        }
                    }
                }
            });

            if (report.authorizationStatus.equalsIgnoreCase("Unauthorized")) {
                holder.authStatus.setText(Html.fromHtml("<u>" + report.authorizationStatus + "</u>"));
            } else {
                holder.authStatus.setText(report.authorizationStatus);
            }

            holder.authStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the order row: the release screen opens only for an
                    // Unauthorized order on Hold, once per flag.
                    if (report.authorizationStatus.equalsIgnoreCase("Unauthorized") && report.status.equalsIgnoreCase("Hold")) {
                        if (AppConfig.isReleaseOrderOpen) {
                            return;
                        }
                        AppConfig.isReleaseOrderOpen = true;

                        Intent intent = new Intent(activity, ReleaseOrderActivity.class);
                        intent.putExtra("reportModel", report);
                        activity.startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            // Logging here keeps one bad record from breaking the binding of the rest of the list.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Fills a row for a SIP with no active mandate, using the same try-and-log guard as
     * bindSipSummaryRow. The mandate icon is always shown with Y, and its tooltip looks up the
     * mandate by this model's frequency field.
     */
    private void bindSipWithoutMandateRow(GarneVelWithoutActiveMandateReportModel data, SipWithoutMandateViewHolder holder, int position) {
        try {
            // Both dates go through formatDate: amount on the first line, startDate on the second.
            holder.startEndDate.setText(AppConfig.getInstance().formatDate(data.amount, "dd-MMM-yyyy") + "\n" + AppConfig.getInstance().formatDate(data.startDate, "dd-MMM-yyyy"));
            holder.sipAmount.setText(data.registrationNo);
            holder.status.setText(data.status);

            //Changing the color of running status.
            if (data.status.equalsIgnoreCase("Started") || data.status.equalsIgnoreCase("Active") || data.status.equalsIgnoreCase("Completed")) {
                holder.status.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.feedGreenStyle));
            } else if(data.status.equalsIgnoreCase("Cancelled")||data.status.equalsIgnoreCase("Expired")||data.status.equalsIgnoreCase("Rejected")) {
                // There is no orange case here, so Accepted falls to the theme text colour.
                holder.status.setTextColor(ContextCompat.getColor(activity, ColorResources.red));
            }else {
                holder.status.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
            }


            // The frequency view shows mandateId, and the executed view shows tenure as text.
            holder.frequency.setText(data.mandateId);
            holder.executedInstallment.setText(String.valueOf(data.tenure));

            // Shown with Y for every row of this report, whatever the model holds.
            holder.bankMandateIcon.setVisibility(View.VISIBLE);
            holder.bankMandate.setText("Y");

            if (ThemeManager.currentTheme == 0) {
                if (position % 2 == 0) {
                    holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.offWhite2));
                } else {
                    holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.whiteColor));
                }
            } else {
                if (position % 2 == 0) {
                    holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
                } else {
                    holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black3));
                }
            }

            holder.schemeDataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only ON HOLD rows forward the tap, matched ignoring case. As in the summary
                    // row, actionListener is not null-checked.
                    if(data.status.equalsIgnoreCase("ON HOLD")){
                        actionListener.onDownloadRequested(data, false, "", true, data.registrationNo);
                    }
                }
            });

            holder.bankMandateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] array = new int[2];
                    v.getLocationOnScreen(array);
                    int x = array[0];
                    // Same lookup as the summary row's tooltip but keyed on frequency. An empty
                    // value or an empty mandate list skips it.
                    if(!data.frequency.isEmpty() && MFProfile.getInstance().bankMandates.size() >0) {
                        for(MFProfile.CustomerBankMandateDetails details: MFProfile.getInstance().bankMandates) {
                            if(details.mandateId.equalsIgnoreCase(data.frequency)) {
                                AppConfig.getInstance().showTooltip(activity, holder.bankMandateIcon, details.bankName + "\n" + details.accountNumber + " - " + activity.getString(ResourceIds2.placeholder_current_value,details.amount) + "\n(" + details.mandateType + ")", Gravity.START, 2, x,dialogListener);
                                break;
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Fills a dividend row with a date, a folio number, the two dividend fields and striping. It
     * attaches no taps and has no try block, so folioNo must be non-null.
     */
    private void bindDividendRow(MFDividendReportModel data, DividendViewHolder holder, int position){

        // The row date comes from formatting dividendId as dd-MMM-yyyy.
        holder.date.setText(AppConfig.getInstance().formatDate(data.dividendId, "dd-MMM-yyyy"));

        if (data.folioNo.trim().isEmpty())
            holder.folioNo.setText("N/A");
        else
            holder.folioNo.setText(data.folioNo);

        holder.dividendReinvested.setText(data.transactionType2);
        holder.dividendPaid.setText(data.transactionMode);

        if (ThemeManager.currentTheme == 0) {
            if (position % 2 == 0) {
                holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.offWhite2));
            } else {
                holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.whiteColor));
            }
        } else {
            if (position % 2 == 0) {
                holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
            } else {
                holder.schemeDataLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black3));
            }
        }
    }

    /**
     * Must be called before the list is laid out. Changing it later changes every row's view type,
     * so rows are rebuilt only after the adapter is notified.
     */
    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Shows the row's remarks below the status icon, with colours chosen by theme. Theme 0 gets a
     * black bubble with white text and theme 1 a white bubble with black text. Any other theme
     * value shows no tooltip.
     */
    private void showTooltip(MFSIPorFlexiSummeryReportModel report, SipSummaryViewHolder holder, View v) {

        String result = report.remarks;

        // The same SpannableString is passed as plain text through toString and as styled text in
        // the last argument.
        SpannableString sb = new SpannableString(result);

        if (ThemeManager.currentTheme == 0) { // light
            AppConfig.getInstance().showTooltip(activity, holder.statusIcon, sb.toString(), Gravity.BOTTOM, 1,
                    0,null, DrawableIds.tooltipbg_black, ColorResources.whiteColor,
                    ColorResources.black, sb);
        } else if (ThemeManager.currentTheme == 1) { // dark
            AppConfig.getInstance().showTooltip(activity, holder.statusIcon, sb.toString(), Gravity.BOTTOM, 1,
                    0,null, DrawableIds.tooltipbg_white, ColorResources.black,
                    ColorResources.whiteColor, sb);
        }
    }


    /**
     * Handlers read this field when tapped, so a callback set here applies to every later
     * mandate-tooltip tap, including on rows bound earlier.
     */
    public void setDialogListener(TooltipCallback compoundTooltipListener) {
        this.dialogListener = compoundTooltipListener;
    }


    // View Holders

    class OrderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per inflated row and reused on every bind. Some field names
         * differ from the data bindOrderRow puts in them (amount receives schemeCode, for
         * example), so follow bindOrderRow when changing the layout.
         */
        TextView amount, orderStatus, orderTypeSybType, remarks, orderId, units, nav, navDate, mode, dpid, autoSweep, subCategory, folioNo, orderDate, installmentNo, category, bankMandate;
        ImageView bankMandateIcon;
        LinearLayout schemeDataLayout;

        TextView paymentStatus;
        TextView bseOrderNo;
        TextView authStatus;
        ImageView paymentStatusRefreshIcon;

        /**
         * Each id must exist in the order row layout; otherwise findViewById returns null and the
         * first bind fails.
         */
        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            amount = itemView.findViewById(ResourceIds.tv_amount);
            orderStatus = itemView.findViewById(ResourceIds.tv_orderStatus);
            orderTypeSybType = itemView.findViewById(ResourceIds.tv_orderTypeSybType);
            remarks = itemView.findViewById(ResourceIds.tv_remarks);
            orderId = itemView.findViewById(ResourceIds.tv_orderId);
            units = itemView.findViewById(ResourceIds.tv_units);
            nav = itemView.findViewById(ResourceIds.tv_nav);
            navDate = itemView.findViewById(ResourceIds.tv_navDate);
            mode = itemView.findViewById(ResourceIds.tv_mode);
            dpid = itemView.findViewById(ResourceIds.tv_dpid);
            autoSweep = itemView.findViewById(ResourceIds.tv_autoSweep);
            subCategory = itemView.findViewById(ResourceIds.tv_subCategory);
            folioNo = itemView.findViewById(ResourceIds.tv_folioNo);
            orderDate = itemView.findViewById(ResourceIds.tv_orderDate);
            installmentNo = itemView.findViewById(ResourceIds.tv_installmentNo);
            category = itemView.findViewById(ResourceIds.tv_category);
            bankMandate = itemView.findViewById(ResourceIds.tv_bankMandate);
            bankMandateIcon = itemView.findViewById(ResourceIds.iv_bankMandate);
            // This container takes the stripe colour and the row-level tap handler.
            schemeDataLayout = (LinearLayout) itemView.findViewById(ResourceIds.ll_schemeData);
            paymentStatus = itemView.findViewById(ResourceIds.tv_PaymentStatus);
            bseOrderNo = itemView.findViewById(ResourceIds.tv_bseOrderNo);
            authStatus = itemView.findViewById(ResourceIds.tvPurchaseAuthStatus);
            paymentStatusRefreshIcon = itemView.findViewById(ResourceIds.ivPaymentStatusRefresh);
        }
    }

    class SipSummaryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Used for both SIP Summary and Flexi - Invest Summary rows; firstPurchase is shown only
         * for the flexi report.
         */
        TextView startEndDate, sipAmount, status, frequency, executedInstallment, balanceInstallment, autoSweep, folioNo, category, subCategory, firstPurchase, mode, bankMandate;
        TextView sipOrderId,authStatus;
        ImageView bankMandateIcon, statusIcon;
        LinearLayout schemeDataLayout;

        /**
         * Every id here must exist in the shared SIP-or-flexi layout, since both report types
         * inflate it.
         */
        public SipSummaryViewHolder(@NonNull View itemView) {
            super(itemView);

            startEndDate = itemView.findViewById(ResourceIds.tv_startDateEndDate);
            sipAmount = itemView.findViewById(ResourceIds.tv_sipAmount);
            status = itemView.findViewById(ResourceIds.tv_status);
            frequency = itemView.findViewById(ResourceIds.tv_frequency);
            executedInstallment = itemView.findViewById(ResourceIds.tv_executedInstallment);
            balanceInstallment = itemView.findViewById(ResourceIds.tv_balanceInstallment);
            autoSweep = itemView.findViewById(ResourceIds.tv_autoSweep);
            folioNo = itemView.findViewById(ResourceIds.tv_folioNo);
            category = itemView.findViewById(ResourceIds.tv_category);
            subCategory = itemView.findViewById(ResourceIds.tv_subCategory);
            firstPurchase = itemView.findViewById(ResourceIds.tv_firstPurchase);
            mode = itemView.findViewById(ResourceIds.tv_mode);
            bankMandate = itemView.findViewById(ResourceIds.tv_bankMandate);
            bankMandateIcon = itemView.findViewById(ResourceIds.iv_bankMandate);
            schemeDataLayout = (LinearLayout) itemView.findViewById(ResourceIds.ll_schemeData);
            sipOrderId = itemView.findViewById(ResourceIds.tv_sipOrderId);
            authStatus = itemView.findViewById(ResourceIds.tv_Authstatus);
            statusIcon = itemView.findViewById(ResourceIds.iv_status);
        }
    }

    class SipWithoutMandateViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds a subset of the summary row's views under the same id names, so the no-mandate
         * layout must define each of them.
         */
        TextView startEndDate, sipAmount, status, frequency, executedInstallment, bankMandate;

        ImageView bankMandateIcon;
        LinearLayout schemeDataLayout;

        public SipWithoutMandateViewHolder(@NonNull View itemView) {
            super(itemView);
            startEndDate = itemView.findViewById(ResourceIds.tv_startDateEndDate);
            sipAmount = itemView.findViewById(ResourceIds.tv_sipAmount);
            status = itemView.findViewById(ResourceIds.tv_status);
            frequency = itemView.findViewById(ResourceIds.tv_frequency);
            executedInstallment = itemView.findViewById(ResourceIds.tv_executedInstallment);
            bankMandate = itemView.findViewById(ResourceIds.tv_bankMandate);
            bankMandateIcon = itemView.findViewById(ResourceIds.iv_bankMandate);
            schemeDataLayout = (LinearLayout) itemView.findViewById(ResourceIds.ll_schemeData);
        }
    }

    class DividendViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only text views and the striped container, because dividend rows take no taps.
         */
        TextView date;
        TextView folioNo;
        TextView dividendReinvested;
        TextView dividendPaid;
        LinearLayout schemeDataLayout;

        public DividendViewHolder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(ResourceIds.tv_date);
            folioNo = itemView.findViewById(ResourceIds.tv_folioNo);
            dividendReinvested = itemView.findViewById(ResourceIds.tv_dividendReinvested);
            dividendPaid = itemView.findViewById(ResourceIds.tv_dividendPaid);
            schemeDataLayout = (LinearLayout) itemView.findViewById(ResourceIds.ll_schemeData);
        }
    }
}
