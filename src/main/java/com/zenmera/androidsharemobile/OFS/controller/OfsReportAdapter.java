/*
 * Renders OFSReportModel records as report rows. Quantity, order and status columns come from the
 * model's getters, prices are formatted to two decimals, an order value is computed, and the
 * exchanges listing the symbol are looked up through ScripRepository. Tapping the status text
 * shows the model's product-type text as a tooltip. Tapping a row whose tag is Pending and whose
 * status text is N forwards the position and the shown exchange text to the OnOrderActionListener.
 * updateItems replaces the list and refreshes the view, and setListener must be called before any
 * such tap.
 */
package com.zenmera.androidsharemobile.OFS.controller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.zenmera.androidsharemobile.OFS.model.OFSReportModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import java.util.ArrayList;

class OfsReportAdapter extends BaseAdapter {
    private OnOrderActionListener listener;
    private LayoutInflater inflater;
    private Context context = null;
    private ArrayList<OFSReportModel> items;

    /**
     * If getSystemService throws, for example for a null context, the exception is only logged and
     * inflater, items and context all stay null, and getCount then fails on the null list.
     */
    public OfsReportAdapter(Context context, ArrayList<OFSReportModel> items) {
        try {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.context = context;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setItems in the other two adapters, this refreshes the list view itself; the list is
     * still kept by reference.
     */
    public void updateItems(ArrayList<OFSReportModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OfsReportViewHolder holder;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.layout_ofs_report_row, parent, false);
            holder = new OfsReportViewHolder();
            holder.exchange = (CustomTextView) convertView.findViewById(R.id.tvExchange);
            holder.floorPrice = (CustomTextView) convertView.findViewById(R.id.tvFloorPrice);
            holder.cutOffPrice = (CustomTextView) convertView.findViewById(R.id.tvCutOffPrice);
            holder.bidQty = (CustomTextView) convertView.findViewById(R.id.tvBidQty);
            holder.allotmentQty = (CustomTextView) convertView.findViewById(R.id.tvAllotmentQty);
            holder.bidPrice = (CustomTextView) convertView.findViewById(R.id.tvBidPrice);
            holder.orderValue = (CustomTextView) convertView.findViewById(R.id.tvOrderVal);
            holder.orderId = (CustomTextView) convertView.findViewById(R.id.tvOrderId);
            holder.orderDateTime = (CustomTextView) convertView.findViewById(R.id.tvOrderDateTime);
            holder.orderStatus = (CustomTextView) convertView.findViewById(R.id.tvOrderStatus);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.llMain);
            convertView.setTag(holder);
        } else {
            holder = (OfsReportViewHolder) convertView.getTag();
        }

        final OFSReportModel model = items.get(position);

        // Each column takes a fixed getter whatever its view's id suggests: bidQty shows
        // getLastModified and orderId shows getTotalQuantity. For a getter that returns an object,
        // a null result is shown as the text null.
        holder.bidQty.setText(String.valueOf(model.getLastModified()));
        holder.allotmentQty.setText(String.valueOf(model.getDisplayText()));
        holder.orderId.setText(String.valueOf(model.getTotalQuantity()));

        // The message is wrapped in u tags so Html.fromHtml renders it underlined; a null message
        // becomes the underlined word null.
        holder.orderStatus.setText(Html.fromHtml("<u>" + model.getErrorMessage() + "</u>"));

        holder.orderStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a missing message arrives as the text "null"
                if (!model.getProductType().equalsIgnoreCase("null"))
                    AppConfig.getInstance().showTooltip(context, view, model.getProductType(), 80, 1, 0, null);
            }
        });

        // getTradedQuantity is passed to formatDate as the time value and shown as day/month/year,
        // a bar, then 24-hour time.
        holder.orderDateTime.setText(AppHelper2.getInstance().formatDate(model.getTradedQuantity(), "dd/MM/yyyy | HH:mm:ss"));

        try {
            holder.floorPrice.setText(ViewUtils2.formatFloat(model.sharePercent, 2));
            holder.cutOffPrice.setText(ViewUtils2.formatFloat(model.changePercent, 2));
        } catch (NumberFormatException ex) {
            ExceptionLogger.logException(ex);
        }
        // The order value multiplies the average price by the getLastModified value that is also
        // shown as bid quantity. For 150.5 and 10, the string 1505.0 is passed to formatString for
        // two decimals. This wider catch logs any failure, and a view not yet set keeps its
        // previous text.
        try {
            holder.bidPrice.setText(ViewUtils2.formatFloat(model.getAvgPrice(), 2));
            holder.orderValue.setText(ViewUtils2.formatString(String.valueOf(model.getAvgPrice() * model.getLastModified()), 2));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        bindExchange(holder.exchange, model.getSymbol());

        // The tag carries the same error message shown in the status column, and the click handler
        // compares it with Pending, ignoring case.
        holder.mainLayout.setTag(model.getErrorMessage());
        final OfsReportViewHolder finalHolder = holder;

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag().toString().equalsIgnoreCase("Pending")) {

                    if (model.getStatusText().equalsIgnoreCase("N")) {
                        // The second argument is the exchange text that bindExchange wrote into
                        // this row, not the model's symbol.
                        listener.onPendingClick(position, finalHolder.exchange.getText().toString());
                    }
                }
            }
        });

        // alternating row colours; theme 0 uses the light palette
        if (ThemeManager.currentTheme == 0) {
            if (position % 2 == 0)
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.offWhite2, null));
            else
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
        } else {
            if (position % 2 == 0)
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            else
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));
        }

        return convertView;
    }

    // shows the exchanges (NC and/or BC) on which the symbol is listed
    private void bindExchange(CustomTextView tvExchange, String symbol) {

        // The symbol is resolved on both NC and BC. If both are found, the two exchange strings
        // are joined by a bar; if only one is found, just that one is shown. If none is found, the
        // text is empty, which also clears text left on a recycled row.
        IScrip scrip = ScripRepository.getInstance().resolveScrip(context, Exchanges.NC.getValue(), symbol);

        IScrip scrip1 = ScripRepository.getInstance().resolveScrip(context, Exchanges.BC.getValue(), symbol);

        String toDisplay = "";

        if (scrip != null) {
            toDisplay = Exchanges.getExchangeString(scrip.getExchange().getValue(), false);
            if (scrip1 != null)
                toDisplay = toDisplay + " | " + Exchanges.getExchangeString(scrip1.getExchange().getValue(), false);
        } else if (scrip1 != null) {
            toDisplay = Exchanges.getExchangeString(scrip1.getExchange().getValue(), false);
        }

        tvExchange.setText(toDisplay);
    }

    /**
     * Implemented by the screen that uses either adapter: onRowClick receives a dashboard row
     * index, and onPendingClick receives a report row index plus exchange text.
     */
    public interface OnOrderActionListener {
        void onRowClick(int index);
        void onPendingClick(int index, String symbol);
    }

    class OfsReportViewHolder {
        CustomTextView exchange;
        CustomTextView floorPrice;
        CustomTextView cutOffPrice;
        CustomTextView bidQty;
        CustomTextView allotmentQty;
        CustomTextView bidPrice;
        CustomTextView orderValue;
        CustomTextView orderId;
        CustomTextView orderDateTime;
        CustomTextView orderStatus;
        LinearLayout mainLayout;
    }
}
