package app.master2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.AutoCompleteTextView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller.ActivityOptionChain;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.MarketWatch.Controller.OptionChainManager;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SetAlert.CreateAlert.Controller.CreateAlertActivity;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;

import java.time.Duration;

import app.order2.OrderSide;
import app.trading.OrderTicket;
import app.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** A fresh install's scrip master (the shipped sm_eq), opened as the splash screen opens it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShippedMasterTest {

    private Context context;
    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;
    private final String sessionKey = UserSession.getInstance().sessionKey;
    private final String accountStatus = UserSession.getInstance().accountStatus;

    @Before
    public void openTheShippedMaster() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MasterDataLoaderTest.openShippedMaster(context);
        // then, as SplashScreenActivity.routeAfterMastersLoaded, the derivatives' strike caches
        for (Masters master : new Masters[]{Masters.NF, Masters.BF, Masters.RN, Masters.RM, Masters.MX})
            ScripRepository.getInstance().loadMasterData(context, master.getValue());
    }

    @After
    public void restore() {
        UserSession.getInstance().loginType = loginType;
        UserSession.getInstance().sessionKey = sessionKey;
        UserSession.getInstance().accountStatus = accountStatus;
    }

    /** Where the search screen suggests the symbol on the exchange for the typed text, or -1 (the filter runs off the main thread). */
    private static int suggests(AutoCompleteTextView field, String symbol, Exchanges exchange) throws Exception {
        field.setText(symbol);
        for (int wait = 0; wait < 50; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ListAdapter adapter = field.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                IScrip scrip = (IScrip) adapter.getItem(i);
                if (scrip.getExchange() == exchange && symbol.equals(scrip.getScripCode()))
                    return i;
            }
        }
        return -1;
    }

    /** The search screen as the footer opens it, and its text field. */
    private static AutoCompleteTextView searchField(ScripSearchActivity search) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AutoCompleteTextView field = null;
        for (Fragment page : search.getSupportFragmentManager().getFragments())
            if (page.isResumed())
                field = page.getView().findViewById(R.id.eqFilterText);
        return field;
    }

    @Test
    public void theFootersSearchFindsScripsOfEverySegment() throws Exception {
        AutoCompleteTextView field = searchField(Robolectric.buildActivity(ScripSearchActivity.class).setup().get());
        String[][] cases = {{"RELIANCE", "NC"}, {"INFY", "BC"}, {"NIFTY", "NF"}, {"SENSEX", "BF"}, {"USDINR", "RN"}, {"GOLD", "MX"}};
        for (String[] c : cases)
            assertTrue(c[0] + " on " + c[1], suggests(field, c[0], Exchanges.valueOf(c[1])) >= 0);
    }

    /** A scrip picked from the search's suggestions offers Buy and Sell with its other actions; Sell opens the order form on it. */
    @Test
    public void aPickedScripOffersBuyAndSellAndSellOpensTheOrderForm() throws Exception {
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;   // signed in, account active
        UserSession.getInstance().sessionKey = "S1";
        UserSession.getInstance().accountStatus = "Active";
        Robolectric.buildActivity(MainActivity.class).setup();   // the shell, which takes the order events
        ScripSearchActivity search = Robolectric.buildActivity(ScripSearchActivity.class).setup().get();
        AutoCompleteTextView field = searchField(search);
        int infy = suggests(field, "INFY", Exchanges.NC);
        ListView suggestions = new ListView(search);
        suggestions.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(suggestions, null, infy, infy);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < sheet.getListView().getAdapter().getCount(); i++)
            rows.add(String.valueOf(sheet.getListView().getAdapter().getItem(i)));
        assertEquals(java.util.Arrays.asList("Buy", "Sell", "Detail Quote", "Charts", "Market Watch", "Create New Market Watch"), rows);
        shadowOf(sheet).clickOnItem(1);
        Intent order = shadowOf(search).getNextStartedActivity();
        assertEquals(OrderMainActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(OrderSide.SELL.toString(), order.getStringExtra("BuySellType"));
        assertEquals("INFY", ((IScrip) order.getParcelableExtra("Iscrip")).getScripCode());
    }

    /** The expiries the search finds for the typed text. */
    private java.util.Set<Long> expiriesFound(String typed) {
        java.util.Set<Long> found = new java.util.TreeSet<>();
        for (Object scrip : ScripRepository.getInstance().searchScrips(context, typed))
            found.add(((com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo) scrip).expiryTime);
        return found;
    }

    /** A month name after the symbol ("NIFTY FEB") finds that month's contracts, a day and month ("NIFTY 28 JAN") that day's. */
    @Test
    public void aMonthOrADateAfterTheSymbolFindsThoseContracts() {
        assertEquals(java.util.Set.of(1929724200L), expiriesFound("NIFTY FEB"));
        assertEquals(java.util.Set.of(1927305000L), expiriesFound("NIFTY 28 JAN"));
        assertTrue(expiriesFound("NIFTY 27 JAN").isEmpty());
    }

    /** A strike after the symbol ("NIFTY 24000") finds the contracts of that strike, in both expiries. */
    @Test
    public void aStrikeAfterTheSymbolFindsItsContracts() throws Exception {
        for (int wait = 0; wait < 50 && expiriesFound("NIFTY 24000").size() < 2; wait++)
            Thread.sleep(100);   // the strike caches load off the main thread
        assertEquals(java.util.Set.of(1927305000L, 1929724200L), expiriesFound("NIFTY 24000"));
    }

    /** An exchange code first ("NSE RELIANCE") lists that exchange's scrips, as no symbol stands before it; after the symbol ("NIFTY NF") it finds the symbol there. */
    @Test
    public void anExchangeCodeInTheSearchNamesTheExchangeSearched() throws Exception {
        java.util.List<IScrip> nse = ScripRepository.getInstance().searchScrips(context, "NSE RELIANCE");
        assertTrue(!nse.isEmpty() && nse.stream().allMatch(s -> s.getExchange() == Exchanges.NC));
        java.util.List<IScrip> nf = ScripRepository.getInstance().searchScrips(context, "NIFTY NF");
        for (int wait = 0; wait < 50 && nf.isEmpty(); wait++) {
            Thread.sleep(100);   // the strike caches load off the main thread
            nf = ScripRepository.getInstance().searchScrips(context, "NIFTY NF");
        }
        assertFalse(nf.isEmpty());
        assertTrue(nf.stream().allMatch(s -> s.getExchange() == Exchanges.NF && "NIFTY".equals(s.getScripCode())));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")   // every strike's row on screen, each row its two lines
    public void theOptionChainOpensForAnUnderlying() throws Exception {
        StandIn.startWithSettings();
        // as the drawer's Derivatives entry opens it: the NSE underlying of the search box
        Intent intent = new Intent(context, ActivityOptionChain.class).putExtra("defaultScrip", "NIFTY").putExtra("exchange", 11);
        ActivityOptionChain chain = Robolectric.buildActivity(ActivityOptionChain.class, intent).setup().get();
        ListView rows = chain.findViewById(R.id.optionListview);
        for (int wait = 0; wait < 50 && (rows.getAdapter() == null || rows.getAdapter().getCount() == 0); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // the nearest expiry's six strikes, 23900 to 24400, each with its call and put
        assertEquals(6, rows.getAdapter().getCount());
        assertEquals(View.GONE, chain.findViewById(R.id.dataUnavailableTxtView).getVisibility());
        // once the chain stands on its ATM strike, the rows on screen are priced from the feed
        for (int row = 0; row < 6; row++) {
            String call = "0.00", put = "0.00";
            for (int wait = 0; wait < 50 && (call.equals("0.00") || put.equals("0.00")); wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                View shown = rows.getAdapter().getView(row, null, rows);
                call = ((TextView) shown.findViewById(R.id.callLtpTxtView)).getText().toString();
                put = ((TextView) shown.findViewById(R.id.putLtpTxtView)).getText().toString();
            }
            assertNotEquals("0.00", call);
            assertNotEquals("0.00", put);
        }
        // each value stands in its column: call, strike, put from left to right
        View row = rows.getChildAt(0);
        assertTrue(row.findViewById(R.id.callLayout).getRight() <= row.findViewById(R.id.strikePriceTxtView).getLeft()
                && row.findViewById(R.id.strikePriceTxtView).getRight() <= row.findViewById(R.id.putLayout).getLeft());
    }

    /** The quote screen of an index as the program opens it (event 5), and its Option Chain tab: the chain stands on the ATM strike, priced. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")   // the quote's header above its pages as on the phones it is made for
    public void theQuotesOptionChainTabShowsPricesAroundTheAtmStrike() throws Exception {
        StandIn.startWithSettings();
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderTicket ticket = new OrderTicket();
        ticket.scrip = ScripRepository.getInstance().resolveScrip(context, Exchanges.NC.getValue(), "NIFTY");
        OrderTicket.callback.onOrderEvent((short) 5, ticket);
        View quote = null;
        for (int wait = 0; wait < 50 && (quote == null || !((TextView) quote.findViewById(R.id.ltpTxtView)).getText().toString().matches("[0-9,.]+")); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            quote = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        }
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) quote.findViewById(R.id.tab_layout)).getChildAt(0);
        for (int tab = 0; tab < tabs.getChildCount(); tab++)
            if ("Option Chain".equals(((TextView) tabs.getChildAt(tab)).getText().toString()))
                tabs.getChildAt(tab).performClick();
        ListView rows = quote.findViewById(R.id.optionListview);
        String strike = "0", call = "0.00", put = "0.00";
        for (int wait = 0; wait < 50 && (call.equals("0.00") || put.equals("0.00")); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (rows.getAdapter() == null || rows.getChildCount() == 0)
                continue;
            double ltp = Double.parseDouble(((TextView) quote.findViewById(R.id.ltpTxtView)).getText().toString().replace(",", ""));
            View nearest = rows.getChildAt(0);
            for (int row = 1; row < rows.getChildCount(); row++)
                if (Math.abs(rate(rows.getChildAt(row)) - ltp) < Math.abs(rate(nearest) - ltp))
                    nearest = rows.getChildAt(row);
            strike = ((TextView) nearest.findViewById(R.id.strikePriceTxtView)).getText().toString();
            call = ((TextView) nearest.findViewById(R.id.callLtpTxtView)).getText().toString();
            put = ((TextView) nearest.findViewById(R.id.putLtpTxtView)).getText().toString();
        }
        // the quote shows the feed's last price (scrips.json: NIFTY 24150, moving within 1%);
        // the chain in view holds the strike nearest the index (strikes 100 apart; the index moves under 35 a minute), its call and put priced
        double spot = Double.parseDouble(((TextView) quote.findViewById(R.id.ltpTxtView)).getText().toString().replace(",", ""));
        assertEquals(24150, spot, 24150 * 0.011);
        assertEquals(spot, Double.parseDouble(strike.replace(",", "")), 85);
        assertNotEquals("0.00", call);
        assertNotEquals("0.00", put);
    }

    private static double rate(View row) {
        return Double.parseDouble(((TextView) row.findViewById(R.id.strikePriceTxtView)).getText().toString().replace(",", ""));
    }

    /** The market watch's option-chain tab lists the contracts the option watch settings ask for. */
    @Test
    public void theWatchsOptionChainFollowsItsSettings() throws Exception {
        String expiry = OptionChainManager.getInstance().getExpiryDates(context, "NIFTY").get(0);
        // as EzyWatchlistSettings saves them: two calls above 24100, one put below, both at 24100
        SharedPrefs.getInstance(context).saveEzyWatchlist("{\"Symbol\":\"NIFTY\",\"Expiry\":\"" + expiry + "\",\"StrikePrice\":\"24100\","
                + "\"IsShowSpot\":true,\"IsShowFuture\":true,\"IsShowSameStrikeCallPut\":true,"
                + "\"IsShowCallPutAbove\":true,\"AboveRange\":2,\"IsShowCallAbove\":true,\"IsShowPutAbove\":false,"
                + "\"IsShowCallPutBelow\":true,\"BelowRange\":1,\"IsShowCallBelow\":false,\"IsShowPutBelow\":true}");
        StringBuilder codes = new StringBuilder();
        for (Object row : ScripRepository.getInstance().loadScrips(context, SharedPrefs.getInstance(context).getEzyWatchlist(context)))
            codes.append(((IScrip) row).getQuantity()).append(' ');
        // NIFTY, its future, the 24000 put, the 24100 call and put, the 24200 and 24300 calls
        assertEquals("20000 35001 35009 35004 35010 35005 35006 ", codes.toString());
    }

    /** Enters a below price, taps Save and returns the message of the dialog it shows, or "" for none. */
    private static String saveBelowPrice(CreateAlertActivity alert, String price) {
        ShadowDialog.reset();
        ((TextView) alert.findViewById(R.id.ed_price_less_then)).setText(price);
        alert.findViewById(R.id.btnSaveAlert).performClick();
        return ShadowDialog.getLatestDialog() == null ? "" : ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msgTextView)).getText().toString();
    }

    @Test
    public void aPriceAlertChecksTheBelowPriceAgainstTheFeedsLastPrice() throws Exception {
        StandIn.startWithSettings();
        Intent intent = new Intent(context, CreateAlertActivity.class)
                .putExtra("ISCRIP_OBJECT", (Parcelable) ScripRepository.getInstance().resolveScrip(context, Exchanges.NC.getValue(), "RELIANCE"));
        CreateAlertActivity alert = Robolectric.buildActivity(CreateAlertActivity.class, intent).setup().get();
        TextView ltp = alert.findViewById(R.id.ltpTxtView);
        for (int wait = 0; wait < 50 && !ltp.getText().toString().matches("[0-9,]+\\.[0-9]+"); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        String refused = saveBelowPrice(alert, "2600");
        assertTrue(refused, refused.startsWith("Below Price must be less than or equal to "));
        assertEquals(2450.5, Double.parseDouble(refused.substring(refused.lastIndexOf(' ') + 1).replace(",", "")), 2450.5 * 0.011);
        String passed = saveBelowPrice(alert, "2400");
        assertFalse(passed, passed.startsWith("Below Price"));
    }
}
