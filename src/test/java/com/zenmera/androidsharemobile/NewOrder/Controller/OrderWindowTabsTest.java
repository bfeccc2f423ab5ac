/*
 * Opens OrderMainActivity for a scrip through PlaceOrderTest.openForm and checks the loader, the
 * Market Depth, Charts and Key Data tabs. Each test clicks a tab, then polls: it sleeps 100 ms and
 * idles the main looper 100 ms, up to 100 times, until the view it needs has data. The shipped
 * master is reopened and ChartDataManager reset before every test, and StandIn is started once for
 * the class. Prices are checked against 2450.50 with a 1.1% tolerance.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.chart.ChartDataManager;
import app.chart.series.PriceBar;
import app.chart.series.ValueSource;
import app.master2.MasterDataLoaderTest;
import app.master2.ScripRepository;
import app.service.AppHelper2;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/**
 * The order window's quote tabs for RELIANCE on NSE (scrips.json 2450.50, moving within 1%),
 * as a guest sees them: the delayed depth and charts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrderWindowTabsTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Started once for the class; every test's form loads its prices from it.
        StandIn.startWithSettings();
    }

    @Before
    public void openTheShippedMaster() throws Exception {
        // Reopened before each test so every form reads the same scrips.
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        MasterDataLoaderTest.reset(ChartDataManager.class);   // no chart polling left over from an earlier test
    }

    /** The order window shows its loader until the scrip's prices have come, then the price. */
    @Test
    public void theLoaderShowsUntilThePricesCome() throws InterruptedException {
        OrderMainActivity window = PlaceOrderTest.openForm(11, "RELIANCE");
        // The loader must already be showing when openForm returns, before any price has arrived.
        assertTrue(AppHelper2.getInstance().isProgressShowing());

        // Waits up to about 10 s for the loader to hide.
        for (int tries = 0; tries < 100 && AppHelper2.getInstance().isProgressShowing(); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(AppHelper2.getInstance().isProgressShowing());
        String ltp = ((TextView) window.findViewById(R.id.txtltp)).getText().toString().replace(",", "");
        // The tolerance 2450.5 × 0.011 ≈ 26.96 covers the 1% movement with a little spare.
        assertEquals(2450.5, Double.parseDouble(ltp), 2450.5 * 0.011);
    }

    /** The Market Depth tab shows the stand-in's five bids, each below its ask. */
    @Test
    public void depthTabShowsTheBookAroundThePrice() throws InterruptedException {
        OrderMainActivity window = PlaceOrderTest.openForm(11, "RELIANCE");
        window.findViewById(R.id.btnMarketDepth).performClick();

        ListView book = null;
        // Keeps polling while the list is missing, has no adapter, or its first bid still reads 0.
        for (int tries = 0; tries < 100 && (book == null || book.getAdapter() == null || bid(book, 0) == 0); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            book = window.findViewById(R.id.listMarketDepth);
            // Without a layout the ListView creates no child rows, and price() would keep
            // returning 0.
            if (book != null)
                book.layout(0, 0, 600, 2000);
        }
        // Five rows are expected, one for each level of the book.
        assertEquals(5, book.getAdapter().getCount());
        for (int row = 0; row < 5; row++)
            assertTrue(bid(book, row) > 0 && bid(book, row) < ask(book, row));
    }

    private static double bid(ListView book, int row) {
        return price(book, row, R.id.txtBidPrice);
    }

    private static double ask(ListView book, int row) {
        return price(book, row, R.id.txtAskPrice);
    }

    /**
     * Returns 0 when the row has no child view yet or its text, after commas are removed, is not a
     * plain number; the polling loop treats 0 as not loaded.
     */
    private static double price(ListView book, int row, int id) {
        if (book.getChildCount() <= row)
            return 0;
        String text = ((TextView) book.getChildAt(row).findViewById(id)).getText().toString().replace(",", "");
        return text.matches("[0-9.]+") ? Double.parseDouble(text) : 0;
    }
    /**
     * Depth-first search that returns the first ChartView found under view, or null.
     */
    private static ChartView find(View view) {
        if (view instanceof ChartView)
            return (ChartView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ChartView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Returns null when there is no chart, no series for the current chartStyle, or an empty
     * series list; otherwise the ticks of the first series.
     */
    private static List<ValueSource> bars(ChartView chart) {
        if (chart == null || !chart.seriesMap.containsKey(chart.multiChart.chartStyle) || chart.seriesMap.get(chart.multiChart.chartStyle).isEmpty())
            return null;
        return chart.seriesMap.get(chart.multiChart.chartStyle).get(0).ticks;
    }

    /** The Charts tab draws the scrip's bars. */
    @Test
    public void chartsTabDrawsTheScripsBars() throws InterruptedException {
        OrderMainActivity window = PlaceOrderTest.openForm(11, "RELIANCE");
        window.findViewById(R.id.btnCharts).performClick();

        ChartView chart = null;
        // Looks the chart up again on each try, since the tab may add it only after the click is
        // handled.
        for (int tries = 0; tries < 100 && (bars(chart) == null || bars(chart).isEmpty()); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            chart = find(window.getWindow().getDecorView());
        }
        List<ValueSource> bars = bars(chart);
        assertTrue(bars != null && bars.size() > 1);
        for (ValueSource value : bars) {
            PriceBar bar = (PriceBar) value;
            // Every bar's close must sit within 1.1% of 2450.50.
            assertEquals(2450.5, bar.getClose(), 2450.5 * 0.011);
            // Each bar must be consistent, with open and close both between low and high.
            assertTrue(bar.getLow() <= bar.getOpen() && bar.getOpen() <= bar.getHigh());
            assertTrue(bar.getLow() <= bar.getClose() && bar.getClose() <= bar.getHigh());
        }
        // bars follow each other in time
        assertTrue(((PriceBar) bars.get(0)).getTimestamp() < ((PriceBar) bars.get(bars.size() - 1)).getTimestamp());
    }

    /** An F&O contract's Key Data tab polls the feed while its host is the order window. */
    @Test
    public void keyDataTabShowsTheContractsFeed() throws InterruptedException {
        // NIFTY's nearest future (scrips.json, NSE F&O)
        OrderMainActivity window = PlaceOrderTest.openForm(ScripRepository.getInstance().getScripInfo2(RuntimeEnvironment.getApplication(), 12, 35001));
        // This scrip is taken from the repository with getScripInfo2 rather than by symbol.
        window.findViewById(R.id.btnFundamentals).performClick();

        TextView totalBuy = null;
        // Waits until the Key Data total-buy field exists and has text.
        for (int tries = 0; tries < 100 && (totalBuy == null || totalBuy.getText().length() == 0); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            totalBuy = window.findViewById(R.id.keydataTxtTotalBuy);
        }
        // The text must parse as a whole number above 0; a comma or decimal point would make the
        // test fail.
        assertTrue(Long.parseLong(totalBuy.getText().toString()) > 0);
    }
}
