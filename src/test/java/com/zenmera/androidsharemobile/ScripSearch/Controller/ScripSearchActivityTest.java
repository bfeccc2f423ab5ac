package com.zenmera.androidsharemobile.ScripSearch.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.master2.MasterDataLoaderTest;
import app.service.AppHelper2;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import standin.StandIn;

/** The search screen opens on the segment its opener names, with each segment's search page in place. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)   // the JDK's TLS to the stand-in's feed
public class ScripSearchActivityTest {

    @Test
    public void theEquityTabOpensOnTheNseBseSearch() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ScripSearchActivity.class).putExtra("tabToOpen", 0);
        ScripSearchActivity search = Robolectric.buildActivity(ScripSearchActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(ScripSearchActivity.PAGE_EQUITY, search.viewPager.getCurrentItem());
        boolean equityShown = false;
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            equityShown |= page instanceof QuoteSearchEquityFragment && page.isResumed();
        }
        assertTrue(equityShown);
    }

    /** The derivatives page, its tab picked on the search the footer opens, follows the spot and futures of the underlying it opens on (NIFTY); BANKNIFTY's too, its index named NIFTYBANK in the master. */
    @Test
    public void theDerivativesPageFollowsTheSpotOfItsUnderlying() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        ScripSearchActivity search = Robolectric.buildActivity(ScripSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(ScripSearchActivity.PAGE_DERIVATIVES).select();
        shadowOf(Looper.getMainLooper()).idle();
        String fresh = derivativesPage(search).feedKey;
        assertTrue(fresh, fresh.startsWith("1120000,1235001"));   // NIFTY's spot (NSE index 20000) and its near future asked for
        search.findViewById(R.id.switchCall).performClick();
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof DerivativeSearchFragment)) continue;
            // Bank Nifty, then back to Nifty
            page.requireView().findViewById(R.id.radioBtnBanknifty).performClick();
            String asked = ((DerivativeSearchFragment) page).feedKey;
            assertTrue(asked, asked.startsWith("1126009,1236001,"));   // the spot (NSE index NIFTYBANK) and the future of BANKNIFTY asked for
            page.requireView().findViewById(R.id.radioBtnNifty).performClick();
            assertEquals(20000, ((DerivativeSearchFragment) page).segmentCode);
        }
    }

    /** The screen's switches reach the derivatives page: BSE lists SENSEX's future, Call its three calls beside the future's labelled price (not in Future mode, where the page opens). */
    @Test
    public void theDerivativesPageSwitchesExchangeAndContractType() throws Exception {
        ScripSearchActivity search = openSearch(1);
        DerivativeSearchFragment page = derivativesPage(search);
        ListView contracts = page.requireView().findViewById(R.id.quickList);
        TextView future = page.requireView().findViewById(R.id.txtFutureValue), futureLabel = page.requireView().findViewById(R.id.tvFuture);
        assertTrue(!future.isShown() && !futureLabel.isShown());

        search.findViewById(R.id.switchBse).performClick();
        page.requireView().findViewById(R.id.radioBtnNifty).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("SENSEX", ((TextView) page.requireView().findViewById(R.id.radioBtnNifty)).getText().toString());
        assertEquals(999901, page.segmentCode);   // the SENSEX index of the shipped master
        assertEquals(1, contracts.getAdapter().getCount());

        search.findViewById(R.id.switchCall).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, contracts.getAdapter().getCount());   // strikes 79500, 79800, 80100
        assertTrue(future.isShown() && futureLabel.isShown() && "Future".contentEquals(futureLabel.getText()));
        assertTrue(contracts.getChildCount() > 0);   // on screen below the page's bars, the rest a scroll away
        View nextExpiries = page.requireView().findViewById(R.id.imgRight);   // the expiry strip's arrow, with a picture and room
        assertTrue(host.Screen.onScreen(nextExpiries) && nextExpiries.performClick());
    }

    /** A trading user's Future mode links to the derivatives' Order Book and Turnover Report, each worded with room, a finger on each opening its report; a fresh page shows no links before Future sets them. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void futureModeLinksATradingUserToItsOrderBookAndTurnover() throws Exception {
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        UserSession.getInstance().nsefoStatus = "A";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // the shell, which opens the reports
        AppHelper2.getInstance().resetSessionFlag();   // a session just validated
        ScripSearchActivity search = openSearch(1);
        View page = derivativesPage(search).requireView();
        assertFalse(page.findViewById(R.id.scTagContainer).isShown());
        tap(search.findViewById(R.id.switchFuture));
        String[][] links = {{"Order Book", "Order Book"}, {"Turnover Report", "Net Position / Turnover"}};
        int[] ids = {R.id.txtOrderBook, R.id.txtNetPosition};
        for (int i = 0; i < ids.length; i++) {
            TextView link = page.findViewById(ids[i]);
            assertTrue(host.Screen.onScreen(link) && links[i][0].contentEquals(link.getText()));
            tap(link);
            assertEquals(links[i][1], main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getArguments().getString("spinnerSelected"));
        }
    }

    /** A valid strike and the opener show the strike page with room for its strikes below the bar; the page's boxes carry their words. The segment tabs read whole, and Back shows the search's title again. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // words measured as drawn: the bar's title takes its true room
    public void aValidStrikeOpensTheStrikePageWithRoomForItsStrikes() throws Exception {
        ScripSearchActivity search = openSearch(1);
        View page = derivativesPage(search).requireView();
        tap(search.findViewById(R.id.switchCall));
        for (int box : new int[]{R.id.eqFilterText, R.id.edtStrikePrice}) {
            TextView field = page.findViewById(box);
            assertTrue(host.Screen.onScreen(field) && field.getWidth() >= field.getPaint().measureText(field.getHint().toString()));
        }
        assertTrue(((TextView) page.findViewById(R.id.radioBtnSearch)).length() > 0);

        ((TextView) page.findViewById(R.id.edtStrikePrice)).setText("24000");
        tap(page.findViewById(R.id.imgStrikePriceOpener));
        GridView strikes = search.getSupportFragmentManager().findFragmentById(R.id.frame_container).requireView().findViewById(R.id.gridViewStrikes);
        assertEquals(6, strikes.getChildCount());   // NIFTY's six calls of the nearest expiry
        assertTrue(host.Screen.onScreen(strikes.getChildAt(5)));
        TabLayout segments = search.findViewById(R.id.tabLayout);
        for (int tab = 0; tab < segments.getTabCount(); tab++)
            for (int i = 0; i < segments.getTabAt(tab).view.getChildCount(); i++)
                if (segments.getTabAt(tab).view.getChildAt(i) instanceof TextView)
                    assertEquals(1, ((TextView) segments.getTabAt(tab).view.getChildAt(i)).getLineCount());   // each segment's word whole
        TextView title = search.findViewById(R.id.titleText);   // spaced out with no-break spaces
        assertEquals("Select Strike Price", title.getText().toString().replace("\u00a0", ""));
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            search.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Search", title.getText().toString().replace("\u00a0", ""));
    }

    /** An underlying with no contracts of the type picked (INFY has no calls) says so in words under its priced spot; its futures list without them. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the suggestions' drop-down laid out as drawn
    public void noContractsAreToldInWords() throws Exception {
        StandIn.startWithSettings();
        ScripSearchActivity search = openSearch(1);
        focus(search);
        View page = derivativesPage(search).requireView();
        TextView none = page.findViewById(R.id.txtNoDataFound), spot = page.findViewById(R.id.txtLtpValue);
        assertFalse(none.isShown());   // NIFTY's futures
        tap(page.findViewById(R.id.radioBtnSearch));
        pick(page.findViewById(R.id.eqFilterText), "INFY", "INFY");
        tap(search.findViewById(R.id.switchCall));
        awaitPrice(spot);
        assertTrue(spot.length() > 0 && host.Screen.onScreen(none));
        assertEquals("No contracts found", none.getText().toString());

        tap(search.findViewById(R.id.switchFuture));   // INFY's futures
        for (int wait = 0; wait < 50 && none.isShown(); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(none.isShown());
        assertTrue(host.Screen.onScreen(((ListView) page.findViewById(R.id.quickList)).getChildAt(0)));
    }

    /**
     * On the currency and commodity pages a pair and a commodity typed in the worded search field are picked
     * from its suggestions by finger; the contract's row, a finger high, shows its price beside its change, and a finger on
     * it offers the contract's actions.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // words measured as drawn
    public void aCurrencyPairAndACommodityAreFoundByTypingAndPickedByFinger() throws Exception {
        StandIn.startWithSettings();
        for (String[] c : new String[][]{{"3", "EUR", "EURINR"}, {"4", "GOL", "GOLD"}}) {
            ScripSearchActivity search = openSearch(Integer.parseInt(c[0]));
            focus(search);
            View page = null;
            for (Fragment shown : search.getSupportFragmentManager().getFragments())
                if (shown.isResumed()) page = shown.requireView();
            AutoCompleteTextView field = page.findViewById(R.id.eqFilterText);
            assertTrue(host.Screen.onScreen(field) && field.getWidth() >= field.getPaint().measureText(field.getHint().toString()));
            pick(field, c[1], c[2]);

            ListView contracts = page.findViewById(R.id.quickList);
            View row = contracts.getChildAt(0);
            TextView price = row.findViewById(R.id.txtSpotPrice), change = row.findViewById(R.id.txtPercentage);
            assertTrue(((TextView) row.findViewById(R.id.txtSymbolName)).getText().toString().startsWith(c[2]));
            float density = row.getResources().getDisplayMetrics().density;
            float gap = change.getRight() - change.getPaddingEnd() - change.getPaint().measureText(change.getText().toString()) - price.getRight();
            assertTrue(host.Screen.onScreen(row) && row.getHeight() >= 48 * density && price.length() > 0 && gap >= 8 * density);   // the change's words stand apart from the price's
            Object before = ShadowDialog.getLatestDialog();   // the pair's dialog, when the commodity's row is tapped
            tap(row);
            assertNotEquals(before, ShadowDialog.getLatestDialog());
            assertEquals("Buy", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        }
    }

    /** The currency page opened on its own (the home footer's search in the CURRENCY segment) lists USDINR's future without the no-contracts words, priced on its row as on the spot line (the same contract); EURINR has no calls: said in words, which a price tick leaves; its future lists again. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the suggestions' drop-down laid out as drawn
    public void aCurrencyWithNoContractsIsToldInWords() throws Exception {
        StandIn.startWithSettings();
        ScripSearchActivity search = openSearch(3);
        focus(search);
        View page = null;
        for (Fragment shown : search.getSupportFragmentManager().getFragments())
            if (shown instanceof QuoteSearchCurrencyFragment) page = shown.requireView();
        TextView none = page.findViewById(R.id.txtNoDataFound), spot = page.findViewById(R.id.txtLtpValue);
        ListView contracts = page.findViewById(R.id.quickList);
        for (int wait = 0; wait < 30 && contracts.getChildCount() == 0; wait++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(!none.isShown() && contracts.getChildCount() > 0 && host.Screen.onScreen(contracts.getChildAt(0)));   // USDINR's future
        String row = "";
        for (int wait = 0; wait < 50 && !(row.matches("[0-9.]+") && row.equals(spot.getText().toString())); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            row = ((TextView) contracts.getChildAt(0).findViewById(R.id.txtSpotPrice)).getText().toString();
        }
        assertTrue(spot.getText() + " / " + row, row.matches("[0-9.]+") && row.equals(spot.getText().toString()));

        pick(page.findViewById(R.id.eqFilterText), "EUR", "EURINR");
        tap(search.findViewById(R.id.switchCall));
        awaitPrice(spot);
        assertTrue(spot.length() > 0 && host.Screen.onScreen(none));
        assertEquals("No contracts found", none.getText().toString());

        tap(search.findViewById(R.id.switchFuture));
        assertFalse(none.isShown());
        assertTrue(host.Screen.onScreen(contracts.getChildAt(0)));
    }

    /** The equity search's suggestions colour each price by its day's change, a fall in the app's red (RELIANCE, down on the stand-in's day), a rise not (TCS, up). */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the suggestions' drop-down laid out as drawn
    public void theSuggestionsColourTheirPricesByTheDaysChange() throws Exception {
        System.setProperty("standin.time", "2027-01-04T10:10:00Z");   // a Monday's session, RELIANCE below its previous close, TCS above
        StandIn.startWithSettings();
        AutoCompleteTextView field = equityField();
        int[] colours = new int[2];
        String[][] scrips = {{"REL", "RELIANCE"}, {"TCS", "TCS"}};
        for (int i = 0; i < scrips.length; i++) {
            suggest(field, scrips[i][0]);
            TextView price = suggestionRow(field, scrips[i][1]).findViewById(R.id.txtLtpView);
            for (int wait = 0; wait < 50 && !price.getText().toString().matches("[0-9.]+"); wait++) {
                Thread.sleep(100);   // the suggestions' quotes come from the feed
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                price = suggestionRow(field, scrips[i][1]).findViewById(R.id.txtLtpView);
            }
            assertTrue(price.getText().toString(), host.Screen.onScreen(price) && price.getText().toString().matches("[0-9.]+"));
            colours[i] = price.getCurrentTextColor();
        }
        assertEquals(field.getContext().getColor(R.color.red), colours[0]);
        assertNotEquals(colours[0], colours[1]);
    }

    /** The derivative pages' change line, given the previous close and then the price as they pass them, shows a fall in red with the down arrow. */
    @Test
    public void aFallShowsRedWithTheDownArrow() {
        Context context = RuntimeEnvironment.getApplication();
        TextView change = new TextView(context);
        ImageView arrow = new ImageView(context);
        ScripSearchHelper.setChangeColor(context, change, arrow, 110, 100);
        assertEquals(context.getColor(R.color.red), change.getCurrentTextColor());
        assertEquals(R.drawable.arrow_dowm, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    /** Two scrips picked on the equity search (RELIANCE, then ITC) both show as recent chips, the last first, for a guest too. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the suggestions' drop-down laid out as drawn
    public void twoPickedScripsShowAsRecentSearches() throws Exception {
        StandIn.startWithSettings();
        AutoCompleteTextView field = equityField();
        pick(field, "REL", "RELIANCE");
        pick(field, "ITC", "ITC");
        android.view.ViewGroup chips = ((View) field.getParent().getParent()).findViewById(R.id.llRecentSearch1);   // the page of the field
        assertTrue(host.Screen.onScreen(chips.getChildAt(0)) && host.Screen.onScreen(chips.getChildAt(1)));
        assertEquals("ITC RELIANCE", ((TextView) chips.getChildAt(0)).getText() + " " + ((TextView) chips.getChildAt(1)).getText());
    }

    /** The search field of the Equity page, the search opened there with its window focused. */
    private static AutoCompleteTextView equityField() throws Exception {
        ScripSearchActivity search = openSearch(0);
        focus(search);
        AutoCompleteTextView field = null;
        for (Fragment shown : search.getSupportFragmentManager().getFragments())
            if (shown instanceof QuoteSearchEquityFragment && shown.isResumed()) field = shown.requireView().findViewById(R.id.eqFilterText);
        return field;
    }

    /** Types into the search field by finger and picks the symbol from its suggestions. */
    private static void pick(AutoCompleteTextView field, String typed, String symbol) throws Exception {
        suggest(field, typed);
        tap(suggestionRow(field, symbol));
    }

    /** Types into the search field by finger and waits for its suggestions. */
    private static void suggest(AutoCompleteTextView field, String typed) throws Exception {
        tap(field);
        field.setText(typed);
        for (int wait = 0; wait < 50 && !field.isPopupShowing(); wait++) {
            Thread.sleep(100);   // the suggestions are found off the main thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the drop-down's layout
    }

    /** Empties the spot's price and waits for the stand-in's feed to price it again. */
    private static void awaitPrice(TextView spot) throws Exception {
        spot.setText("");
        for (int wait = 0; wait < 50 && spot.length() == 0; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The suggestion row of the symbol in the field's drop-down. */
    private static View suggestionRow(AutoCompleteTextView field, String symbol) throws Exception {
        java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView rows = ((ListPopupWindow) popup.get(field)).getListView();
        for (int i = 0; i < rows.getChildCount(); i++)
            if (symbol.equals(((TextView) rows.getChildAt(i).findViewById(R.id.dropDownSymbol)).getText().toString()))
                return rows.getChildAt(i);
        throw new AssertionError(symbol + " not suggested");
    }

    /** A future's detailed quote from its row (Detail Quote) has its scrip type's tabs, and Trade opens the order window. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aFuturesDetailQuoteHasItsTabsAndTrade() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View quote = openDetailQuote(main, R.id.switchFuture);   // NIFTY 27-Jan-2031
        ViewPager pages = quote.findViewById(R.id.pager);
        assertEquals("Futures", pages.getAdapter().getPageTitle(2));   // Stock Future's tabs: Overview, Market Depth, Futures, ...
        AppHelper2.getInstance().resetSessionFlag();   // a session just validated
        tap(quote.findViewById(R.id.tradeButton));
        assertEquals(OrderMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A put's quote header gives its name room (at most two lines) above its expiry, toggles, Trade and More, its price below them. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // words measured as drawn
    public void aPutsDetailQuoteReadsItsName() throws Exception {
        View quote = openDetailQuote(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.switchPut);
        TextView name = quote.findViewById(R.id.scripName);
        assertEquals("NIFTY 27-Jan-2031 PE 23900.00", name.getText().toString());
        assertTrue(name.getLineCount() + " lines", host.Screen.onScreen(name) && name.getLineCount() <= 2);
        for (View control : new View[]{quote.findViewById(R.id.nseToggle), quote.findViewById(R.id.tradeButton), quote.findViewById(R.id.moreButton), (View) quote.findViewById(R.id.ltpTxtView).getParent()})
            assertTrue(host.Screen.onScreen(control));   // the price and change's row too
    }

    /** The Detail Quote of the first row of the derivatives page's contract type, opened by a trading user from its row's menu. */
    private static View openDetailQuote(MainActivity main, int contractType) throws Exception {
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        UserSession.getInstance().nsefoStatus = "A";
        UserSession.getInstance().kraStatus = "Y";   // KYC done: home's KYC reminder, shown at its own time, stays off the row's actions
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefShowCaseView", Context.MODE_PRIVATE).edit().putBoolean("landscapeIcon", true).putBoolean("marketStatus", true).putBoolean("footerMore1", true).commit();   // the guides seen before
        ScripSearchActivity search = openSearch(1);
        tap(search.findViewById(contractType));
        ListView contracts = derivativesPage(search).requireView().findViewById(R.id.quickList);
        java.lang.reflect.Field touch = android.widget.AbsListView.class.getDeclaredField("mTouchMode");
        touch.setAccessible(true);
        for (int frames = 0; frames < 50 && (contracts.isLayoutRequested() || touch.getInt(contracts) != -1); frames++)   // a feed tick re-lays the rows out (its first scrolls to the strike), and the list ignores a finger meanwhile: it is laid out and still before the tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        tap(contracts.getChildAt(0));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(2));   // Buy, Sell, Detail Quote
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());   // brought forward with the quote
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).requireView();
    }

    @After
    public void signOut() {
        UserSession.getInstance().loginType = loginType;
        UserSession.getInstance().nsefoStatus = "N/A";
        UserSession.getInstance().kraStatus = "N/A";
        System.clearProperty("standin.time");
    }

    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;

    private static void tap(View view) {
        for (int frame = 0; frame < 50 && view.getRootView().isLayoutRequested(); frame++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));   // the finger comes to a laid-out screen: a price tick after the last frame leaves the rows changed, and a list drops a tap until they are laid out
        host.Screen.tap(view);
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // frames come 16 ms apart: the screen gets its layout
    }

    private static DerivativeSearchFragment derivativesPage(ScripSearchActivity search) {
        DerivativeSearchFragment page = null;
        for (Fragment shown : search.getSupportFragmentManager().getFragments())
            if (shown instanceof DerivativeSearchFragment) page = (DerivativeSearchFragment) shown;
        return page;
    }

    /** The search opened on a page (tabToOpen: 0 equity, 1 derivatives, 3 currency, 4 commodity), over the shipped master. */
    private static ScripSearchActivity openSearch(int tab) throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ScripSearchActivity.class).putExtra("tabToOpen", tab);
        ScripSearchActivity search = Robolectric.buildActivity(ScripSearchActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return search;
    }

    /** The shown screen's window has focus, as on a device. */
    private static void focus(ScripSearchActivity search) throws Exception {
        Object window = View.class.getMethod("getViewRootImpl").invoke(search.getWindow().getDecorView());
        ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
    }
}
