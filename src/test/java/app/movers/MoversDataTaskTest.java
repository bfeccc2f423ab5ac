package app.movers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import app.codec.ByteReader;
import app.master2.MasterDataLoaderTest;
import app.quote3.SelectableItem;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import gainers.GainersFragment;
import quote2.MarketData;
import standin.StandIn;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The market movers list as the movers screens receive it: Count records of the Request fields. */
@RunWith(RobolectricTestRunner.class)
public class MoversDataTaskTest {

    private final List<MarketData> rows = new ArrayList<>();
    private int errors;

    private void deliver(String json) {
        MoversDataTask task = new MoversDataTask(RuntimeEnvironment.getApplication());
        task.setListener(new MoversDataTask.Listener() {
            @Override public void onLoaded(List<MarketData> stats) { rows.addAll(stats); }
            @Override public void onError() { errors++; }
        });
        task.onPostExecute(json);
    }

    /** Request 0b110100000001: fields 1 (token), 3 (LTP) and 11 (previous close); bit 0 is unused. */
    private static String movers(int count, int... tokensAndPrices) {
        ByteBuffer b = ByteBuffer.allocate(14 * (tokensAndPrices.length / 3));
        for (int i = 0; i < tokensAndPrices.length; i += 3) {
            b.putShort((short) 11).putInt(tokensAndPrices[i]).putInt(tokensAndPrices[i + 1]).putInt(tokensAndPrices[i + 2]);
        }
        return "{\"Count\":" + count + ",\"Request\":" + Long.parseLong("110100000001", 2) + ",\"Digits\":12,\"Data\":\""
                + Base64.encodeToString(b.array(), Base64.NO_WRAP) + "\"}";
    }

    @Test
    public void topMoversAreDecodedInOrder() {
        deliver(movers(2, 2885, 25200, 24000, 1594, 14850, 15000));
        assertEquals(0, errors);
        assertEquals(2, rows.size());
        assertEquals(2885, rows.get(0).getToken());
        assertEquals(252f, rows.get(0).getLtp(), 0.001f);
        assertEquals(1594, rows.get(1).getToken());
        assertEquals(148.5f, rows.get(1).getLtp(), 0.001f);
    }

    @Test
    public void timeoutAndImpossibleCountAreErrors() {
        deliver("connection_timeout");
        deliver("");
        // a count larger than the data block cannot be decoded
        deliver(movers(99, 2885, 25200, 24000));
        assertEquals(3, errors);
        assertEquals(0, rows.size());
    }

