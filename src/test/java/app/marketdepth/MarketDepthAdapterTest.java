package app.marketdepth;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;

import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The market depth tab: each row pairs the i-th bid with the i-th offer. */
@RunWith(RobolectricTestRunner.class)
public class MarketDepthAdapterTest {

    private static HoldingValue bid(float price, long qty) {
        HoldingValue v = new HoldingValue();
        v.setPrice(price);
        v.setVolume(qty);
        v.setAmount(3);
        return v;
    }

    private static HoldingValueAlt ask(float price, long qty) {
        HoldingValueAlt v = new HoldingValueAlt();
        v.setPrice(price);
        v.setVolume(qty);
        v.setAmount(5);
        return v;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsPairBidsWithOffers() {
        ArrayList<HoldingValue> bids = new ArrayList<>();
        bids.add(bid(250.5f, 100));
        bids.add(bid(250.4f, 40));
        ArrayList<HoldingValueAlt> asks = new ArrayList<>();
        asks.add(ask(250.6f, 75));
        MarketDepthAdapter adapter = new MarketDepthAdapter(RuntimeEnvironment.getApplication(), bids, asks, (short) 11);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, parent);
        assertEquals("100", text(first, R.id.txtBidQty));
        assertEquals("3", text(first, R.id.txtBidOrders));
        assertEquals("250.50", text(first, R.id.txtBidPrice));
        assertEquals("250.60", text(first, R.id.txtAskPrice));
        assertEquals("75", text(first, R.id.txtAskQty));
        // the second level has a bid only
        View second = adapter.getView(1, null, parent);
        assertEquals("250.40", text(second, R.id.txtBidPrice));
        assertEquals("", text(second, R.id.txtAskPrice));
    }

    @Test
    public void currencyPricesShowFourDecimals() {
        ArrayList<HoldingValue> bids = new ArrayList<>();
        bids.add(bid(82.5f, 1));
        ArrayList<HoldingValueAlt> asks = new ArrayList<>();
        asks.add(ask(82.5025f, 1));
        MarketDepthAdapter adapter = new MarketDepthAdapter(RuntimeEnvironment.getApplication(), bids, asks, (short) 13);
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("82.5000", text(row, R.id.txtBidPrice));
        assertEquals("82.5025", text(row, R.id.txtAskPrice));
    }
}
