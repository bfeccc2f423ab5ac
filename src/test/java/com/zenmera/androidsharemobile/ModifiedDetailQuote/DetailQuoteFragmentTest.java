package com.zenmera.androidsharemobile.ModifiedDetailQuote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.androidsharemobile.EditTabs.Controller.EditTabsActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.codec.ByteReader;
import app.dalridex.DalriDexFragment;
import app.master2.MasterDataLoaderTest;
import app.master2.ScripRepository;
import app.movers.MoversDataTaskTest;
import app.overview.OverviewFragment;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;

import host.Screen;
import quote2.MarketData;
import standin.StandIn;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detailed quote (event 5): its tabs and the pages they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@ConscryptMode(ConscryptMode.Mode.OFF)   // the stand-in's TLS (Robolectric's Conscrypt breaks the JVM's)
public class DetailQuoteFragmentTest {

    /** An index's quote offers its Indices tab, and a tap on it opens the page. */
    @Test
    public void anIndexQuoteOpensItsIndicesPage() throws Exception {
        Fragment quote = MoversDataTaskTest.openNiftyQuote();
        ViewPager pages = quote.getView().findViewById(R.id.pager);
        View indicesTab = null;
        ViewGroup strip = (ViewGroup) ((ViewGroup) quote.getView().findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if ("Indices".contentEquals(((TextView) strip.getChildAt(i)).getText()))
                indicesTab = strip.getChildAt(i);
        }
        assertTrue(indicesTab != null && indicesTab.getWidth() > 0 && indicesTab.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("Indices".contentEquals(pages.getAdapter().getPageTitle(pages.getCurrentItem())));
        assertTrue(pages.getAdapter().instantiateItem(pages, pages.getCurrentItem()) instanceof DalriDexFragment);
    }

    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;

    @After
    public void signOut() {
        UserSession.getInstance().loginType = loginType;
        UserSession.getInstance().nseStatus = "N/A";
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveHeaderList("detail_quote_tabs", new ArrayList<>());   // the quotes' default tabs again
        System.clearProperty("standin.time");
    }

    private static void tap(View view) {
        Screen.tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Up to 20 s for the stand-in's answer to reach the quote. */
    private static void awaitServed(java.util.function.BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A cash scrip's quote (event 5) opened by a trading user. */
    private static MainActivity openQuote(int exchange, String symbol) throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefShowCaseView", Context.MODE_PRIVATE).edit().putBoolean("landscapeIcon", true).commit();   // the chart's guide seen before
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        UserSession.getInstance().nseStatus = "A";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderTicket ticket = new OrderTicket();
        ticket.scrip = ScripRepository.getInstance().resolveScrip(RuntimeEnvironment.getApplication(), exchange, symbol);
        OrderTicket.callback.onOrderEvent((short) 5, ticket);
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // frames come 16 ms apart: the page gets its layout
        return main;
    }

    /** The shown view under root that reads the word. */
    private static View word(View root, int word) {
        if (root instanceof TextView && root.isShown() && root.getResources().getString(word).contentEquals(((TextView) root).getText()))
            return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = word(((ViewGroup) root).getChildAt(i), word);
            if (found != null)
                return found;
        }
        return null;
    }

    /** A stock's quote shows Trade, More and the tab editor, each with its word; a finger on the word Trade opens the order window, on More its sheet. */
    @Test
    public void aFingerOnTradeOpensTheOrderWindowAndOnMoreItsSheet() throws Exception {
        MainActivity main = openQuote(11, "RELIANCE");
        View quote = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        assertTrue(Screen.onScreen(quote.findViewById(R.id.tradeButton)) && Screen.onScreen(quote.findViewById(R.id.moreButton)) && Screen.onScreen(quote.findViewById(R.id.imgEditTabs)));
        assertTrue(Screen.onScreen(word(quote, R.string.quote_edit_tabs)));

        AppHelper2.getInstance().resetSessionFlag();   // a session just validated
        tap(word(quote, R.string.quote_trade));
        Intent trade = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderMainActivity.class.getName(), trade.getComponent().getClassName());
        tap(word(quote, R.string.quote_more));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The quote's tab editor opens, its note on which tabs the quote shows in view; a tab row's move to top is
     * a 48 dp control with its spoken name; a finger on it sends that tab first, and after Done the quote's first tab.
     */
    @Test
    public void aTabsMoveToTopPutsItFirstInTheQuote() throws Exception {
        MainActivity main = openQuote(11, "RELIANCE");
        Fragment quote = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        tap(quote.getView().findViewById(R.id.imgEditTabs));
        Parcel handed = Parcel.obtain();   // as a device hands the intent over: the editor edits a copy of the quote's tabs
        shadowOf(main).getNextStartedActivity().writeToParcel(handed, 0);
        handed.setDataPosition(0);
        Activity tabs = Robolectric.buildActivity(EditTabsActivity.class, Intent.CREATOR.createFromParcel(handed)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Screen.onScreen(tabs.findViewById(R.id.tvNote)));
        View toTop = ((RecyclerView) tabs.findViewById(R.id.rv_column_settings)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivTop);   // Futures
        assertEquals(tabs.getString(R.string.column_to_top), toTop.getContentDescription());
        assertTrue(Screen.onScreen(toTop) && toTop.getHeight() >= 48 * toTop.getResources().getDisplayMetrics().density);
        tap(toTop);
        tap(tabs.findViewById(R.id.btnDone));
        ViewPager pages = quote.getView().findViewById(R.id.pager);
        assertEquals("Futures", pages.getAdapter().getPageTitle(0).toString());
    }

    /** A stock's header shows the served record's change (its LTP less its previous close), as the order window does; a cash scrip has no in-cash row. */
    @Test
    public void aStocksHeaderShowsItsChange() throws Exception {
        StandIn.startWithSettings();
        View quote = openQuote(11, "RELIANCE").getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        TextView ltp = quote.findViewById(R.id.ltpTxtView), previousClose = quote.findViewById(R.id.txtPrevCloseValue);
        awaitServed(() -> ltp.getText().length() > 0);   // the Overview's answer comes from the stand-in
        float change = Float.parseFloat(ltp.getText().toString()) - Float.parseFloat(previousClose.getText().toString());
        String header = ((TextView) quote.findViewById(R.id.priceChangeTxtView)).getText().toString();
        assertTrue(header, header.startsWith(String.format(Locale.US, "%+.2f (", change)));
        assertFalse(quote.findViewById(R.id.incash_layout).isShown());
    }

    /** A stock future's header (INFY 27-Jan-2031 in the stand-in's session of 4 Jan 2027) shows its served change, and the in-cash row its underlying's price (INFY on NSE). */
    @Test
    public void aStockFuturesHeaderShowsItsChangeAndItsUnderlyingsPrice() throws Exception {
        System.setProperty("standin.time", "2027-01-04T10:10:00Z");
        StandIn.startWithSettings();
        View quote = openQuote(12, "37101").getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();   // the contract's code, as the derivatives search hands it
        TextView ltp = quote.findViewById(R.id.ltpTxtView), incash = quote.findViewById(R.id.incash_ltpTxtView);
        awaitServed(() -> ltp.getText().toString().matches("[0-9.]+") && incash.length() > 0);
        assertEquals("1512.70 +9.65 (+0.64%)", ltp.getText() + " " + ((TextView) quote.findViewById(R.id.priceChangeTxtView)).getText());
        assertEquals("1502.60 +6.50 (+0.43%)", incash.getText() + " " + ((TextView) quote.findViewById(R.id.incash_priceChangeTxtView)).getText());
        assertTrue(Screen.onScreen(incash));
    }

    /**
     * A call's, a currency future's and a commodity future's headers (in the stand-in's session of 4 Jan 2027) show their served change;
     * the first toggle finds the contract on its own exchange, the second says the other has none (no NIFTY on BSE, no GOLD on NCDEX; BSE currency has
     * no contract table, for which the repository hands an empty contract).
     */
    @Test
    public void aDerivativesHeaderShowsItsChangeAndItsTogglesFindItsContract() throws Exception {
        System.setProperty("standin.time", "2027-01-04T10:10:00Z");
        StandIn.startWithSettings();
        String[][] contracts = {{"12", "35002", "582.00 +88.65 (+17.97%)", "NSE", "BSE"}, {"13", "40001", "84.0775 +0.2300 (+0.28%)", "NSE", null},
                {"32", "50001", "76644.00 +504.00 (+0.66%)", "MCX", "NCDEX"}};   // NIFTY 23900 CE, USDINR and GOLD futures
        for (String[] contract : contracts) {
            View quote = openQuote(Integer.parseInt(contract[0]), contract[1]).getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
            TextView ltp = quote.findViewById(R.id.ltpTxtView);
            awaitServed(() -> ltp.getText().toString().matches("[0-9.]+"));
            assertEquals(contract[2], ltp.getText() + " " + ((TextView) quote.findViewById(R.id.priceChangeTxtView)).getText());
            tap(quote.findViewById(R.id.nseToggle));
            assertNotEquals("Scrip not available in " + contract[3], ShadowToast.getTextOfLatestToast());
            if (contract[4] == null) continue;
            ShadowToast.reset();
            tap(quote.findViewById(R.id.bseToggle));
            assertEquals("Scrip not available in " + contract[4], ShadowToast.getTextOfLatestToast());
        }
    }

    /** An unchanged stock's header (ITC on BSE in the stand-in's session of 4 Jan 2027), its arrow hidden, sets its change apart from its price. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // words measured as drawn
    public void anUnchangedStocksHeaderSetsItsChangeApartFromItsPrice() throws Exception {
        System.setProperty("standin.time", "2027-01-04T10:10:00Z");
        StandIn.startWithSettings();
        View quote = openQuote(21, "ITC").getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        TextView ltp = quote.findViewById(R.id.ltpTxtView), change = quote.findViewById(R.id.priceChangeTxtView);
        awaitServed(() -> ltp.getText().toString().matches("[0-9.]+"));
        assertEquals("456.55 0.00 (N/A)", ltp.getText() + " " + change.getText());
        float gap = change.getLeft() + change.getPaddingStart() - (ltp.getLeft() + ltp.getPaddingStart() + ltp.getPaint().measureText(ltp.getText().toString()));
        assertTrue(gap + " px", !quote.findViewById(R.id.arrow_container).isShown() && gap >= 4 * quote.getResources().getDisplayMetrics().density);
    }

    /** The NIFTY quote's Stocks page (its MarketWatchFragment), priced by the stand-in. */
    private static View openNiftyStocks() throws Exception {
        StandIn.startWithSettings();
        Fragment quote = MoversDataTaskTest.openNiftyQuote();
        ViewPager pages = quote.getView().findViewById(R.id.pager);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if ("Stocks".contentEquals(pages.getAdapter().getPageTitle(i)))
                pages.setCurrentItem(i);
        }
        View stocks = null;
        for (Fragment page : quote.getChildFragmentManager().getFragments()) {
            if (page instanceof marketwatch.MarketWatchFragment)
                stocks = page.getView();
        }
        ListView rows = stocks.findViewById(R.id.scripDataListView);
        awaitServed(() -> rows.getChildCount() > 0);
        return stocks;
    }

