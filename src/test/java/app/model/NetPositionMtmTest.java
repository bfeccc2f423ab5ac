package app.model;

import static org.junit.Assert.assertEquals;

import app.codec.ByteReader;
import app.process.OrderModelUpdater;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mark-to-market rules behind the net position and turnover reports: a position's MTM from
 * the live price (OrderModelUpdater.updateNetPositionsFromFeeds) and the carry-forward blend.
 */
@RunWith(RobolectricTestRunner.class)
public class NetPositionMtmTest {

    private static EquityNetPositionReportModel position(int token, long netQty, float longPrice, float shortPrice) {
        EquityNetPositionReportModel model = new EquityNetPositionReportModel(new ByteReader(new byte[0]), RuntimeEnvironment.getApplication());
        CashScripInfo scrip = new CashScripInfo();
        scrip.token = token;
        model.instrument = scrip;
        model.netQty = netQty;
        model.sellAvg = longPrice;
        model.netValue = shortPrice;
        return model;
    }

    @Test
    public void liveFeedMarksEachPositionFromItsOwnSide() {
        EquityNetPositionReportModel bought = position(2885, 10, 100f, 0f);
        EquityNetPositionReportModel sold = position(1594, -5, 0f, 200f);
        EquityNetPositionReportModel flat = position(1333, -5, 0f, 200f);
        // NSE cash quotes: token and last price (fields 1 and 3)
        int mask = Integer.parseInt("1101000000000000", 2);
        ArrayList<FeedOrder> feeds = new ArrayList<>();
        for (int[] q : new int[][]{{2885, 10150}, {1594, 19000}, {1333, 20000}}) {
            ByteBuffer quote = ByteBuffer.allocate(2 + 4 + 4).putShort((short) 11).putInt(q[0]).putInt(q[1]);
            feeds.add(new FeedOrder(new ByteReader(quote.array()), mask, 16));
        }

        new OrderModelUpdater().updateNetPositionsFromFeeds(new ArrayList<>(Arrays.asList(bought, sold, flat)), feeds);

        assertEquals(101.5f, bought.dayMtm, 0.001f);
        assertEquals(15f, bought.strike, 0.001f);      // (101.5 - 100) x 10
        assertEquals(50f, sold.strike, 0.001f);        // (190 - 200) x -5: a gain
        // a flat short never shows as "-0.00"
        assertEquals(Float.floatToIntBits(0f), Float.floatToIntBits(flat.strike));
    }

    @Test
    public void carriedQuantityIsBlendedIntoTheAveragePrice() {
        // net 15: 10 bought today at 100, 5 carried at 102; last 101 -> avg 100.67
        assertEquals(5f, PnlCalculator.computeMtmPnl(15, 10, 100f, 0, 0f, 101f, 102f, 1f, 102f), 0.01f);
        // the contract multiplier scales the result
        assertEquals(10f, PnlCalculator.computeMtmPnl(15, 10, 100f, 0, 0f, 101f, 102f, 2f, 102f), 0.01f);
        // short within the day's sell quantity marks from the sell price
        assertEquals(50f, PnlCalculator.computeMtmPnl(-5, 0, 0f, 5, 200f, 190f, 0f, 1f, 0f), 0.001f);
    }
}