    /** NIFTY's quote, as a tap on the index opens it, laid out. */
    public static Fragment openNiftyQuote() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CashScripInfo nifty = new CashScripInfo();
        nifty.exchange = Exchanges.NC;
        nifty.symbol = "NIFTY";
        nifty.token = 20000;
        OrderTicket ticket = new OrderTicket();
        ticket.scrip = nifty;
        OrderTicket.callback.onOrderEvent((short) 5, ticket);
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // frames come 16 ms apart: the page gets its layout
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The NIFTY quote's Gainers page. */
    private GainersFragment openNiftyGainers() throws Exception {
        Fragment quote = openNiftyQuote();
        ViewPager pages = quote.getView().findViewById(R.id.pager);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if ("Gainers".contentEquals(pages.getAdapter().getPageTitle(i)))
                pages.setCurrentItem(i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GainersFragment gainers = null;
        for (Fragment page : quote.getChildFragmentManager().getFragments()) {
            if (page instanceof GainersFragment)
                gainers = (GainersFragment) page;
        }
        return gainers;
    }

    /** Each row of the index quote's Gainers page shows its LTP (the figures' cells stand in the feedLayout that the page rebuilds for each row). */
    @Test
    public void theIndexQuotesGainersPageShowsEachRowsLtp() throws Exception {
        GainersFragment gainers = openNiftyGainers();

        // the movers answer's records (RELIANCE), which the certificate pin keeps from this build
        deliver(movers(1, 1000, 251200, 245000));
        gainers.onRowsLoaded(rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView figures = gainers.getView().findViewById(R.id.scripDataListView);
        assertEquals("2512.00", ((TextView) figures.getChildAt(0).findViewById(R.id.data_ltp)).getText().toString());
    }

    /** A Market Stats row's LTP keeps its exchange's two decimals (its callers hand the exchange code in the precision's place). */
    @Test
    public void aMarketStatsLtpShowsTwoDecimals() {
        MarketData data = new MarketData();
        data.setExchangeCode(Exchanges.NC.getValue());   // as the page seeds each row from its scrip
        data.lastPrice = 2430.6f;
        TextView ltp = new TextView(RuntimeEnvironment.getApplication());
        AppHelper2.getInstance().setPriceChangeColor(RuntimeEnvironment.getApplication(), data.getLastPrice(), data.rangeValue, data.lastPrice, data.getPrecision(), ltp, false);
        assertEquals("2,430.60", ltp.getText().toString());
    }

    /** The Gainers page's auto refresh that finds no network fetches its rows' prices again (from the stand-in) once the network is back. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)   // the stand-in's TLS (Robolectric's Conscrypt breaks the JVM's)
    public void theGainersPageFetchesItsPricesAgainOnceTheNetworkIsBack() throws Exception {
        StandIn.startWithSettings();
        GainersFragment gainers = openNiftyGainers();

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        deliver(movers(1, 1000, 251200, 245000));   // RELIANCE, which scrips.json prices at 2450.50
        gainers.onRowsLoaded(rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the refreshes find no network
        TextView ltp = ((ListView) gainers.getView().findViewById(R.id.scripDataListView)).getChildAt(0).findViewById(R.id.data_ltp);
        assertEquals("2512.00", ltp.getText().toString());

        shadowOf(network).setActiveNetworkInfo(online);
        for (int i = 0; i < 200 && "2512.00".contentEquals(ltp.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2450.5, Float.parseFloat(ltp.getText().toString()), 2450.5 * 0.011);
    }

    /** The equity movers screen, opened in the shell on the shipped master, showing the given condition. */
    private static DetailedMarketMoversFragment openMovers(int position, String label) throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DetailedMarketMoversFragment screen = new DetailedMarketMoversFragment();
        Bundle args = new Bundle();
        args.putString("segment", "EQUITY");
        main.showFragment(screen, args);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SelectableItem condition = new SelectableItem();
        condition.setPosition(position);
        condition.setLabel(label);
        screen.onApply(condition);
        return screen;
    }

    /** A Top Traded Value record of the movers answer: its scrip, last price and traded value. */
    private static void tradedValueRecord(ByteBuffer b, int token, String ltp) {
        b.putShort((short) 0).putInt(token);
        for (String text : new String[]{ltp, "0"}) b.putShort((short) text.length()).put(text.getBytes());
        b.putLong(0L);
        for (String text : new String[]{"0", "NSE"}) b.putShort((short) text.length()).put(text.getBytes());
    }

    /** Top Traded Value sorted by a tap on its turnover header: each row's turnover stays with its scrip. */
    @Test
    public void theTurnoverSortKeepsEachRowsTurnoverWithItsScrip() throws Exception {
        DetailedMarketMoversFragment screen = openMovers(3, "Top Traded Value");
        // the answer's records (the certificate pin keeps it from this build), highest value first, then their feed
        ByteBuffer records = ByteBuffer.allocate(100).putInt(2);
        tradedValueRecord(records, 1000, "2450.50");   // RELIANCE
        tradedValueRecord(records, 1007, "3890.00");   // TCS
        screen.onRawResponse(records.array());
        ByteBuffer feed = ByteBuffer.allocate(36);
        feed.putShort((short) 11).putInt(1000).putLong(100).putInt(500);   // 100 x 5.00
        feed.putShort((short) 11).putInt(1007).putLong(100).putInt(200);   // 100 x 2.00
        ByteReader reader = new ByteReader(feed.array());
        screen.onLoaded(new ArrayList<>(Arrays.asList(new MarketData(reader, "010011".toCharArray(), 6), new MarketData(reader, "010011".toCharArray(), 6))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        screen.getView().findViewById(R.id.turnover).performClick();   // lowest value first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView symbols = screen.getView().findViewById(R.id.moversColumn), figures = screen.getView().findViewById(R.id.moversData);
        assertEquals("TCS", ((TextView) symbols.getChildAt(0).findViewById(R.id.scripSymbol)).getText().toString());
        assertEquals("200.00", ((TextView) figures.getChildAt(0).findViewById(R.id.data_turn)).getText().toString());
    }

    /** Open = High sorted by a tap on its prev close header: the rows redraw in the new order. */
    @Test
    public void thePrevCloseSortRedrawsTheRowsInTheirNewOrder() throws Exception {
        DetailedMarketMoversFragment screen = openMovers(10, "Open High");
        // the answer's records: scrip, exchange, prev close, open, high, last price, two spare texts
        ByteBuffer records = ByteBuffer.allocate(120).putInt(2);
        for (String[] record : new String[][]{{"1000", "2400"}, {"1007", "3800"}}) {   // RELIANCE, TCS
            records.putShort((short) 0).putInt(Integer.parseInt(record[0]));
            for (String text : new String[]{"NSE", record[1], "0", "4000", "3890", "0", "0"}) records.putShort((short) text.length()).put(text.getBytes());
            records.putLong(0L);
        }
        screen.onRawResponse(records.array());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        screen.getView().findViewById(R.id.prevCloseHeader).performClick();   // highest prev close first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView symbols = screen.getView().findViewById(R.id.moversColumn), figures = screen.getView().findViewById(R.id.moversData);
        assertEquals("TCS", ((TextView) symbols.getChildAt(0).findViewById(R.id.scripSymbol)).getText().toString());
        assertEquals("3800.00", ((TextView) figures.getChildAt(0).findViewById(R.id.data_prevClose)).getText().toString());
    }

    /** The movers screen as a pager page: hidden, it stops polling the feed, even when resumed; shown again, it polls. */
    @Test
    public void theMoversScreenPollsOnlyWhileShown() throws Exception {
        DetailedMarketMoversFragment screen = openMovers(3, "Top Traded Value");
        Field handler = DetailedMarketMoversFragment.class.getDeclaredField("refreshHandler"), poll = DetailedMarketMoversFragment.class.getDeclaredField("refreshRunnable");
        handler.setAccessible(true);
        poll.setAccessible(true);
        screen.setUserVisibleHint(false);
        screen.onResume();   // a hidden page the pager resumes
        assertFalse(((Handler) handler.get(screen)).hasCallbacks((Runnable) poll.get(screen)));
        screen.setUserVisibleHint(true);
        assertTrue(((Handler) handler.get(screen)).hasCallbacks((Runnable) poll.get(screen)));
    }
}
