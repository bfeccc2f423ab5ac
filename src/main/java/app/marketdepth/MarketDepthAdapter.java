/*
 * Feeds a list view from two separate lists, bids and offers, which may differ in length. The row
 * count follows the longer list, and the side that runs out is left blank. updateData replaces the
 * inflater, both lists and the exchange together and then refreshes the list; the constructor also
 * goes through it.
 */
package app.marketdepth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;

import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the market depth tab: row i pairs the i-th bid (buy side) with the i-th offer (sell
 * side), each as quantity, orders and price. Prices of exchange codes ending in 3 (currency) show
 * four decimals, others two, as the feed carries them.
 */
public class MarketDepthAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<HoldingValue> bids;
    private ArrayList<HoldingValueAlt> asks;
    /**
     * Used only by formatPrice to choose the number of decimals.
     */
    private short exchange;

    public MarketDepthAdapter(Context context, ArrayList<HoldingValue> bids, ArrayList<HoldingValueAlt> asks, short exchange) {
        updateData(context, bids, asks, exchange);
    }

    public void updateData(Context context, ArrayList<HoldingValue> bids, ArrayList<HoldingValueAlt> asks, short exchange) {
        this.inflater = LayoutInflater.from(context);
        this.bids = bids;
        this.asks = asks;
        this.exchange = exchange;
        notifyDataSetChanged();
    }

    private String formatPrice(float price) {
        // For exchange 13, 13 % 10 is 3, so 83.1234f shows as "83.1234"; for exchange 11 it shows
        // as "83.12". Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, exchange % 10 == 3 ? "%.4f" : "%.2f", price);
    }

    @Override
    public int getCount() {
        // With 5 bids and 3 offers there are 5 rows, and rows 3 and 4 have an empty offer side.
        return Math.max(bids.size(), asks.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the bid when one exists at this position, else the offer there.
        return position < bids.size() ? bids.get(position) : asks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows still carry the text of their last position, so both branches below set
        // every field, blanking the side that has no entry.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_marketdepth_quote, parent, false);
        }
        TextView bidQty = convertView.findViewById(R.id.txtBidQty);
        TextView bidOrders = convertView.findViewById(R.id.txtBidOrders);
        TextView bidPrice = convertView.findViewById(R.id.txtBidPrice);
        TextView askPrice = convertView.findViewById(R.id.txtAskPrice);
        TextView askOrders = convertView.findViewById(R.id.txtAskOrders);
        TextView askQty = convertView.findViewById(R.id.txtAskQty);
        if (position < bids.size()) {
            HoldingValue bid = bids.get(position);
            bidQty.setText(String.valueOf(bid.getVolume()));
            bidOrders.setText(bid.getAmountText());
            bidPrice.setText(formatPrice(bid.getPrice()));
        } else {
            bidQty.setText("");
            bidOrders.setText("");
            bidPrice.setText("");
        }
        if (position < asks.size()) {
            HoldingValueAlt ask = asks.get(position);
            askPrice.setText(formatPrice(ask.getPrice()));
            askOrders.setText(ask.getAmountText());
            askQty.setText(String.valueOf(ask.getVolume()));
        } else {
            askPrice.setText("");
            askOrders.setText("");
            askQty.setText("");
        }
        return convertView;
    }
}
