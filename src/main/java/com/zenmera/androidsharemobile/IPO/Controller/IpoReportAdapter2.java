/*
 * Binds IpoReport records to rows of an IPO order report, recycling row views through a
 * ReportRowHolder kept in each view's tag. Each bind fills ids, demat account, quantity, price,
 * value, timestamps and allotment, then maps the auth status code and status text to labels and
 * colours. Taps on the bid and auth status show tooltips through AppConfig with the
 * TooltipCallback. Taps on the check view and on the row report the bound position to the
 * CardActionListener, so both listeners must be set before rows are tapped. setReports swaps the
 * data and redraws.
 */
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

class IpoReportAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<IpoReport> reports;
    private CardActionListener clickListener;
    private TooltipCallback actionListener;
    private Context context;

    public IpoReportAdapter2(Context context, ArrayList<IpoReport> arrayList) {
        // If getting the inflater throws, the exception is logged and reported instead of
        // rethrown, and reports and context stay unset.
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

    public void setReports(ArrayList<IpoReport> reports) {
        this.reports = reports;
        // Redraws visible rows, and positions passed to clickListener then refer to the new list.
        notifyDataSetChanged();
    }


    public int getCount() {
        // reports must be non-null here, since size() is called on it directly.
        return this.reports.size();
    }


    public Object getItem(int i) {
        return this.reports.get(i);
    }


    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ReportRowHolder reportRowHolder;
        View rowView;
        String authStatusText;
        // Views are inflated and looked up once per new row. Recycled rows reuse the holder, so
        // every field set below must be set on every path, or an old row's value shows through.
        if (convertView == null) {
            rowView = this.inflater.inflate(R.layout.layout_ipo_report_row, viewGroup, false);
            reportRowHolder = new ReportRowHolder();
            reportRowHolder.category = (TextView) rowView.findViewById(R.id.tvCategory);
            reportRowHolder.bidNumber = (TextView) rowView.findViewById(R.id.tvBidNumber);
            reportRowHolder.appNo = (TextView) rowView.findViewById(R.id.tvAppNo);
            reportRowHolder.dematAccNo = (TextView) rowView.findViewById(R.id.tvDematAccNo);
            reportRowHolder.quantity = (TextView) rowView.findViewById(R.id.tvQty);
            reportRowHolder.price = (TextView) rowView.findViewById(R.id.tvPrice);
            reportRowHolder.value = (TextView) rowView.findViewById(R.id.tvValue);
            reportRowHolder.bidStatus = (TextView) rowView.findViewById(R.id.tvBidStatus);
            reportRowHolder.dateTime = (TextView) rowView.findViewById(R.id.tvDateTime);
            reportRowHolder.updatedDate = (TextView) rowView.findViewById(R.id.tvUpdatedDate);
            reportRowHolder.mainLayout = (LinearLayout) rowView.findViewById(R.id.llMain);
            reportRowHolder.authStatus = (TextView) rowView.findViewById(R.id.tvAuthStatus);
            reportRowHolder.check = (TextView) rowView.findViewById(R.id.tvCheck);
            reportRowHolder.allotmentQty = (TextView) rowView.findViewById(R.id.tvAllotmentQty);

            rowView.setTag(reportRowHolder);
        } else {
            rowView = convertView;
            reportRowHolder = (ReportRowHolder) rowView.getTag();
        }
        final IpoReport report = this.reports.get(position);
        // An empty or null ipoId is shown as "-".
        if (TextUtils.isEmpty(report.getIpoId())) {
            reportRowHolder.category.setText("-");
        } else {
            reportRowHolder.category.setText(report.getIpoId());
        }
        reportRowHolder.bidNumber.setText(String.valueOf(report.getBidId()));
        reportRowHolder.appNo.setText(String.valueOf(report.getApplicationNo()));
        // Status 1 shows the DP id and the account number separated by a space. Any other status
        // shows the account number alone.
        if (report.getStatus() == 1) {
            reportRowHolder.dematAccNo.setText(report.getDpId() + " " + report.getDematAccountNo());
        } else {
            // A 16-character account number is shown as two groups of 8
            if (String.valueOf(report.getDematAccountNo()).length() == 16) {
                // For example, 1203000012345678 is split into 12030000 and 12345678.
                String firstGroup = String.valueOf(report.getDematAccountNo()).substring(0, 8);
                String secondGroup = String.valueOf(report.getDematAccountNo()).substring(8);
                reportRowHolder.dematAccNo.setText(firstGroup + " " + secondGroup);
            } else {
                reportRowHolder.dematAccNo.setText(String.valueOf(report.getDematAccountNo()));
            }
        }

        long quantity = report.getQuantity();
        reportRowHolder.quantity.setText(String.valueOf(quantity));
        // The stored amount is divided by 100 keeping the fraction. For example, 12345 / 100 is
        // shown as "123.45", and with quantity 10 the value is 10 × 123.45, shown as
        // "1234.50".
        double price = report.getPriceInPaise() / 100.0;
        reportRowHolder.price.setText(String.format(Locale.US, "%.2f", price));
        reportRowHolder.value.setText(String.format(Locale.US, "%.2f", quantity * report.getPriceInPaise() / 100.0));
        // This compares against the literal text "null", not a null reference, and shows a blank
        // gray label.
        if (report.getAuthStatusCode().equalsIgnoreCase("null")) {
            reportRowHolder.authStatus.setText("");
            reportRowHolder.authStatus.setTextColor(context.getResources().getColor(R.color.gray1));
        } else {
            // Map the authorization status code to a label and colour
            if (report.getAuthStatusCode().equalsIgnoreCase("1") || report.getAuthStatusCode().equalsIgnoreCase("10") || report.getAuthStatusCode().equalsIgnoreCase("11") || report.getAuthStatusCode().equalsIgnoreCase("12")) {
                // Codes 1, 10, 11 and 12 give a blue Pending label, 100 a green Success label, and
                // 21, 31 and 110 a red Rejected label. Any other code gets an empty label and no
                // colour change, so the text colour stays whatever the recycled view last had.
                reportRowHolder.authStatus.setTextColor(context.getResources().getColor(R.color.dodgerBlue));
                authStatusText = "Pending";
            } else {
                if (report.getAuthStatusCode().equalsIgnoreCase("100")) {
                    reportRowHolder.authStatus.setTextColor(context.getResources().getColor(R.color.bnp_green));
                    authStatusText = "Success";
                } else if (report.getAuthStatusCode().equalsIgnoreCase("21") || report.getAuthStatusCode().equalsIgnoreCase("31") || report.getAuthStatusCode().equalsIgnoreCase("110")) {
                    reportRowHolder.authStatus.setTextColor(context.getResources().getColor(R.color.chartcandlered));
                    authStatusText = "Rejected";
                } else {
                    authStatusText = "";
                }
            }
            reportRowHolder.authStatus.setText(Html.fromHtml("<u>" + authStatusText + "</u>"));
        }
        // The raw status text is set first. Only Pending has its text replaced, by "Bid Accepted",
        // while the other branches change only colours.
        reportRowHolder.bidStatus.setText(Html.fromHtml("<u>" + report.getStatusText() + "</u>"));
        // A result of zero or more means the company name is in the RecentItems list. It is used
        // only when deciding whether to show the check view.
        int indexOf = RecentItems.getInstance().items.indexOf(report.getCompanyName());
        if (report.getStatusText().equalsIgnoreCase("Pending")) {
            reportRowHolder.bidStatus.setText(Html.fromHtml("<u>Bid Accepted</u>"));
            reportRowHolder.bidStatus.setTextColor(this.context.getResources().getColor(R.color.dodgerBlue));
        } else if (report.getStatusText().equalsIgnoreCase("Cancelled")) {
            reportRowHolder.bidStatus.setTextColor(this.context.getResources().getColor(R.color.gray1));
            // The visibility set in these branches is always overwritten by the check after the
            // chain.
            reportRowHolder.check.setVisibility(View.GONE);
            reportRowHolder.authStatus.setText("-");
            reportRowHolder.authStatus.setTextColor(this.context.getResources().getColor(R.color.gray1));
        } else if (report.getStatusText().equalsIgnoreCase("Rejected")) {
            reportRowHolder.bidStatus.setTextColor(this.context.getResources().getColor(R.color.chartcandlered));
            reportRowHolder.check.setVisibility(View.GONE);
            reportRowHolder.authStatus.setText("-");
            reportRowHolder.authStatus.setTextColor(this.context.getResources().getColor(R.color.gray1));
        } else if (report.getStatusText().equalsIgnoreCase("Success")) {
            reportRowHolder.bidStatus.setTextColor(this.context.getResources().getColor(R.color.bnp_green));
            reportRowHolder.check.setVisibility(View.GONE);
        } else {
            reportRowHolder.bidStatus.setTextColor(this.context.getResources().getColor(R.color.dodgerBlue));
            reportRowHolder.check.setVisibility(View.GONE);
        }
        // The check view is shown only when the company is in RecentItems and getIpoUrl is "Y",
        // ignoring case.
        if (indexOf >= 0 && report.getIpoUrl().equalsIgnoreCase("Y")) {
            reportRowHolder.check.setVisibility(View.VISIBLE);
        } else {
            reportRowHolder.check.setVisibility(View.GONE);
        }

        // Both timestamps are formatted by AppConfig as day-month-year with 24-hour time.
        reportRowHolder.dateTime.setText(AppConfig.getInstance().formatDate(report.getTimestamp(), "dd-MM-yyyy HH:mm:ss"));
        reportRowHolder.updatedDate.setText(AppConfig.getInstance().formatDate(report.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
        reportRowHolder.allotmentQty.setText(report.getAllottedQuantity());

        // The status text is stored on the row layout so the row's click handler reads it from the
        // view rather than from the report.
        reportRowHolder.mainLayout.setTag(report.getStatusText());

        // No tooltip is shown when ipoCode is the text "null". The captured report is the one
        // bound at this bind, because the listener is replaced each time.
        reportRowHolder.bidStatus.setOnClickListener(v -> {
            if (!report.getIpoCode().equalsIgnoreCase("null"))
                AppConfig.getInstance().showTooltip(context, v, report.getIpoCode(),
                        80, 1, 0, actionListener
                );
        });

        reportRowHolder.authStatus.setOnClickListener(v -> {
            // For code 100 the subscription status is appended after a space, for example the
            // blocked text followed by " " and the status.
            String tooltipText = report.getAmountBlockedText();
            if (report.getAuthStatusCode().equalsIgnoreCase("100"))
                tooltipText += " " + report.getSubscriptionStatus();
            // Checks the label currently displayed, so rows that show "-" (Cancelled or Rejected)
            // ignore the tap.
            if (!((TextView) v).getText().toString().equalsIgnoreCase("-"))
                AppConfig.getInstance().showTooltip(context, v, tooltipText,
                        80, 1, 0, actionListener
                );
        });

        // The position is captured at bind time. Listeners are replaced on every bind, so a
        // recycled row reports its current position. clickListener must be set before rows are
        // clicked.
        reportRowHolder.check.setOnClickListener(v -> {
            clickListener.onScrolledTo(position);
        });
        reportRowHolder.mainLayout.setOnClickListener(v -> {
            // A row opens only when its status is Pending or AfterHour and getCutoffTime is "N",
            // both ignoring case. Other rows ignore the tap.
            if ("Pending".equalsIgnoreCase(String.valueOf(v.getTag())) ||
                    "AfterHour".equalsIgnoreCase(String.valueOf(v.getTag()))) {
                if (report.getCutoffTime().equalsIgnoreCase("N")) {
                    clickListener.onItemClicked(position);
                }
            }
        });
        // Uses the same alternating scheme by theme and position parity: even rows get offWhite2
        // or black, and odd rows get whiteColor or black3.
        if (ThemeManager.currentTheme == 0) {
            if (position % 2 == 0) {
                rowView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.offWhite2, null));
            } else {
                rowView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
            }
        } else {
            if (position % 2 == 0) {
                rowView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            } else {
                rowView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));
            }
        }
        return rowView;
    }


    /**
     * Caches the looked-up row views so recycled rows skip findViewById.
     */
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
