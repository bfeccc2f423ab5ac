/*
 * Binds IpoReport records to card rows in a RecyclerView, one card per record. onCreateViewHolder
 * inflates a card, and ViewHolder looks up its views once. onBindViewHolder then fills every
 * field, picks status colours and installs click handlers. These handlers either show tooltips
 * through AppConfig or pass the row position to the CardActionListener. setItems swaps the backing
 * list and redraws all rows. setActionListener and setPopupListener supply the callbacks the
 * handlers use, so the action listener has to be set before a card or check view is clicked.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.IPO.Model.IpoReport;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment;
import com.zenmera.androidsharemobile.R;

import app.codec.AppConfig;
import app.codec.TooltipCallback;
import session.RecentItems;

import java.util.ArrayList;
import java.util.Locale;

class IpoReportAdapter extends RecyclerView.Adapter<IpoReportAdapter.ViewHolder>{

    /**
     * Backing list read by position; the constructor and setItems store the caller's list
     * reference itself, so outside changes to it show up on the next bind.
     */
    private ArrayList<IpoReport> items;
    private Activity activity;
    /**
     * Receives card taps and check taps; both click handlers call it without a null check, so it
     * must be set before any row can be tapped.
     */
    private MarketWatchFragment.CardActionListener actionListener;
    /**
     * Passed to AppConfig.showTooltip for the bid-status and auth-status tooltips; the AfterHour
     * tooltip passes null instead.
     */
    private TooltipCallback popupListener;


    IpoReportAdapter(Activity activity, ArrayList<IpoReport> items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final IpoReport report = items.get(position);
        System.out.println(report);
        holder.companyName.setText(report.getCompanyName());
        // TextUtils.isEmpty is true for both null and "", so either case shows a dash in the
        // category view, which holds the IPO id.
        if (TextUtils.isEmpty(report.getIpoId()))
            holder.category.setText("-");
        else
            holder.category.setText(report.getIpoId());

        holder.bidNumber.setText(String.valueOf(report.getBidId()));
        holder.applicationNo.setText(String.valueOf(report.getApplicationNo()));
        // Status 1 shows the DP id followed by the account number. Otherwise a 16-character account
        // number is split after 8 characters, e.g. "1234567887654321" becomes "12345678 87654321".
        if(report.getStatus() == 1)
            holder.dematAccNo.setText(report.getDpId() + " " + report.getDematAccountNo());
        else if(String.valueOf(report.getDematAccountNo()).length() == 16){
            String firstGroup = String.valueOf(report.getDematAccountNo()).substring(0,8);
            String secondGroup = String.valueOf(report.getDematAccountNo()).substring(8);
            holder.dematAccNo.setText(firstGroup+" "+ secondGroup);
        }else
            holder.dematAccNo.setText(String.valueOf(report.getDematAccountNo()));

        long quantity = report.getQuantity();
        holder.quantity.setText(String.valueOf(quantity));
        // The stored amount is divided by 100 keeping the fraction, e.g. 12345 shows "123.45".
        // Value multiplies this by the quantity, e.g. 10 × 123.45 shows "1234.50".
        double price = report.getPriceInPaise() / 100.0;
        // Locale.US makes the decimal separator a dot whatever the device locale is.
        holder.price.setText(String.format(Locale.US,"%.2f",price));
        // The long product of quantity and paise is formed before the division, so the fraction
        // comes only from the single divide by 100.0.
        holder.value.setText(String.format(Locale.US,"%.2f",quantity * report.getPriceInPaise() / 100.0));

        // Authorisation status codes: 1, 10, 11, 12 pending; 100 success; 21, 31, 110 rejected
        if(!report.getAuthStatusCode().equalsIgnoreCase("null")){
            String auth = "";
            if (report.getAuthStatusCode().equalsIgnoreCase("1")) {
                auth = "Pending";
                holder.authStatus.setTextColor(activity.getResources().getColor(R.color.dodgerBlue));
            } else if (report.getAuthStatusCode().equalsIgnoreCase("10")) {
                auth = "Pending";
                holder.authStatus.setTextColor(activity.getResources().getColor(R.color.dodgerBlue));
            } else if (report.getAuthStatusCode().equalsIgnoreCase("11")) {
                auth = "Pending";
                holder.authStatus.setTextColor(activity.getResources().getColor(R.color.dodgerBlue));
            } else if (report.getAuthStatusCode().equalsIgnoreCase("12")) {
                auth = "Pending";
                holder.authStatus.setTextColor(activity.getResources().getColor(R.color.dodgerBlue));
            } else if (report.getAuthStatusCode().equalsIgnoreCase("100")) {
                auth = "Success";
                holder.authStatus.setTextColor(activity.getResources().getColor(R.color.bnp_green));
            } else if (report.getAuthStatusCode().equalsIgnoreCase("21")) {
                auth = "Rejected";
                holder.authStatus.setTextColor(activity.getResources().getColor(R.color.chartcandlered));
            } else if (report.getAuthStatusCode().equalsIgnoreCase("31")) {
                auth = "Rejected";
                holder.authStatus.setTextColor(activity.getResources().getColor(R.color.chartcandlered));
            } else if (report.getAuthStatusCode().equalsIgnoreCase("110")) {
                auth = "Rejected";
                holder.authStatus.setTextColor(activity.getResources().getColor(R.color.chartcandlered));
            }

            // Html.fromHtml renders the u tag, so the status appears underlined; an empty auth
            // still produces an empty underlined span.
            holder.authStatus.setText(Html.fromHtml(("<u>"+auth+ "</u>")));

        }else{
            holder.authStatus.setText("");
            holder.authStatus.setTextColor(activity.getResources().getColor(R.color.gray1));
        }

        // indexOf gives -1 when the company name is not in the shared RecentItems list; only a
        // non-negative index lets the check view show further down.
        int bidStatus = RecentItems.getInstance().items.indexOf(report.getCompanyName());

        // The raw status text is the default label; only the Pending branch replaces it, showing
        // "Bid Accepted" instead.
        holder.bidStatus.setText(Html.fromHtml("<u>"+report.getStatusText()+"</u>"));

        if (report.getStatusText().equalsIgnoreCase("Pending")){
            holder.bidStatus.setText(Html.fromHtml("<u>Bid Accepted</u>"));
            holder.bidStatus.setTextColor(activity.getResources().getColor(R.color.dodgerBlue));
        }else if (report.getStatusText().equalsIgnoreCase("Cancelled")){
            // Cancelled and Rejected both overwrite the auth status with "-", which the auth click
            // handler treats as having no tooltip.
            holder.bidStatus.setTextColor(activity.getResources().getColor(R.color.gray1));
            holder.check.setVisibility(View.GONE);
            holder.authStatus.setText("-");
            holder.authStatus.setTextColor(activity.getResources().getColor(R.color.gray1));
        }else if (report.getStatusText().equalsIgnoreCase("Rejected")){
            holder.bidStatus.setTextColor(activity.getResources().getColor(R.color.chartcandlered));
            holder.check.setVisibility(View.GONE);
            holder.authStatus.setText("-");
            holder.authStatus.setTextColor(activity.getResources().getColor(R.color.gray1));
        }else if (report.getStatusText().equalsIgnoreCase("Success")){
            holder.bidStatus.setTextColor(activity.getResources().getColor(R.color.bnp_green));
            holder.check.setVisibility(View.GONE);
        }else{
            holder.bidStatus.setTextColor(activity.getResources().getColor(R.color.dodgerBlue));
            holder.check.setVisibility(View.GONE);
        }

        // This test runs after the status chain and alone decides the check view's final
        // visibility. For example, a Cancelled row with index 2 and flag "Y" still shows it.
        if (bidStatus >= 0 && report.getIpoUrl().equalsIgnoreCase("Y")){
            holder.check.setVisibility(View.VISIBLE);
        }else
            holder.check.setVisibility(View.GONE);

        // Both times go through AppConfig with a day-first pattern with seconds.
        holder.dateTime.setText(AppConfig.getInstance().formatDate(report.getTimestamp(),"dd-MM-yyyy HH:mm:ss"));
        holder.updateDate.setText(AppConfig.getInstance().formatDate(report.getUpdatedTime(),"dd-MM-yyyy HH:mm:ss"));
        holder.allotmentQty.setText(report.getAllottedQuantity());

        // The status text is stored on the card so its click handler reads it from the view tag
        // rather than from the captured report.
        holder.cardMain.setTag(report.getStatusText());
        holder.bidStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IPO code text takes priority as tooltip content. The AfterHour message
                // appears only when the code is "null". Other cases show nothing.
                if (!report.getIpoCode().equalsIgnoreCase("null")){
                    AppConfig.getInstance().showTooltip(activity, v,report.getIpoCode(), Gravity.BOTTOM, 1, 0, popupListener);
                }else if (report.getStatusText().equalsIgnoreCase("AfterHour")){
                    AppConfig.getInstance().showTooltip(activity, v,"Bid will be accepted once IPO is open", Gravity.BOTTOM, 1, 0, null);
                }

            }
        });

        holder.authStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is the amount-blocked text; only for auth code "100" is the
                // subscription status added after a space.
                String message = report.getAmountBlockedText();
                if (report.getAuthStatusCode().equalsIgnoreCase("100")) {
                    String subStatus = report.getSubscriptionStatus();
                    message += " " + subStatus;
                }
                // A dash, set for Cancelled and Rejected rows, suppresses the tooltip; a blank
                // status from code "null" still shows it.
                if(!((TextView)v).getText().toString().equalsIgnoreCase("-"))
                    AppConfig.getInstance().showTooltip(activity, v, message, Gravity.BOTTOM, 1, 0, popupListener);
            }
        });

        holder.cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns a missing tag into "null", which matches neither status.
                // Only Pending or AfterHour rows whose cutoff flag is "N" forward the position.
                if (("Pending".equalsIgnoreCase(String.valueOf(v.getTag())) || "AfterHour".equalsIgnoreCase(String.valueOf(v.getTag())))
                && report.getCutoffTime().equalsIgnoreCase("N"))
                    actionListener.onItemClicked(position);
            }
        });

        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one captured when this row was bound.
                actionListener.onScrolledTo(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row gets its layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ipo_report_card_view_row, parent, false));
    }

    /**
     * Caches the card's views so the lookups run once per inflated card, not on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardMain;
        private TextView companyName;
        private TextView category;
        private TextView bidNumber;
        private TextView applicationNo;
        private TextView dematAccNo;
        private TextView quantity;
        private TextView price;
        private TextView value;
        private TextView bidStatus;
        private TextView dateTime;
        private TextView updateDate;
        private TextView authLabel;
        private TextView authStatus;
        private TextView check;
        private TextView allotmentQty;

        ViewHolder(View itemView) {
            super(itemView);
            cardMain = itemView.findViewById(R.id.ipoCardMain);
            companyName = itemView.findViewById(R.id.tvCompanyName);
            category = itemView.findViewById(R.id.tvCategoryVal);
            bidNumber = itemView.findViewById(R.id.tvBidNumberVal);
            applicationNo = itemView.findViewById(R.id.tvAppNoVal);
            dematAccNo = itemView.findViewById(R.id.tvDematAccNoVal);
            quantity = itemView.findViewById(R.id.tvQtyVal);
            price = itemView.findViewById(R.id.tvPriceVal);
            value = itemView.findViewById(R.id.tvValueVal);
            bidStatus = itemView.findViewById(R.id.tvBidStatusVal);
            dateTime = itemView.findViewById(R.id.tvDateTimeVal);
            updateDate = itemView.findViewById(R.id.tvUpdateDateVal);
            authLabel = itemView.findViewById(R.id.tvAuthLabel);
            authStatus = itemView.findViewById(R.id.tvAuthStatus);
            check = itemView.findViewById(R.id.tvCheck);
            allotmentQty = itemView.findViewById(R.id.tvAllotmentQty);
        }
    }

    public void setActionListener(MarketWatchFragment.CardActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setPopupListener(TooltipCallback popupListener) {
        this.popupListener = popupListener;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, as no per-item change is reported.
     */
    public void setItems(ArrayList<IpoReport> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