    /** The Stocks page sets its column headers in one strip and shows its rows, named and priced, below them. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)   // the stand-in's TLS (Robolectric's Conscrypt breaks the JVM's)
    public void theStocksPageShowsItsRowsUnderOneHeaderStrip() throws Exception {
        View stocks = openNiftyStocks();
        int[] ltp = new int[2], volume = new int[2];
        stocks.findViewById(R.id.ltp_Header).getLocationInWindow(ltp);
        stocks.findViewById(R.id.volume_Header).getLocationInWindow(volume);
        TextView name = ((ListView) stocks.findViewById(R.id.scripNameColumnListView)).getChildAt(0).findViewById(R.id.symbol);
        TextView price = ((ListView) stocks.findViewById(R.id.scripDataListView)).getChildAt(0).findViewById(R.id.textLTP);
        awaitServed(() -> price.getText().toString().matches("[0-9.,]+"));
        assertTrue(ltp[1] == volume[1] && ltp[0] < volume[0]);
        assertTrue(Screen.onScreen(name) && name.length() > 0 && Screen.onScreen(price) && price.getText().toString().matches("[0-9.,]+"));
    }

    /** The index quote's Stocks page, whose refreshes found no network, prices its rows again once the network is back. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)   // the stand-in's TLS (Robolectric's Conscrypt breaks the JVM's)
    public void theStocksPagePricesItsRowsAgainOnceTheNetworkIsBack() throws Exception {
        ListView rows = openNiftyStocks().findViewById(R.id.scripDataListView);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // the refreshes find no network
        shadowOf(network).setActiveNetworkInfo(online);
        TextView ltp = rows.getChildAt(0).findViewById(R.id.textLTP);
        ltp.setText("");
        awaitServed(() -> ltp.length() > 0);
        assertTrue(ltp.getText().toString().matches("[0-9.,]+"));
    }

    /** The Overview shows the quote's open, high, low and previous close. */
    @Test
    public void theOverviewShowsTheDaysOpenHighLowAndPreviousClose() throws Exception {
        Fragment quote = MoversDataTaskTest.openNiftyQuote();
        OverviewFragment overview = null;
        for (Fragment page : quote.getChildFragmentManager().getFragments()) {
            if (page instanceof OverviewFragment)
                overview = (OverviewFragment) page;
        }
        // NIFTY's record (token 20000): fields 1 (token), 6 (open), 8 (high), 10 (low), 11 (previous close)
        ByteBuffer b = ByteBuffer.allocate(2 + 4 * 5);
        b.putShort((short) 11).putInt(20000).putInt(2410050).putInt(2432000).putInt(2401025).putInt(2405000);
        char[] fields = "000000000000".toCharArray();
        fields[1] = fields[6] = fields[8] = fields[10] = fields[11] = '1';
        ArrayList<MarketData> quotes = new ArrayList<>();
        quotes.add(new MarketData(new ByteReader(b.array()), fields, 12));
        overview.onOrdersReceived(quotes);
        View page = overview.getView();
        assertEquals("24100.5", ((TextView) page.findViewById(R.id.txtOpenValue)).getText().toString());
        assertEquals("24320.0", ((TextView) page.findViewById(R.id.txtHighValue)).getText().toString());
        assertEquals("24010.25", ((TextView) page.findViewById(R.id.txtLowValue)).getText().toString());
        assertEquals("24050.0", ((TextView) page.findViewById(R.id.txtPrevCloseValue)).getText().toString());
    }

