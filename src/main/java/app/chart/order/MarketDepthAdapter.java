/*
 * Builds the chart order panel's depth rows with the base depth adapter and makes each row's bid
 * and offer price tappable. A tap hands the shown price to the current KeyActionListener as key
 * -5.
 */
package app.chart.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;

import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;

import java.util.ArrayList;

/**
 * The depth rows of the chart's order panel. Tapping a bid or offer price hands it to the order
 * form as a price key (code -5).
 */
public class MarketDepthAdapter extends app.marketdepth.MarketDepthAdapter {

    /**
     * This is read when a price is tapped, so a listener swapped in by update also serves rows
     * that were already built.
     */
    private KeyActionListener keyListener;

    public MarketDepthAdapter(Context context, ArrayList<HoldingValue> bids, ArrayList<HoldingValueAlt> asks, short exchange, KeyActionListener keyListener) {
        super(context, bids, asks, exchange);
        this.keyListener = keyListener;
    }

    public void update(Context context, ArrayList<HoldingValue> bids, ArrayList<HoldingValueAlt> asks, short exchange, KeyActionListener keyListener) {
        this.keyListener = keyListener;
        updateData(context, bids, asks, exchange);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // A new listener is made for each bound row. It reads the tapped view's own text, so one
        // instance serves both price cells.
        View.OnClickListener priceTap = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = ((TextView) v).getText().toString();
                // A tap on an empty price cell sends nothing.
                if (keyListener != null && !price.isEmpty())
                    keyListener.onKeyAction(-5, price);
            }
        };
        row.findViewById(R.id.txtBidPrice).setOnClickListener(priceTap);
        row.findViewById(R.id.txtAskPrice).setOnClickListener(priceTap);
        return row;
    }
}
