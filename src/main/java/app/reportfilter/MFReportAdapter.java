/*
 * Renders one of six report lists in a RecyclerView, chosen by the reportType string set from
 * outside: orders, SIP summaries, SIPs without an active mandate, flexi-invest summaries,
 * dividends and auto-invest mandates. getItemViewType maps reportType to a view type,
 * onCreateViewHolder inflates the matching card layout into one of five holder classes, and
 * onBindViewHolder calls a bind method only when the item's runtime class also fits that report.
 * Each bind method copies model fields into text, picks colours from status strings and wires taps
 * to dialogs, tooltips, ReleaseOrderActivity or the optional listeners. Rows share one expand
 * state through each model's flag: a view-more tap clears every flag, sets its own and redraws the
 * whole list. For unpaid accepted orders, the pay flow fetches a pipe-separated string over the
 * network, hands its fields to the payment web flow and then asks the event listener to refresh.
 */
package app.reportfilter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.OrderRequestTask;
import com.zenmera.instamflibrary.MfOrders.Controller.ReleaseOrderActivity;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.zenmera.instamflibrary.MfReports.Controller.listeners.OnAdapterEventListener;
import com.zenmera.instamflibrary.MfReports.Model.MFAutoPayMandateModel;
import com.zenmera.instamflibrary.MfReports.Model.MFDividendReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFOrderReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;
import com.zenmera.instamflibrary.MfReports.Model.GarneVelWithoutActiveMandateReportModel;

import app.codec.AppConfig;
import app.codec.TooltipCallback;
import app.dialogs.DialogBoxes;
import app.mf.form.OrderNomineeHelper;
import app.mf.actions.OrderActionListener;
import app.mf.form.HoldingForm;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.resources.DrawableIds;
import app.resources2.AttrResources;
import app.resources2.AttrResources2;
import app.resources2.ColorResources;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ConnectionState;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

/**
 * Keeps the activity for resources, dialogs and launches; the list and the report type are
 * replaced from outside, and all three listeners are optional.
 */
