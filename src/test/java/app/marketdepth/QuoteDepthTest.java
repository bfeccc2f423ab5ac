package app.marketdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.master2.MasterDataLoaderTest;
import app.master2.ScripRepository;
import app.trading.OrderTicket;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/** Jobs 15, 21: the order window's Market Depth tab shows five bids below and five asks above the price (delayed book for a guest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QuoteDepthTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @Before
    public void openTheShippedMaster() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
    }

    @Test
    public void depthTabShowsTheBookAroundThePrice() throws InterruptedException {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RELIANCE on NSE, TCS on BSE: scrips.json 2450.50 and 3891.56, each moving within 1%
        for (Object[] scrip : new Object[][]{{11, "RELIANCE", 2450.5}, {21, "TCS", 3891.56}}) {
            OrderTicket ticket = new OrderTicket();
            ticket.scrip = ScripRepository.getInstance().getScrip(RuntimeEnvironment.getApplication(), (Integer) scrip[0], (String) scrip[1]);
            assertNotNull(ticket.scrip);
            shell.onOrderEvent((short) 1, ticket);
            Intent buy = shadowOf(shell).getNextStartedActivity();
            OrderMainActivity window = Robolectric.buildActivity(OrderMainActivity.class, buy).setup().get();
            window.findViewById(R.id.btnMarketDepth).performClick();

            ListView book = null;
            for (int tries = 0; tries < 100 && (book == null || book.getAdapter() == null || bid(book, 0) == 0); tries++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                book = window.findViewById(R.id.listMarketDepth);
                if (book != null)
                    book.layout(0, 0, 600, 2000);
            }
            assertEquals(5, book.getAdapter().getCount());
            double price = (Double) scrip[2];
            assertEquals(price, bid(book, 0), price * 0.011);
            for (int row = 0; row < 5; row++) {
                assertTrue(bid(book, row) < ask(book, row));
                if (row > 0)   // one tick (0.05) apart, worse the further down
                    assertEquals(bid(book, row - 1) - 0.05, bid(book, row), 0.001);
            }
        }
    }

    private static double bid(ListView book, int row) {
        return price(book, row, R.id.txtBidPrice);
    }

    private static double ask(ListView book, int row) {
        return price(book, row, R.id.txtAskPrice);
    }

    private static double price(ListView book, int row, int id) {
        if (book.getChildCount() <= row)
            return 0;
        String text = ((TextView) book.getChildAt(row).findViewById(id)).getText().toString().replace(",", "");
        return text.matches("[0-9.]+") ? Double.parseDouble(text) : 0;
    }
}
