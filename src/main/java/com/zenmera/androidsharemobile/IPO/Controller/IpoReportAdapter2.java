package com.zenmera.androidsharemobile.IPO.Controller;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zenmera.androidsharemobile.IPO.Model.IpoReport;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment.CardActionListener;
import com.zenmera.androidsharemobile.R;

import app.codec.AppConfig;
import app.codec.TooltipCallback;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import session.RecentItems;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter that renders one IpoReport per row. Rows are recycled through a ReportRowHolder stored
 * as the view tag, so every field, colour and visibility must be set again on each bind.
 */
class IpoReportAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<IpoReport> reports;
    private CardActionListener clickListener;
    private TooltipCallback actionListener;
    private Context context;

    public IpoReportAdapter2(Context context, ArrayList<IpoReport> arrayList) {
        try {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.reports = arrayList;
            this.context = context;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this.context).logHandledError("IpoDataAdapter", "Error", e.getMessage(), "IpoDataAdapter");
        }
    }

    public void setClickListener(CardActionListener eventListener) {
        this.clickListener = eventListener;
    }

    public void setActionListener(TooltipCallback eventListener) {
        this.actionListener = eventListener;
    }

    /**
     * Keeps the given list itself and redraws. The list must not be null, because getCount reads
     * its size.
     */
    public void setReports(ArrayList<IpoReport> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }


    public int getCount() {
        return this.reports.size();
    }


    public Object getItem(int i) {
        return this.reports.get(i);
    }


    /**
     * The id is just the position, so ids change whenever setReports supplies a different list.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ReportRowHolder reportRowHolder;
        View view2;
        String str;
        // Views are looked up only when a new row is inflated. Recycled rows reuse the holder
        // saved in the tag.
        if (view == null) {
            view2 = this.inflater.inflate(R.layout.layout_ipo_report_row, viewGroup, false);
            reportRowHolder = new ReportRowHolder();
            reportRowHolder.category = (TextView) view2.findViewById(R.id.tvCategory);
            reportRowHolder.bidNumber = (TextView) view2.findViewById(R.id.tvBidNumber);
            reportRowHolder.appNo = (TextView) view2.findViewById(R.id.tvAppNo);
            reportRowHolder.dematAccNo = (TextView) view2.findViewById(R.id.tvDematAccNo);
            reportRowHolder.quantity = (TextView) view2.findViewById(R.id.tvQty);
            reportRowHolder.price = (TextView) view2.findViewById(R.id.tvPrice);
            reportRowHolder.value = (TextView) view2.findViewById(R.id.tvValue);
            reportRowHolder.bidStatus = (TextView) view2.findViewById(R.id.tvBidStatus);
            reportRowHolder.dateTime = (TextView) view2.findViewById(R.id.tvDateTime);
            reportRowHolder.updatedDate = (TextView) view2.findViewById(R.id.tvUpdatedDate);
            reportRowHolder.mainLayout = (LinearLayout) view2.findViewById(R.id.llMain);
            reportRowHolder.authStatus = (TextView) view2.findViewById(R.id.tvAuthStatus);
            reportRowHolder.check = (TextView) view2.findViewById(R.id.tvCheck);
            reportRowHolder.allotmentQty = (TextView) view2.findViewById(R.id.tvAllotmentQty);

            view2.setTag(reportRowHolder);
        } else {
            view2 = view;
            reportRowHolder = (ReportRowHolder) view2.getTag();
        }
        final IpoReport ipoReport2 = this.reports.get(i);
        if (TextUtils.isEmpty(ipoReport2.getIpoId())) {
            reportRowHolder.category.setText("-");
        } else {
            reportRowHolder.category.setText(ipoReport2.getIpoId());
        }
        reportRowHolder.bidNumber.setText(String.valueOf(ipoReport2.getSubscribedAmount()));
        reportRowHolder.appNo.setText(String.valueOf(ipoReport2.getStartTime()));
        if (ipoReport2.getStatus() == 1) {
            reportRowHolder.dematAccNo.setText(ipoReport2.getBidRange() + " " + ipoReport2.getCloseTime());
        } else {
            // A 16-character account number is shown as two groups of 8
            if (String.valueOf(ipoReport2.getCloseTime()).length() == 16) {
                // For example, "1234567812345678" is shown as "12345678 12345678".
                String substring = String.valueOf(ipoReport2.getCloseTime()).substring(0, 8);
                String substring2 = String.valueOf(ipoReport2.getCloseTime()).substring(8);
                reportRowHolder.dematAccNo.setText(substring + " " + substring2);
            } else {
                reportRowHolder.dematAccNo.setText(String.valueOf(ipoReport2.getCloseTime()));
            }
        }

        long minInvest = ipoReport2.getMinInvest();
        reportRowHolder.quantity.setText(String.valueOf(minInvest));
        // The stored amount is divided by 100 keeping the fraction. For example, 12345 / 100 is
        // shown as "123.45", and with minInvest 10 the value is 10 × 123.45, shown as
        // "1234.50".
        double maxInvest = ipoReport2.getMaxInvest() / 100.0;
        reportRowHolder.price.setText(String.format(Locale.US, "%.2f", maxInvest));
        reportRowHolder.value.setText(String.format(Locale.US, "%.2f", minInvest * ipoReport2.getMaxInvest() / 100.0));
        // This compares against the text "null", not a Java null. Such a report gets a blank grey
        // label.
        if (ipoReport2.getLastUpdate().equalsIgnoreCase("null")) {
            reportRowHolder.authStatus.setText("");
            reportRowHolder.authStatus.setTextColor(context.getResources().getColor(R.color.gray1));
        } else {
            // Map the authorization status code to a label and colour
            if (ipoReport2.getLastUpdate().equalsIgnoreCase("1") || ipoReport2.getLastUpdate().equalsIgnoreCase("10") || ipoReport2.getLastUpdate().equalsIgnoreCase("11") || ipoReport2.getLastUpdate().equalsIgnoreCase("12")) {
                reportRowHolder.authStatus.setTextColor(context.getResources().getColor(R.color.dodgerBlue));
                str = "Pending";
            } else {
                if (ipoReport2.getLastUpdate().equalsIgnoreCase("100")) {
                    reportRowHolder.authStatus.setTextColor(context.getResources().getColor(R.color.bnp_green));
                    str = "Success";
                } else if (ipoReport2.getLastUpdate().equalsIgnoreCase("21") || ipoReport2.getLastUpdate().equalsIgnoreCase("31") || ipoReport2.getLastUpdate().equalsIgnoreCase("110")) {
                    reportRowHolder.authStatus.setTextColor(context.getResources().getColor(R.color.chartcandlered));
                    str = "Rejected";
                } else {
                    // Codes not listed above give an empty underlined label.
                    str = "";
                }
            }
            reportRowHolder.authStatus.setText(Html.fromHtml("<u>" + str + "</u>"));
        }
        // This text is set first and then replaced with "Bid Accepted" when the status is
        // "Pending".
        reportRowHolder.bidStatus.setText(Html.fromHtml("<u>" + ipoReport2.getStatusText() + "</u>"));
        // A result of 0 or more means the company name is in RecentItems. Together with getIpoUrl
        // "Y", this decides the check view below.
        int indexOf = RecentItems.getInstance().items.indexOf(ipoReport2.getCompanyName());
        if (ipoReport2.getStatusText().equalsIgnoreCase("Pending")) {
            reportRowHolder.bidStatus.setText(Html.fromHtml("<u>Bid Accepted</u>"));
            reportRowHolder.bidStatus.setTextColor(this.context.getResources().getColor(R.color.dodgerBlue));
        } else if (ipoReport2.getStatusText().equalsIgnoreCase("Cancelled")) {
            reportRowHolder.bidStatus.setTextColor(this.context.getResources().getColor(R.color.gray1));
            reportRowHolder.check.setVisibility(View.GONE);
            // The "-" label also suppresses the auth-status tooltip, because its click handler
            // skips that text.
            reportRowHolder.authStatus.setText("-");
            reportRowHolder.authStatus.setTextColor(this.context.getResources().getColor(R.color.gray1));
        } else if (ipoReport2.getStatusText().equalsIgnoreCase("Rejected")) {
            reportRowHolder.bidStatus.setTextColor(this.context.getResources().getColor(R.color.chartcandlered));
            reportRowHolder.check.setVisibility(View.GONE);
            reportRowHolder.authStatus.setText("-");
            reportRowHolder.authStatus.setTextColor(this.context.getResources().getColor(R.color.gray1));
        } else if (ipoReport2.getStatusText().equalsIgnoreCase("Success")) {
            reportRowHolder.bidStatus.setTextColor(this.context.getResources().getColor(R.color.bnp_green));
            reportRowHolder.check.setVisibility(View.GONE);
        } else {
            reportRowHolder.bidStatus.setTextColor(this.context.getResources().getColor(R.color.dodgerBlue));
            reportRowHolder.check.setVisibility(View.GONE);
        }
        // This runs after the status branches, so it alone decides the final visibility of the
        // check view.
        if (indexOf >= 0 && ipoReport2.getIpoUrl().equalsIgnoreCase("Y")) {
            reportRowHolder.check.setVisibility(View.VISIBLE);
        } else {
            reportRowHolder.check.setVisibility(View.GONE);
        }

        reportRowHolder.dateTime.setText(AppConfig.getInstance().formatDate(ipoReport2.getTimestamp(), "dd-MM-yyyy HH:mm:ss"));
        reportRowHolder.updatedDate.setText(AppConfig.getInstance().formatDate(ipoReport2.getBlockedAmount(), "dd-MM-yyyy HH:mm:ss"));
        reportRowHolder.allotmentQty.setText(ipoReport2.getBidCount());

        // The status text is stored so the row click handler can read it back from the clicked
        // view.
        reportRowHolder.mainLayout.setTag(ipoReport2.getStatusText());

        // No tooltip is shown when the IPO code is the text "null".
        reportRowHolder.bidStatus.setOnClickListener(view3 -> {
            if (!ipoReport2.getIpoCode().equalsIgnoreCase("null"))
                AppConfig.getInstance().showTooltip(context, view3, ipoReport2.getIpoCode(),
                        80, 1, 0, actionListener
                );
        });

        // For code "100" the subscription status is appended to the blocked-amount text.
        reportRowHolder.authStatus.setOnClickListener(view3 -> {
            String tooltipText = ipoReport2.getAmountBlockedText();
            if (ipoReport2.getLastUpdate().equalsIgnoreCase("100"))
                tooltipText += " " + ipoReport2.getSubscriptionStatus();
            if (!((TextView) view3).getText().toString().equalsIgnoreCase("-"))
                AppConfig.getInstance().showTooltip(context, view3, tooltipText,
                        80, 1, 0, actionListener
                );
        });

        // The position i is captured at bind time. Listeners are replaced on every bind, so a
        // recycled row reports its current position. clickListener must be set before rows are
        // clicked.
        reportRowHolder.check.setOnClickListener(view3 -> {
            clickListener.onScrolledTo(i);
        });
        // Only rows whose status is "Pending" or "AfterHour" and whose cutoff flag is "N" are
        // forwarded.
        reportRowHolder.mainLayout.setOnClickListener(view3 -> {
            if ("Pending".equalsIgnoreCase(String.valueOf(view3.getTag())) ||
                    "AfterHour".equalsIgnoreCase(String.valueOf(view3.getTag()))) {
                if (ipoReport2.getCutoffTime().equalsIgnoreCase("N")) {
                    clickListener.onItemClicked(i);
                }
            }
        });
        // Theme 0 uses light alternating colours and any other theme uses dark ones. Even
        // positions get offWhite2 or black.
        if (ThemeManager.currentTheme == 0) {
            if (i % 2 == 0) {
                view2.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.offWhite2, null));
            } else {
                view2.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
            }
        } else {
            if (i % 2 == 0) {
                view2.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            } else {
                view2.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));
            }
        }
        return view2;
    }


    class ReportRowHolder {
        TextView authStatus;
        TextView category;
        TextView bidNumber;
        TextView appNo;
        TextView dematAccNo;
        TextView quantity;
        TextView price;
        TextView value;
        TextView bidStatus;
        TextView dateTime;
        TextView updatedDate;
        TextView check;
        TextView allotmentQty;
        LinearLayout mainLayout;

        ReportRowHolder() {
        }
    }
}