    /** A stock's quote whose band limits are unknown (N/A) still fills the Overview. */
    @Test
    public void aStocksOverviewTakesAQuoteWithoutItsBands() throws Exception {
        Fragment quote = openQuote(21, "ITC").getSupportFragmentManager().findFragmentById(R.id.frame_container);
        OverviewFragment overview = null;
        for (Fragment page : quote.getChildFragmentManager().getFragments()) {
            if (page instanceof OverviewFragment)
                overview = (OverviewFragment) page;
        }
        // ITC's record: fields 1 (token) and 6 (open), none of the bands (27, 28)
        ByteBuffer b = ByteBuffer.allocate(2 + 4 * 2);
        b.putShort((short) 11).putInt((int) ScripRepository.getInstance().resolveScrip(RuntimeEnvironment.getApplication(), 21, "ITC").getQuantity()).putInt(45655);
        char[] fields = "000000000000".toCharArray();
        fields[1] = fields[6] = '1';
        ArrayList<MarketData> quotes = new ArrayList<>();
        quotes.add(new MarketData(new ByteReader(b.array()), fields, 12));
        overview.onOrdersReceived(quotes);
        assertEquals("456.55", ((TextView) overview.getView().findViewById(R.id.txtOpenValue)).getText().toString());
    }
}