public class MFReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Shared with the caller by reference; click handlers change each model's flag in place and
     * index this same list with the position captured at bind time, so a list swapped in through
     * updateData is what later taps act on.
     */
    private ArrayList<MFReportModel> reportModels;
    /**
     * Must be set through setReportType before the first layout pass: getItemViewType switches on
     * it and onBindViewHolder calls equals on it, and a null String throws NullPointerException in
     * both.
     */
    private String reportType;
    /**
     * Serves as the context for resources, theme colours, dialogs, tooltips and the progress
     * indicator, and starts ReleaseOrderActivity.
     */
    private final FragmentActivity activity;
    /**
     * Optional; every call on it is behind a null check, so with none set the expand, collapse and
     * refresh taps still change local state but nobody is notified.
     */
    private OnAdapterEventListener eventListener;
    /**
     * Optional receiver for card taps (download requests and mandate actions); while it is null
     * those taps do nothing.
     */
    private OrderActionListener actionListener;
    /**
     * Handed unchanged to the bank mandate tooltips, so it may be null there.
     */
    private TooltipCallback popupListener;

    /**
     * reportType is left unset here, so setReportType has to follow before the adapter is attached
     * to a RecyclerView.
     */
    public MFReportAdapter(FragmentActivity activity, ArrayList<MFReportModel> reportModels)
    {
        this.activity = activity;
        this.reportModels = reportModels;
    }


    // VIEW HOLDERS FOR DIFFERENT TYPES OF REPORTS *******************************************************
    public class OrderViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Views of the order card, found once per inflated row so that binding only sets values.
         * Several show model fields with different names (amount shows schemeCode, units shows
         * schemeName2, nav shows folioNumber), so bindOrderReport is the place to check what each
         * view holds.
         */
        public TextView schemeName, status, orderType, folioNo, date, subType, amount, remarks, units, nav, navTitle, mode, dpId, orderId, autoSweep, bankMandate, categorySubCategory, bseOrderNo, purchaseAuthStatus;
        public TextView paymentStatus;
        public LinearLayout viewMoreLayout, viewLessLayout, viewMoreAltLayout, dpIdLayout;
        public ImageView neoIcon, bankMandateQuestion, paymentStatusRefresh;
        CardView cardView;
        RelativeLayout categoryLayout;

        /**
         * Each id must exist in the inflated order layout; findViewById returns null for a missing
         * id, and the first setText on it in bindOrderReport would then throw.
         */
        public OrderViewHolder(View view)
        {
            super(view);

            cardView = view.findViewById(ResourceIds.card_view);
            schemeName = view.findViewById(ResourceIds.tv_schemeName);
            folioNo = view.findViewById(ResourceIds.tv_foliono);
            date = view.findViewById(ResourceIds.tv_date);
            status = view.findViewById(ResourceIds.tv_status);
            orderType = view.findViewById(ResourceIds.tv_orderType);
            subType = view.findViewById(ResourceIds.tv_subType);
            amount = view.findViewById(ResourceIds.tv_amount);
            remarks = view.findViewById(ResourceIds.tv_remarks);
            units = view.findViewById(ResourceIds.tv_units);
            nav = view.findViewById(ResourceIds.tv_nav);
            navTitle = view.findViewById(ResourceIds.tv_navTitle);
            mode = view.findViewById(ResourceIds.tv_mode);
            dpId = view.findViewById(ResourceIds.tv_dpid);
            orderId = view.findViewById(ResourceIds.tv_orderId);
            autoSweep = view.findViewById(ResourceIds.tv_auto_sweep);
            bankMandate = view.findViewById(ResourceIds.tv_bank_mandate);
            viewMoreLayout = view.findViewById(ResourceIds.ll_viewmore);
            viewLessLayout = view.findViewById(ResourceIds.ll_viewless);
            viewMoreAltLayout = view.findViewById(ResourceIds.ll_view_more);
            categoryLayout = view.findViewById(ResourceIds.rl_categorySubCategory);
            categorySubCategory = view.findViewById(ResourceIds.tv_categorySubCategory);
            neoIcon = view.findViewById(ResourceIds.iv_neo);
            bankMandateQuestion = view.findViewById(ResourceIds.iv_bankMandateQuestion);
            dpIdLayout = view.findViewById(ResourceIds.llDpIdLayout);
            paymentStatus = view.findViewById(ResourceIds.tvPaymentStatus);
            bseOrderNo = view.findViewById(ResourceIds.tv_bseOrderNo);
            purchaseAuthStatus = view.findViewById(ResourceIds.tvPurchaseAuthStatus);
            paymentStatusRefresh = view.findViewById(ResourceIds.ivPaymentStatusRefresh);
        }
    }

    /**
     * Mandate card views, filled only by bindAutoPayMandate, which also makes the whole card
     * tappable.
     */
    public class AutoPayMandateViewHolder extends RecyclerView.ViewHolder
    {
        CardView cardView;
        TextView bankName, mandateId, mandateType, accountNo, startDate, mandateStatus, mandateExpiry, noOfSip;

        AutoPayMandateViewHolder(View view)
        {
            super(view);

            // The card view is the tap target that passes the model to the action listener.
            cardView = view.findViewById(ResourceIds.card_view);
            bankName = view.findViewById(ResourceIds.tvBankName);
            mandateId = view.findViewById(ResourceIds.tvBankMandateId);

            mandateType = view.findViewById(ResourceIds.tvMandateType);
            accountNo = view.findViewById(ResourceIds.tvAccountNo);
            startDate = view.findViewById(ResourceIds.tvStartDate);
            mandateStatus = view.findViewById(ResourceIds.tvMandateStatus);
            mandateExpiry = view.findViewById(ResourceIds.tvMandateExpiry);

            noOfSip = view.findViewById(ResourceIds.tvNoOfSip);
        }
    }

    /**
     * One holder for both SIP Summary and Flexi - Invest Summary rows, because onCreateViewHolder
     * inflates the same layout for view types 1 and 3.
     */
    public class SipSummaryViewHolder extends RecyclerView.ViewHolder
    {
        public TextView schemeName, status, folioNo, categorySubCategory, startDate, endDate, amount, frequency, executedInstallment, balanceInstallment, autoSweep, bankMandate, mode, firstPurchase, sipOrderId, authStatus;
        public LinearLayout viewMoreLayout, viewLessLayout, viewMoreAltLayout, firstPurchaseLayout;
        public ImageView statusIcon, neoIcon, bankMandateQuestion;
        CardView cardView;
        RelativeLayout categoryLayout;

        /**
         * firstPurchaseLayout and statusIcon are shown or hidden per row by bindSipSummary; the
         * rest only take text.
         */
        public SipSummaryViewHolder(View view)
        {
            super(view);

            cardView = view.findViewById(ResourceIds.card_view);
            schemeName = view.findViewById(ResourceIds.tv_schemeName);
            folioNo = view.findViewById(ResourceIds.tv_foliono);
            categorySubCategory = view.findViewById(ResourceIds.tv_categorySubCategory);
            status = view.findViewById(ResourceIds.tv_status);
            statusIcon = view.findViewById(ResourceIds.iv_status);
            startDate = view.findViewById(ResourceIds.tv_startDate);
            endDate = view.findViewById(ResourceIds.tv_endDate);
            amount = view.findViewById(ResourceIds.tv_amount);
            firstPurchase = view.findViewById(ResourceIds.tv_firstPurchase);
            frequency = view.findViewById(ResourceIds.tv_frequency);
            executedInstallment = view.findViewById(ResourceIds.tv_executedInstallment);
            balanceInstallment = view.findViewById(ResourceIds.tv_balanceInstallment);
            autoSweep = view.findViewById(ResourceIds.tv_auto_sweep);
            bankMandate = view.findViewById(ResourceIds.tv_bank_mandate);
            mode = view.findViewById(ResourceIds.tv_mode);
            sipOrderId = view.findViewById(ResourceIds.tv_sipOrderId);
            viewMoreLayout = view.findViewById(ResourceIds.ll_viewmore);
            viewLessLayout = view.findViewById(ResourceIds.ll_viewless);
            viewMoreAltLayout = view.findViewById(ResourceIds.ll_view_more);
            firstPurchaseLayout = view.findViewById(ResourceIds.rl_firstPurchase);
            neoIcon = view.findViewById(ResourceIds.iv_neo);
            bankMandateQuestion = view.findViewById(ResourceIds.iv_bankMandateQuestion);
            categoryLayout = view.findViewById(ResourceIds.rl_categorySubCategory);
            authStatus = view.findViewById(ResourceIds.tv_Authstatus);
        }
    }

    /**
     * The dividend card has no card view or expand controls, so its rows take no taps.
     */
    public class DividendViewHolder extends RecyclerView.ViewHolder
    {
        public TextView schemeName, folioNo, dividendDate, dividendPaid, dividendReinvested;

        public DividendViewHolder(View view)
        {
            super(view);

            schemeName = view.findViewById(ResourceIds.tv_schemeName);
            folioNo = view.findViewById(ResourceIds.tv_foliono);
            dividendDate = view.findViewById(ResourceIds.tv_dividend_date);
            dividendPaid = view.findViewById(ResourceIds.tv_dividendPaid);
            dividendReinvested = view.findViewById(ResourceIds.tv_dividendReinvested);
        }
    }

    /**
     * Rows for SIPs listed without an active mandate; the bank mandate text and its question icon
     * are always shown for them.
     */
    public class SipWithoutMandateViewHolder extends RecyclerView.ViewHolder
    {
        public TextView schemeName, folioNo, startDate, endDate, amount, frequency, executedInstallment, bankMandate, status;
        public LinearLayout viewMoreLayout, viewLessLayout, viewMoreAltLayout;
        public ImageView bankMandateQuestion;
        CardView cardView;

        public SipWithoutMandateViewHolder(View view)
        {
            super(view);

            cardView = view.findViewById(ResourceIds.card_view);
            schemeName = view.findViewById(ResourceIds.tv_schemeName);
            // Looks up the folio with the id tv_folioNo, with a capital N, unlike the tv_foliono
            // id the other holders use.
            folioNo = view.findViewById(ResourceIds.tv_folioNo);
            startDate = view.findViewById(ResourceIds.tv_startDate);
            endDate = view.findViewById(ResourceIds.tv_endDate);
            amount = view.findViewById(ResourceIds.tv_amount);
            frequency = view.findViewById(ResourceIds.tv_frequency);
            executedInstallment = view.findViewById(ResourceIds.tv_executedInstallment);
            bankMandate = view.findViewById(ResourceIds.tv_bank_mandate);
            status = view.findViewById(ResourceIds.tv_status);
            viewMoreLayout = view.findViewById(ResourceIds.ll_viewmore);
            viewLessLayout = view.findViewById(ResourceIds.ll_viewless);
            viewMoreAltLayout = view.findViewById(ResourceIds.ll_view_more);
            bankMandateQuestion = view.findViewById(ResourceIds.iv_bankMandateQuestion);
        }
    }

    // END OF VIEW HOLDERS FOR DIFFERENT TYPES OF REPORTS *******************************************************


    // BIND METHODS FOR DIFFERENT TYPES OF REPORTS ****************************************************************************
    /**
     * The method handles business logic related on binding {OrderReport}
     */
    private void bindOrderReport(MFOrderReportModel report, OrderViewHolder holder, int pos)
    {
        holder.schemeName.setText(report.schemeName);

        // Appends the sub-category only when it has non-blank text: category Equity with
        // sub-category Large Cap shows "Equity - Large Cap", and with a blank sub-category just
        // "Equity". subCategory must be non-null because trim is called on it.
        holder.categorySubCategory.setText(report.category + (report.subCategory.trim().isEmpty() ? "" : " - " + report.subCategory));

        // A blank or all-space folio number is shown as N/A; folioNo must be non-null.
        if(report.folioNo.trim().isEmpty())
        {
            holder.folioNo.setText("Folio No: N/A");
        }
        else
        {
            holder.folioNo.setText("Folio No: " + report.folioNo);
        }

        // The date view is filled by formatting report.amount with the dd-MMM-yyyy pattern through
        // AppConfig.formatDate.
        holder.date.setText(AppConfig.getInstance().formatDate(report.amount, "dd-MMM-yyyy"));

        // The amount view shows report.schemeCode as is, without number formatting.
        holder.amount.setText(report.schemeCode);

        holder.orderType.setText(report.transactionType3);
        holder.subType.setText(report.transactionMode);

        // Matching ignores case. Paid is green, unpaid red and in process orange, and unpaid, in
        // process and Pay Now are underlined, which are the values onPaymentStatusClicked checks
        // for. A null paymentStatus throws here, before the empty check further down is reached.
        if (report.paymentStatus.equalsIgnoreCase("paid"))
        {
            holder.paymentStatus.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.valueGreenStyle));
            holder.paymentStatus.setText(report.paymentStatus);
        }
        else if(report.paymentStatus.equalsIgnoreCase("unpaid"))
        {
            holder.paymentStatus.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.valueRedStyle));
            // Html.fromHtml with a u tag yields styled text that renders underlined in the
            // TextView.
            holder.paymentStatus.setText(Html.fromHtml("<u>" + report.paymentStatus + "</u>"));
        }
        else if (report.paymentStatus.equalsIgnoreCase("in process"))
        {
            holder.paymentStatus.setTextColor(activity.getResources().getColor(ColorResources.orange));
            holder.paymentStatus.setText(Html.fromHtml("<u>" + report.paymentStatus + "</u>"));
        }
        else
        {
            // Any other value gets the theme's normal text colour; the empty check below turns an
            // empty string into N/A.
            holder.paymentStatus.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));

            if (TextUtils.isEmpty(report.paymentStatus))
            {
                holder.paymentStatus.setText("N/A");
            }
            else
            {
                if (report.paymentStatus.equalsIgnoreCase("Pay Now"))
                {
                    holder.paymentStatus.setText(Html.fromHtml("<u>" + report.paymentStatus + "</u>"));
                }
                else
                {
                    holder.paymentStatus.setText(report.paymentStatus);
                }
            }
        }

        // The status is underlined only when authStatus has text, the same text that the status
        // dialog shows as its message.
        if (!TextUtils.isEmpty(report.authStatus))
        {
            holder.status.setText(Html.fromHtml("<u>" + report.status + "</u>"));
        }
        else
        {
            holder.status.setText(report.status);
        }

        // Status colours: Executed or Active green, Accepted or Ordered orange, Cancelled,
        // Manually Expired, Reject or Rejected red, Under Process, In Process or RMS Pending
        // yellow, and any other status the theme text colour. For example RMS Pending lands in the
        // yellow branch.
        if (report.status.equalsIgnoreCase("Executed") || report.status.equalsIgnoreCase("Active"))
        {
            holder.status.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.feedGreenStyle));
        }
        else if (report.status.equalsIgnoreCase("Accepted") || report.status.equalsIgnoreCase("Ordered"))
        {
            holder.status.setTextColor(activity.getResources().getColor(ColorResources.orange));
        }
        else if (report.status.equalsIgnoreCase("Cancelled") || report.status.equalsIgnoreCase("Manually Expired") || report.status.equalsIgnoreCase("Reject") || report.status.equalsIgnoreCase("Rejected"))
        {
            holder.status.setTextColor(ContextCompat.getColor(activity, ColorResources.red));
        }
        else if (report.status.equalsIgnoreCase("Under Process") || report.status.equalsIgnoreCase("In Process") || report.status.equalsIgnoreCase("RMS Pending"))
        {
            holder.status.setTextColor(ContextCompat.getColor(activity, ColorResources.lightningYellow));
        }
        else
        {
            holder.status.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
        }

        // Every status is tappable; showOrderStatusDialog chooses between the rejected dialog and
        // the plain one.
        holder.status.setOnClickListener(view -> showOrderStatusDialog(report, view));

        holder.paymentStatus.setOnClickListener(view -> onPaymentStatusClicked(report, view));

        // The remarks view shows authStatus, the same text used as the status dialog message.
        holder.remarks.setText(report.authStatus);

        holder.units.setText(report.schemeName2);
        holder.nav.setText(report.folioNumber);

        // A non-zero report.units is formatted as a date into the NAV title, giving "NAV (as on
        // dd-MMM-yyyy)"; zero leaves the plain title "NAV".
        if (report.units != 0)
        {
            holder.navTitle.setText("NAV (as on " + AppConfig.getInstance().formatDate(report.units, "dd-MMM-yyyy") + ")");
        }
        else
        {
            holder.navTitle.setText("NAV");
        }

        holder.mode.setText(report.holdingMode2);

        // RTA holdings are shown as NON-DEMAT and the DP ID row is hidden; any other mode shows
        // its own text and puts report.remarks into the DP ID field.
        if (report.holdingMode2.equalsIgnoreCase("RTA"))
        {
            holder.dpIdLayout.setVisibility(View.GONE);
            holder.mode.setText("NON-DEMAT");
        }
        else
        {
            holder.mode.setText(report.holdingMode2);
            holder.dpIdLayout.setVisibility(View.VISIBLE);
            holder.dpId.setText(report.remarks);
        }

        // String.valueOf turns orderId into text whatever its type, so a number never goes to the
        // setText(int) overload that looks up a resource id.
        holder.orderId.setText(String.valueOf(report.orderId));
        // orderTimestamp is shown in the order-number view and is also the value the refresh
        // button passes to onPaymentStatusRefreshed.
        holder.bseOrderNo.setText(report.orderTimestamp);

        // Auto sweep reads Yes when activeFlag is "0" or "Y" (any case), for example "y" gives Yes
        // while "1" or "N" give No; activeFlag must be non-null.
        if (report.activeFlag.equalsIgnoreCase("0") || report.activeFlag.equalsIgnoreCase("Y"))
        {
            holder.autoSweep.setText("Yes");
        }
        else
        {
            holder.autoSweep.setText("No");
        }

        // The question icon is shown only beside a Yes bank mandate, so it is hidden together with
        // the No text.
        if (report.bankMandate.equalsIgnoreCase("yes"))
        {
            holder.bankMandateQuestion.setVisibility(View.VISIBLE);
            holder.bankMandate.setText("Yes");
        }
        else
        {
            holder.bankMandateQuestion.setVisibility(View.GONE);
            holder.bankMandate.setText("No");
        }

        holder.bankMandateQuestion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }

        });

        // flag marks the expanded row: it shows the category line and the alternate view-more
        // block and hides the view-more button; a collapsed row shows the reverse.
        if (report.flag)
        {
            holder.categoryLayout.setVisibility(View.VISIBLE);
            holder.viewMoreAltLayout.setVisibility(View.VISIBLE);
            holder.viewMoreLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.categoryLayout.setVisibility(View.GONE);
            holder.viewMoreAltLayout.setVisibility(View.GONE);
            holder.viewMoreLayout.setVisibility(View.VISIBLE);
        }

        // neoFlag is null-checked, unlike most string fields here; only the value ORO, in any
        // case, shows the icon.
        if (report.neoFlag != null && report.neoFlag.equalsIgnoreCase("ORO"))
        {
            holder.neoIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.neoIcon.setVisibility(View.GONE);
        }

        // pos is the position captured at this bind. Each tap here ends in notifyDataSetChanged,
        // which rebinds every visible row and so recaptures positions before the next tap.
        holder.viewMoreLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    int size = reportModels.size();
                    // Clearing every flag first keeps at most one expanded row in the list, so
                    // expanding one row collapses any other.
                    for (int index = 0; index < size; index++)
                    {
                        if (reportModels.get(index).flag)
                        {
                            reportModels.get(index).flag = false;
                        }
                    }

                    // Sets the flag only while pos is still inside the list, so a list that shrank
                    // since binding gives no IndexOutOfBoundsException.
                    if (reportModels.size() > pos)
                    {
                        reportModels.get(pos).flag = true;
                    }

                    // A full redraw is needed because the row that was expanded before may be
                    // anywhere in the list, not just at pos.
                    notifyDataSetChanged();

                    if (eventListener != null)
                    {
                        eventListener.onItemSelected(pos);
                    }
                }
                catch (Exception ex)
                {
                    ExceptionLogger.logException(ex);
                }
            }

        });

        // Collapses only this row and only while pos is still inside the list; other rows keep
        // their flags.
        holder.viewLessLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (pos < reportModels.size())
                {
                    reportModels.get(pos).flag = false;

                    notifyDataSetChanged();

                    if (eventListener != null)
                    {
                        eventListener.onItemSelected(pos);
                    }
                }
            }

        });

        // A card tap goes through onPayNowClicked, which acts only for unpaid, accepted fresh or
        // additional purchases.
        holder.cardView.setOnClickListener(view -> onPayNowClicked(report, view));

        // Unauthorized is underlined because tapping it can open the release screen; every other
        // value is plain text.
        if (report.authorizationStatus.equalsIgnoreCase("Unauthorized"))
        {
            holder.purchaseAuthStatus.setText(Html.fromHtml("<u>" + report.authorizationStatus + "</u>"));
        }
        else
        {
            holder.purchaseAuthStatus.setText(report.authorizationStatus);
        }

        // The tap opens the release screen only when the order is also on Hold; see
        // openReleaseOrder.
        holder.purchaseAuthStatus.setOnClickListener(view -> openReleaseOrder(report, view));

        // The refresh icon appears only for an open-looking order status combined with a missing
        // or pending payment status. For example status Ordered with an empty paymentStatus shows
        // it, Ordered with paid hides it, and Executed hides it whatever the payment status.
        if (report.status.equalsIgnoreCase("Accepted") || report.status.equalsIgnoreCase("Rejected") || report.status.equalsIgnoreCase("Ordered") || report.status.equalsIgnoreCase("In process"))
        {
            if (TextUtils.isEmpty(report.paymentStatus) || report.paymentStatus.equalsIgnoreCase("unpaid") || report.paymentStatus.equalsIgnoreCase("N/A") || report.paymentStatus.equalsIgnoreCase("In process"))
            {
                holder.paymentStatusRefresh.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.paymentStatusRefresh.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.paymentStatusRefresh.setVisibility(View.GONE);
        }

        // Passes orderTimestamp and the bound position, so the listener can reload this order and
        // update the row at pos.
        holder.paymentStatusRefresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (eventListener != null)
                {
                    eventListener.onPaymentStatusRefreshed(report.orderTimestamp, pos);
                }
            }

        });

    }

    /**
     * The method handles business logic related on binding {@SipWithoutMandateReport}
     */
    private void bindSipWithoutMandate(GarneVelWithoutActiveMandateReportModel report, SipWithoutMandateViewHolder holder, int pos)
    {
        // Any exception while binding is logged and the remaining steps are skipped, leaving the
        // row partly filled.
        try
        {
            holder.schemeName.setText(report.schemeName);

            // Blank folio text shows a bare N/A here, without the "Folio No:" prefix used on order
            // and SIP summary cards.
            if (report.folioNo.trim().isEmpty())
            {
                holder.folioNo.setText("N/A");
            }
            else
            {
                holder.folioNo.setText(report.folioNo);
            }

            // The amount view shows registrationNo, the same value the card tap passes on as its
            // last argument.
            holder.amount.setText(report.registrationNo);

            holder.status.setText(report.status);

            // Started, Active or Completed are green, Cancelled, Expired or Rejected red, and any
            // other status the theme text colour; matching ignores case.
            if (report.status.equalsIgnoreCase("Started") || report.status.equalsIgnoreCase("Active") || report.status.equalsIgnoreCase("Completed"))
            {
                holder.status.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.feedGreenStyle));
            }
            else if(report.status.equalsIgnoreCase("Cancelled") || report.status.equalsIgnoreCase("Expired") || report.status.equalsIgnoreCase("Rejected"))
            {
                holder.status.setTextColor(ContextCompat.getColor(activity, ColorResources.red));
            }
            else
            {
                holder.status.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
            }

            // Start date is formatted from report.amount and end date from report.startDate, both
            // with dd-MMM-yyyy.
            holder.startDate.setText(AppConfig.getInstance().formatDate(report.amount, "dd-MMM-yyyy"));
            holder.endDate.setText(AppConfig.getInstance().formatDate(report.startDate, "dd-MMM-yyyy"));

            // The frequency view shows mandateId, and the executed view shows tenure as plain text
            // through String.valueOf.
            holder.frequency.setText(report.mandateId);

            holder.executedInstallment.setText(String.valueOf(report.tenure));

            // These rows always show Yes with the question icon, regardless of any model field.
            holder.bankMandateQuestion.setVisibility(View.VISIBLE);
            holder.bankMandate.setText("Yes");

            holder.bankMandateQuestion.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // getLocationOnScreen fills the array with the icon's screen x and y; only x
                    // is used to place the tooltip.
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    int xPos = location[0];

                    // report.frequency is the value matched against each mandateId; an empty value
                    // or an empty mandate list shows no tooltip. report.frequency must be
                    // non-null.
                    if (!report.frequency.isEmpty())
                    {
                        if (MFProfile.getInstance().bankMandates.size() > 0)
                        {
                            // Walks the profile's mandates in order and stops at the first match
                            // that ignores case, so a duplicate mandate id shows only the first
                            // entry.
                            for (MFProfile.CustomerBankMandateDetails mandate : MFProfile.getInstance().bankMandates)
                            {
                                if (mandate.mandateId.equalsIgnoreCase(report.frequency))
                                {
                                    // The tooltip has three lines: bank name, then account number
                                    // and the amount put through the placeholder_current_value
                                    // string, then the mandate type in brackets.
                                    AppConfig.getInstance().showTooltip(activity, holder.bankMandateQuestion, mandate.bankName + "\n" + mandate.accountNumber + " - " + activity.getString(ResourceIds2.placeholder_current_value, mandate.amount) + "\n" + "(" + mandate.mandateType + ")", Gravity.START, 2, xPos, popupListener);
                                    break;
                                }
                            }
                        }
                    }
                }

            });

            // No category block on this card, so the flag toggles only the two view-more layouts.
            if (report.flag)
            {
                holder.viewMoreAltLayout.setVisibility(View.VISIBLE);
                holder.viewMoreLayout.setVisibility(View.GONE);
            }
            else
            {
                holder.viewMoreAltLayout.setVisibility(View.GONE);
                holder.viewMoreLayout.setVisibility(View.VISIBLE);
            }

            holder.viewMoreLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        int size = reportModels.size();
                        for (int index = 0; index < size; index++)
                        {
                            if (reportModels.get(index).flag)
                            {
                                reportModels.get(index).flag = false;
                            }
                        }

                        // Unlike the order card there is no bounds check; an out-of-range pos
                        // throws IndexOutOfBoundsException, which the catch below logs after the
                        // flags were already cleared.
                        reportModels.get(pos).flag = true;

                        notifyDataSetChanged();

                        if (eventListener != null)
                        {
                            eventListener.onItemSelected(pos);
                        }
                    }
                    catch (Exception ex)
                    {
                        ExceptionLogger.logException(ex);
                    }
                }

            });

            holder.viewLessLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // A stale pos throws here and is logged by the catch, with no flag changed
                        // and no redraw.
                        reportModels.get(pos).flag = false;

                        notifyDataSetChanged();

                        if (eventListener != null)
                        {
                            eventListener.onItemSelected(pos);
                        }
                    }
                    catch (Exception ex)
                    {
                        ExceptionLogger.logException(ex);
                    }
                }

            });

            // Only rows whose status is ON HOLD, in any case, forward the tap, passing
            // registrationNo to the action listener.
            holder.cardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (report.status.equalsIgnoreCase("ON HOLD") && actionListener != null)
                    {
                        actionListener.onDownloadRequested(report, false, "", true, report.registrationNo);
                    }
                }

            });
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * The method handles business logic related on binding {@SipSummary and @FlexiInvestSummary}
     */
    private void bindSipSummary(MFSIPorFlexiSummeryReportModel report, SipSummaryViewHolder holder, int pos)
    {
        // Shared by both summary report types; any exception is logged and the rest of the row is
        // left as the previous binding set it.
        try
        {
            holder.schemeName.setText(report.schemeName);

            holder.categorySubCategory.setText(report.category + (report.subCategory.trim().isEmpty() ? "" : " - " + report.subCategory));

            if(report.folioNo.trim().isEmpty())
            {
                holder.folioNo.setText("Folio No: N/A");
            }
            else
            {
                holder.folioNo.setText("Folio No: " + report.folioNo);
            }

            // The first-purchase line appears only for Flexi - Invest Summary rows that are
            // expanded, so it stays hidden in SIP Summary even when expanded.
            if (reportType.equals("Flexi - Invest Summary") && report.flag)
            {
                holder.firstPurchaseLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.firstPurchaseLayout.setVisibility(View.GONE);
            }

            // Filled with tradeType for every row, even while the layout is hidden.
            holder.firstPurchase.setText(report.tradeType);

            // The amount view shows registrationNo, which the card tap passes on as well.
            holder.amount.setText(report.registrationNo);
            holder.status.setText(report.status);

            // Started, Active or Completed are green, Accepted orange, Cancelled, Expired or
            // Rejected red, and any other status the theme text colour.
            if (report.status.equalsIgnoreCase("Started") || report.status.equalsIgnoreCase("Active") || report.status.equalsIgnoreCase("Completed"))
            {
                holder.status.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.feedGreenStyle));
            }
            else if (report.status.equalsIgnoreCase("Accepted"))
            {
                holder.status.setTextColor(activity.getResources().getColor(ColorResources.orange));
            }
            else if(report.status.equalsIgnoreCase("Cancelled") || report.status.equalsIgnoreCase("Expired") || report.status.equalsIgnoreCase("Rejected"))
            {
                holder.status.setTextColor(ContextCompat.getColor(activity, ColorResources.red));
            }
            else
            {
                holder.status.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
            }

            holder.startDate.setText(AppConfig.getInstance().formatDate(report.amount, "dd-MMM-yyyy"));

            // A value containing a slash is read as dd/MM/yyyy and rewritten as dd-MMM-yyyy; a
            // value without a slash is shown unchanged, on the assumption that it is already in
            // display form.
            if (report.startDate.contains("/"))
            {
                holder.endDate.setText(AppConfig.getInstance().convertDateFormat(report.startDate, "dd/MM/yyyy", "dd-MMM-yyyy"));
            }
            else
            {
                holder.endDate.setText(report.startDate);
            }

            // The info icon shows only for Cancelled rows; tapping it shows the row's remarks in a
            // tooltip.
            if(report.status.equalsIgnoreCase("Cancelled"))
            {
                holder.statusIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.statusIcon.setVisibility(View.GONE);
            }

            //orange tint programmatically
            holder.statusIcon.setColorFilter(ContextCompat.getColor(activity, ColorResources.orange), PorterDuff.Mode.MULTIPLY);

            // showTooltip reads report.remarks and picks tooltip colours from the current theme.
            holder.statusIcon.setOnClickListener(view -> showTooltip(report, holder, view));

            // When orderId is null, the view is cleared.
            if (report.orderId != null)
            {
                holder.sipOrderId.setText(report.orderId);
            }
            else
            {
                holder.sipOrderId.setText("");
            }

            // The frequency label comes from OrderNomineeHelper.getFrequencyLabel applied to
            // tenure; executed shows sipDate and balance shows report.frequency.
            holder.frequency.setText(OrderNomineeHelper.getFrequencyLabel(report.tenure));
            holder.executedInstallment.setText(String.valueOf(report.sipDate));
            holder.balanceInstallment.setText(report.frequency);

            // getDematLabel turns holdingMode into the text shown in the mode view.
            holder.mode.setText(OrderNomineeHelper.getDematLabel(report.holdingMode));

            // Same rule as the order card: "0" or "Y", in any case, reads Yes and any other value
            // No.
            if (report.activeFlag.equalsIgnoreCase("0") || report.activeFlag.equalsIgnoreCase("Y"))
            {
                holder.autoSweep.setText("Yes");
            }
            else
            {
                holder.autoSweep.setText("No");
            }

           if (report.bankMandate.equalsIgnoreCase("yes"))
           {
            holder.bankMandateQuestion.setVisibility(View.VISIBLE);
               holder.bankMandate.setText("Yes");
           }
            else
           {
            holder.bankMandateQuestion.setVisibility(View.GONE);
                holder.bankMandate.setText("No");
           }

            holder.bankMandateQuestion.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);

                    int xPos = location[0];

                    // Here sipRef holds the mandate id to look up; the lookup and tooltip text
                    // match the SIP-without-mandate card.
                    if (!report.sipRef.isEmpty())
                    {
                        if (MFProfile.getInstance().bankMandates.size() > 0)
                        {
                            for (MFProfile.CustomerBankMandateDetails mandate : MFProfile.getInstance().bankMandates)
                            {
                                if (mandate.mandateId.equalsIgnoreCase(report.sipRef))
                                {
                                    AppConfig.getInstance().showTooltip(activity, holder.bankMandateQuestion, mandate.bankName + "\n" + mandate.accountNumber + " - " + activity.getString(ResourceIds2.placeholder_current_value, mandate.amount) + "\n" + "(" + mandate.mandateType + ")", Gravity.START, 2, xPos, popupListener);
                                    break;
                                }
                            }
                        }
                    }
                }

            });

            // flag drives the category block and the view-more layouts the same way as on the
            // order card.
            if (report.flag)
            {
                holder.categoryLayout.setVisibility(View.VISIBLE);
                holder.viewMoreAltLayout.setVisibility(View.VISIBLE);
                holder.viewMoreLayout.setVisibility(View.GONE);
            }
            else
            {
                holder.categoryLayout.setVisibility(View.GONE);
                holder.viewMoreAltLayout.setVisibility(View.GONE);
                holder.viewMoreLayout.setVisibility(View.VISIBLE);
            }

            if (report.neoFlag != null && report.neoFlag.equalsIgnoreCase("ORO"))
            {
                holder.neoIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.neoIcon.setVisibility(View.GONE);
            }

            holder.viewMoreLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        int size = reportModels.size();
                        for (int index = 0; index < size; index++)
                        {
                            if (reportModels.get(index).flag)
                            {
                                reportModels.get(index).flag = false;
                            }
                        }

                        // No bounds check here; a stale pos throws and the catch logs it after
                        // every flag was already cleared.
                        reportModels.get(pos).flag = true;

                        notifyDataSetChanged();

                        if (eventListener != null)
                        {
                            eventListener.onItemSelected(pos);
                        }
                    }
                    catch (Exception ex)
                    {
                        ExceptionLogger.logException(ex);
                    }
                }

            });

            holder.viewLessLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // A stale pos throws and is logged by the catch before any redraw.
                        reportModels.get(pos).flag = false;

                        notifyDataSetChanged();

                        if (eventListener != null)
                        {
                            eventListener.onItemSelected(pos);
                        }
                    }
                    catch (Exception ex)
                    {
                        ExceptionLogger.logException(ex);
                    }
                }

            });

            holder.cardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                // Tapping forwards the row only when its status is Started, Active or Accepted and
                // an action listener is set; other statuses ignore the tap.
                if ((report.status.equalsIgnoreCase("Started") || report.status.equalsIgnoreCase("Active") || report.status.equalsIgnoreCase("Accepted")) && actionListener != null)
                    {
                        actionListener.onDownloadRequested(report, false, "", true, report.registrationNo);
                    }
                }

            });

            // Unauthorized is underlined to mark it as tappable; the tap only acts when the status
            // is also Hold.
            if (report.authorizationStatus.equalsIgnoreCase("Unauthorized"))
            {
                holder.authStatus.setText(Html.fromHtml("<u>" + report.authorizationStatus + "</u>"));
            }
            else
            {
                holder.authStatus.setText(report.authorizationStatus);
            }

            holder.authStatus.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Opens the release screen only for unauthorized rows on Hold; other
                    // combinations ignore the tap.
                    if (report.authorizationStatus.equalsIgnoreCase("Unauthorized") && report.status.equalsIgnoreCase("Hold"))
                    {
                        // AppConfig.isReleaseOrderOpening is a shared static guard: while it is
                        // true, further taps return without starting a second
                        // ReleaseOrderActivity.
                        if (AppConfig.isReleaseOrderOpening)
                        {
                            return;
                        }

                        // Set before startActivity, so a quick second tap in the same frame
                        // already sees it as true.
                        AppConfig.isReleaseOrderOpening = true;

                        Intent intent = new Intent(activity, ReleaseOrderActivity.class);
                        // The whole model travels in the intent under the key reportModel.
                        intent.putExtra("reportModel", report);

                        activity.startActivity(intent);
                    }
                }

            });
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * The method handles business logic related on binding @MFAutoPayMandateModel
     */
    private void bindAutoPayMandate(MFAutoPayMandateModel report, AutoPayMandateViewHolder holder)
    {
        // The bank line is built from the bankName_amount_placeholder string with the bank name
        // and the amount converted to text.
        holder.bankName.setText(activity.getString(ResourceIds2.bankName_amount_placeholder, report.bankName, String.valueOf(report.amount)));

        // mandateId goes through String.valueOf, and noOfSip likewise shows sipCount as text.
        holder.mandateId.setText(String.valueOf(report.mandateId));

        holder.mandateType.setText(report.channelCode);
        holder.accountNo.setText(report.accountNumber);
        holder.startDate.setText(report.startDate);
        holder.noOfSip.setText(String.valueOf(report.sipCount));
        holder.mandateStatus.setText(report.status);

        // ACTIVE or APPROVED are green, REJECTED red, UNDER PROCESSING or CANCELLATION REQUEST
        // UNDERPROCESS yellow, and any other status the theme text colour; matching ignores case.
        if (report.status.equalsIgnoreCase("ACTIVE") || report.status.equalsIgnoreCase("APPROVED"))
        {
            holder.mandateStatus.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.feedGreenStyle));
        }
        else if(report.status.equalsIgnoreCase("REJECTED"))
        {
            holder.mandateStatus.setTextColor(ContextCompat.getColor(activity, ColorResources.red));
        }
        else if(report.status.equalsIgnoreCase("UNDER PROCESSING") || report.status.equalsIgnoreCase("CANCELLATION REQUEST UNDERPROCESS"))
        {
            holder.mandateStatus.setTextColor(ContextCompat.getColor(activity, ColorResources.lightningYellow));
        }
        else
        {
            holder.mandateStatus.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
        }

        // Expiry precedence runs Until Cancelled, then endDate, then "-". untilCancelled
        // must be non-null.
        if (report.untilCancelled.equalsIgnoreCase("Y"))
        {
            holder.mandateExpiry.setText("Until Cancelled");
        }
        else if (!TextUtils.isEmpty(report.endDate))
        {
            holder.mandateExpiry.setText(report.endDate);
        }
        else
        {
            holder.mandateExpiry.setText("-");
        }

        // Each mandate card forwards its model to onMandateAction when an action listener is set.
        holder.cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (actionListener != null)
                {
                    actionListener.onMandateAction(report);
                }
            }

        });
    }

    /**
     * The method handles business logic related on binding @MFDividendReportModel
     */
    private void bindDividend(MFDividendReportModel report, DividendViewHolder holder)
    {
        holder.schemeName.setText(report.schemeName);

        // The dividend date is made by formatting report.dividendId with dd-MMM-yyyy.
        holder.dividendDate.setText(AppConfig.getInstance().formatDate(report.dividendId, "dd-MMM-yyyy"));

        // A blank folio shows a bare N/A; folioNo must be non-null.
        if (report.folioNo.trim().isEmpty())
        {
            holder.folioNo.setText("N/A");
        }
        else
        {
            holder.folioNo.setText(report.folioNo);
        }

        // Paid shows transactionMode and reinvested shows transactionType2, both through
        // String.valueOf.
        holder.dividendPaid.setText(String.valueOf(report.transactionMode));
        holder.dividendReinvested.setText(String.valueOf(report.transactionType2));
    }
    // END OF BIND METHODS FOR DIFFERENT TYPES OF REPORTS *******************************************************************


    // SUPPORT METHODS
    private void showOrderStatusDialog(MFOrderReportModel report, View view)
    {
        // Rejected orders, in any case, get a dialog with a PLACE NEW ORDER button whose message
        // embeds authStatus through rejected_msg; other statuses show authStatus as is with an
        // empty button label.
        if (report.status.equalsIgnoreCase("rejected"))
        {
            DialogBoxes appDialogs = new DialogBoxes(activity);
            appDialogs.setCancelListener(new DialogBoxes.CancelListener()
            {
                @Override
                public void onDismissed(Dialog dialog)
                {
                    // On dismissal the fragment host listener gets action 5 with a new
                    // ConnectionState and a null third argument.
                    ConnectionState connectionState = new ConnectionState();
                    FragmentHost.getInstance().getListener().onItemAction(5, connectionState, null);
                }

            });

            appDialogs.showPayNowDialog("Order Status : " + report.status, activity.getString(ResourceIds2.rejected_msg, report.authStatus), "0", true, "PLACE NEW ORDER", true);
        }
        else
        {
            DialogBoxes appDialogs = new DialogBoxes(activity);
            appDialogs.showPayNowDialog("Order Status : " + report.status, report.authStatus, "0", true, "", true);
        }
    }

    private void onPaymentStatusClicked(MFOrderReportModel report, View view)
    {
        // Three cases, checked in order: a DEMAT order showing Pay Now while on Hold opens the
        // release screen, an unpaid accepted order offers payment, and in process shows an
        // information dialog. Any other combination ignores the tap.
        if (report.holdingMode == HoldingForm.DEMAT && report.paymentStatus.equalsIgnoreCase("Pay Now") && report.status.equalsIgnoreCase("Hold"))
        {
            // Shares the isReleaseOrderOpening guard with openReleaseOrder and the SIP summary
            // card, so only one release screen is started while it is set.
            if (AppConfig.isReleaseOrderOpening)
            {
                return;
            }

            AppConfig.isReleaseOrderOpening = true;

            Intent intent = new Intent(activity, ReleaseOrderActivity.class);
            intent.putExtra("reportModel", report);

            activity.startActivity(intent);
        }
        else if (report.paymentStatus.equalsIgnoreCase("Unpaid") && report.status.equalsIgnoreCase("Accepted"))//Pay now option
        {
            // The pay listener receives whether the user chose API payment and which transaction
            // type; both are passed to fetchBseExchangeCode along with the order id as text.
            DialogBoxes appDialogs = new DialogBoxes(activity);
            appDialogs.setPayListener(new DialogBoxes.PayListener()
            {
                @Override
                public void onPaymentConfirm(Dialog dialog, boolean isApiPayment, String transactionType)
                {
                    fetchBseExchangeCode(String.valueOf(report.orderId), isApiPayment, transactionType);
                }

            });

            // This dialog passes schemeCode as its third argument, where the other dialogs here
            // pass "0".
            appDialogs.showPayNowDialog("Payment Status : " + report.paymentStatus, activity.getString(ResourceIds2.payNowMsg), report.schemeCode, true, "PAY NOW", true);
        }
        else if(report.paymentStatus.equalsIgnoreCase("in process"))
        {
            // Informational only: no pay listener is set, so the dialog just shows the in-process
            // message.
            DialogBoxes appDialogs = new DialogBoxes(activity);
            appDialogs.showPayNowDialog("Payment Status : " + report.paymentStatus, activity.getString(ResourceIds2.inprocees_paynow), "0", true, "", true);
        }
    }

    private void onPayNowClicked(MFOrderReportModel report, View view)
    {
        // Only fresh or additional purchases that are unpaid and Accepted reach the action
        // listener; any other investment type or status ignores the card tap.
        if (report.investmentType == TransactionType.FRESH_PURCHASE || report.investmentType == TransactionType.ADDITIONAL_PURCHASE)
        {
            if (report.paymentStatus.equalsIgnoreCase("unpaid") && report.status.equalsIgnoreCase("Accepted"))
            {
                if (actionListener != null)
                {
                    actionListener.onDownloadRequested(report, false, "", false, "");
                }
            }
        }
    }

    private void openReleaseOrder(MFOrderReportModel report, View view)
    {
        // Requires both Unauthorized and Hold; the Unauthorized text alone is underlined even when
        // the status is something else, but then a tap does nothing.
        if (report.authorizationStatus.equalsIgnoreCase("Unauthorized") && report.status.equalsIgnoreCase("Hold"))
        {
            if (AppConfig.isReleaseOrderOpening)
            {
                return;
            }

            AppConfig.isReleaseOrderOpening = true;

            Intent intent = new Intent(activity, ReleaseOrderActivity.class);
            intent.putExtra("reportModel", report);

            activity.startActivity(intent);
        }
    }

    private void fetchBseExchangeCode(String orderNumber, boolean isApiPayment, String transactionType)
    {
        // The one request parameter, dionOrderNumber, carries the order id passed in as text.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("dionOrderNumber", orderNumber);

        // A progress indicator is shown before the request; onSuccess and onFailure each hide it.
        AppConfig.getInstance().showProgress(activity, true);

        // OrderRequestTask gets the activity, the endpoint, request code 2006, the parameters and
        // a listener; the request starts only at execute below.
        OrderRequestTask payNowTask = new OrderRequestTask(activity, "https://dftmobile.broker.example/skdftmutualfund/service/mfOrder/bseCode", 2006, params, new OrderRequestTask.OrderRequestListener()
        {
            @Override
            public void onSuccess(String response)
            {
                // The raw response is written to the log under the tag mfi before it is parsed.
                LogHelper.logError("mfi", "ASYNC_TASK_MFI_BSE_EXCHANGE_CODE = " + response);

                AppConfig.getInstance().hideProgress();

                // Response is pipe-separated payment details
                String[] parts = response.split("\\|", -1);

                // split takes a regular expression, so the pipe is escaped. A bare "|" would match
                // the empty string and split between every character. The response needs at least
                // six fields, indices 0 to 5. With fewer, onSuccess returns without opening the
                // payment flow, after the progress has already been hidden.
                if (parts.length < 6)
                {
                    return;
                }

                // Because split was given limit -1, trailing empty fields are kept: "a|b|c|d|e|"
                // gives six parts with parts[5] empty, so it still passes the length check above.
                JSONArray jsonArray = new JSONArray().put(parts[0]);

                // Fields go to openPayNow in this order: parts[1], a one-element JSONArray holding
                // parts[0], parts[3], parts[4], parts[2], the order number, then parts[5]. For
                // "a|b|c|d|e|f" that is b, ["a"], d, e, c, the order number and f, followed by the
                // payment flags, LUMPSUM and the listener.
                OrderNomineeHelper.openPayNow(activity, parts[1], jsonArray, parts[3], parts[4], parts[2], orderNumber, parts[5], isApiPayment, transactionType, "LUMPSUM", new MFWebViewActivity.StatusListener()
                {
                    @Override
                    public void onStatusReceived(String status)
                    {
                        // The result is handled first and the refresh request follows, so the list
                        // reloads after the payment outcome has been processed.
                        OrderNomineeHelper.handlePayNowResult(activity, status, isApiPayment, false);

                        if (eventListener != null)
                        {
                            eventListener.onRefreshRequested();
                        }
                    }

                }, null);
            }

            @Override
            public void onFailure(boolean hasUserInteraction)
            {
                // A failure only hides the progress; no dialog opens and no refresh is requested.
                AppConfig.getInstance().hideProgress();
            }

        });

        // Starts the request built above; the result arrives through the listener callbacks.
        payNowTask.execute();
    }

    private void showTooltip(MFSIPorFlexiSummeryReportModel report, SipSummaryViewHolder holder, View view)
    {
        // The tooltip text is the row's remarks, passed both as a plain string and as a
        // SpannableString.
        String tooltipText = report.remarks;
        SpannableString spanString = new SpannableString(tooltipText);
        int theme = ThemeManager.currentTheme;

        // Theme 0 uses tooltipbg_black and theme 1 tooltipbg_white with the colour pair swapped;
        // any other theme value shows no tooltip.
        if (theme == 0)
        {
            AppConfig.getInstance().showTooltip(activity, holder.statusIcon, spanString.toString(), Gravity.BOTTOM, 1, 0, null, DrawableIds.tooltipbg_black, ColorResources.whiteColor, ColorResources.black, spanString);
        }
        else if (theme == 1)
        {
            AppConfig.getInstance().showTooltip(activity, holder.statusIcon, spanString.toString(), Gravity.BOTTOM, 1, 0, null, DrawableIds.tooltipbg_white, ColorResources.black, ColorResources.whiteColor, spanString);
        }
    }
    // END OF SUPPORT METHODS

    // DATA MANAGEMENT METHODS FOR RECYCLERVIEW ***************************************************************************************
    public void setEventListener(OnAdapterEventListener eventListener)
    {
        // May be set to null to stop notifications; each use is null-checked.
        this.eventListener = eventListener;
    }

    public void setReportType(String reportType)
    {
        // Changing this alone doesn't redraw; rows pick up the new view type only on the next
        // notify call, such as the one in updateData.
        this.reportType = reportType;
    }

    public void setPopupListener(TooltipCallback popupListener)
    {
        this.popupListener = popupListener;
    }

    @Override
    public int getItemCount()
    {
        // The count follows the current list, so updateData has to be used when the list is
        // replaced.
        return reportModels.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position gets the same type because only reportType is read: Order Report and any
        // unknown string give 0, then SIP Summary 1, SIP Without Active Mandate 2, Flexi - Invest
        // Summary 3, Dividend Report 4 and Auto-Invest Mandate 5.
        switch (reportType)
        {
            case "Order Report":
            default:
                return 0;
            case "SIP Summary":
                return 1;
            case "SIP Without Active Mandate":
                return 2;
            case "Flexi - Invest Summary":
                return 3;
            case "Dividend Report":
                return 4;
            case "Auto-Invest Mandate":
                return 5;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos)
    {
        // The item's runtime class must match reportType; when it doesn't, no branch runs and the
        // holder's views keep whatever they showed before.
        MFReportModel item = reportModels.get(pos);

        // The holder cast matches because onCreateViewHolder picked the holder class from the same
        // reportType through getItemViewType.
        if (reportType.equals("Order Report") && item instanceof MFOrderReportModel)
        {
            bindOrderReport((MFOrderReportModel) item, (OrderViewHolder) holder, pos);
        }
        else if (reportType.equals("SIP Summary") && item instanceof MFSIPorFlexiSummeryReportModel)
        {
            bindSipSummary((MFSIPorFlexiSummeryReportModel) item, (SipSummaryViewHolder) holder, pos);
        }
        else if (reportType.equals("SIP Without Active Mandate") && item instanceof GarneVelWithoutActiveMandateReportModel)
        {
            bindSipWithoutMandate((GarneVelWithoutActiveMandateReportModel) item, (SipWithoutMandateViewHolder) holder, pos);
        }
        else if (reportType.equals("Flexi - Invest Summary") && item instanceof MFSIPorFlexiSummeryReportModel)
        {
            // Flexi rows reuse bindSipSummary, which checks reportType itself to decide whether
            // the first-purchase line may show.
            bindSipSummary((MFSIPorFlexiSummeryReportModel) item, (SipSummaryViewHolder) holder, pos);
        }
        else if (reportType.equals("Dividend Report") && item instanceof MFDividendReportModel)
        {
            bindDividend((MFDividendReportModel) item, (DividendViewHolder) holder);
        }
        else if (reportType.equals("Auto-Invest Mandate") && item instanceof MFAutoPayMandateModel)
        {
            bindAutoPayMandate((MFAutoPayMandateModel) item, (AutoPayMandateViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // View types 1 and 3 share one layout and holder; the final branch serves type 5 and any
        // other value.
        if (viewType == 0)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_order_report_cardview, parent, false);
            return new OrderViewHolder(itemView);
        }
        else if (viewType == 1 || viewType == 3)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_sip_or_flexi_report_cardview, parent, false);
            return new SipSummaryViewHolder(itemView);
        }
        else if (viewType == 2)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_sip_without_active_mandate_cardview, parent, false);
            return new SipWithoutMandateViewHolder(itemView);
        }
        else if (viewType == 4)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_dividend_report_cardview, parent, false);
            return new DividendViewHolder(itemView);
        }
        else
        {
            // Reached for view type 5; getItemViewType never returns anything above 5.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_auto_pay_mandate_cardview, parent, false);
            return new AutoPayMandateViewHolder(itemView);
        }
    }
    // END OF DATA MANAGEMENT METHODS FOR RECYCLERVIEW **************************************************************************************


    // CUSTOM METHODS
    public void updateData(ArrayList<MFReportModel> reportModels)
    {
        // Takes the caller's list by reference and redraws all rows; later flag changes from taps
        // are made on this list.
        this.reportModels = reportModels;
        notifyDataSetChanged();
    }

    public void setActionListener(OrderActionListener listener)
    {
        // Replacing or clearing the listener affects taps from then on, since each handler reads
        // the field when it runs.
        this.actionListener = listener;
    }
    // END OF CUSTOM METHODS
}
