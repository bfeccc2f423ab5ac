package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.QuoteSearchEquityFragment;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.master2.MasterDataLoaderTest;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripLimit;
import standin.StandIn;

/** The watch the main shell's watch-list tab opens: its rows follow the watch's switches, its buttons open its screens. */
@RunWith(RobolectricTestRunner.class)
public class WatchListTabTest {

    private MainActivity shell;

    /** The fragment the shell shows after its watch-list tab (event 3) is picked. */
    private Fragment openWatchListTab() {
        // No saved lists (the prefs outlive a test), as on a fresh install.
        return openWatchListTab(new ArrayList<>(), "SENSEX");
    }

    private Fragment openWatchListTab(ArrayList<ScripLimit> lists, String last) {
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveMarketWatchList(lists);
        // As MarketWatchFragment stores it: name, exchange index, tab.
        SharedPrefsGeneric.getInstance(RuntimeEnvironment.getApplication()).saveLastVisited("lastVisitedMW", last, 0, 0);
        shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        shell.onOrderEvent((short) 3, null);
        // Windows over home lay out again every frame, so each clock move lets one main-looper turn through:
        // the first delivers the footer broadcast, the second runs home's fragment transaction.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The "Show Date & Time" switch shows and hides the rows' last trade time. */
    @Test
    public void rowsFollowTheDateTimeSwitch() {
        MarketWatchFragment watch = (MarketWatchFragment) openWatchListTab();
        QuoteHolder row = new QuoteHolder();
        row.scrip = infosys();
        row.quote = new MarketData();
        watch.scrips.clear();
        watch.scrips.add(row);

        SharedPrefs.getInstance(shell).setDateTimeVisible(true);
        assertEquals(View.VISIBLE, lastTime(watch));
        SharedPrefs.getInstance(shell).setDateTimeVisible(false);
        assertEquals(View.GONE, lastTime(watch));
    }

    /** A tap on the Scrip Name heading sorts the rows by name, and the next tap turns the order round. */
    @Test
    public void theScripNameHeadingSortsBothWays() {
        MarketWatchFragment watch = (MarketWatchFragment) openWatchListTab();
        watch.scrips.clear();
        for (String code : new String[]{"TCS", "INFY", "WIPRO"}) {
            QuoteHolder row = new QuoteHolder();
            row.scrip = infosys();
            row.scrip.setScripCode(code);
            row.quote = new MarketData();
            watch.scrips.add(row);
        }
        View heading = watch.requireView().findViewById(R.id.scripListHeading);
        heading.performClick();
        assertEquals("WIPRO TCS INFY", symbols(watch));
        heading.performClick();
        assertEquals("INFY TCS WIPRO", symbols(watch));
    }

    /** Editing a watch list that a home-screen widget shows puts its new scrips on the widget. */
    @Test
    public void editedWatchReachesItsWidget() throws ReflectiveOperationException {
        MarketWatchFragment watch = (MarketWatchFragment) openWatchListTab();
        // A widget shows the list the watch has open.
        Field shownList = MarketWatchFragment.class.getDeclaredField("listName");
        shownList.setAccessible(true);
        String name = (String) shownList.get(watch);
        SharedPrefs.getInstance(shell).saveWidget(new ArrayList<>(), name, 7, true);
        ScripLimit limit = new ScripLimit();
        limit.setSymbol(name);
        watch.exchangeScrips.clear();
        watch.exchangeScrips.add(limit);
        watch.exchangeScrips.add(limit);
        ScripInfoModified edited = new ScripInfoModified();
        edited.scrip = infosys();
        watch.onScripsUpdated(false, new ArrayList<>(Collections.singletonList(edited)), name);
        boolean onWidget = false;
        for (WidgetScripModel w : SharedPrefs.getInstance(shell).getWidgetById(7).scrips)
            onWidget |= "INFY".equals(w.symbol);
        assertEquals(true, onWidget);
    }

    /** A scrip picked in the search that a custom watch's floating "Add Scrips" opens is added to that watch; an exchange's list has no such button. */
    @Test
    public void searchFromTheWatchAddsThePickToIt() {
        MarketWatchFragment watch = (MarketWatchFragment) openWatchListTab();
        assertEquals(null, fabButton(watch, R.string.addScrips)); // SENSEX, an exchange's list
        ScripLimit custom = new ScripLimit(); // exchange code 0: a custom watch
        custom.setSymbol("MYLIST");
        watch.exchangeScrips.clear();
        watch.exchangeScrips.add(custom);
        watch.exchangeScrips.add(custom); // the watch's drop-down picks entry 1
        watch.loadTab(1);
        fabButton(watch, R.string.addScrips).performClick();
        Intent opened = shadowOf(shell).getNextStartedActivity();
        assertEquals(ScripSearchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("MYLIST", opened.getStringExtra("MARKETWATCH"));
        ScripSearchActivity search = Robolectric.buildActivity(ScripSearchActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof QuoteSearchEquityFragment && page.isResumed())
                ((QuoteSearchEquityFragment) page).onScripSelected(1594, infosys());
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ProgressDialog);
        assertEquals("Adding scrip...", shadowOf((ProgressDialog) shown).getMessage().toString());
    }

    /** The watch's edit icon opens the watch lists, and a tap on a list's name opens that list. */
    @Test
    public void aTappedListOpens() {
        MarketWatchFragment watch = (MarketWatchFragment) openWatchListTab(exchangeLists(), "SENSEX");
        watch.requireView().findViewById(R.id.ivEdit).performClick();
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView lists = null;   // the pre-defined lists' page
        for (Fragment page : shell.getSupportFragmentManager().findFragmentByTag(MarketWatchListFragment2.class.getName()).getChildFragmentManager().getFragments())
            for (Fragment tab : page.getChildFragmentManager().getFragments())
                if (tab instanceof MarketWatchListFragment && tab.isResumed()) lists = tab.requireView().findViewById(R.id.mw_list);
        TextView name = lists.getChildAt(0).findViewById(R.id.mw_name);
        String picked = name.getText().toString();
        host.Screen.tap(name);
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment shown = shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(MarketWatchFragment.class, shown.getClass());
        assertEquals(picked, ((TextView) shown.requireView().findViewById(R.id.spinnerMarketWatchTypes)).getText().toString());
    }

    /** With the pre-defined lists' guide seen, the watch lists the edit icon opens show the next guide, on creating a list. */
    @Test
    public void theWatchListsShowTheNextGuide() {
        SharedPreferences guides = RuntimeEnvironment.getApplication().getSharedPreferences("PrefShowCaseView", Context.MODE_PRIVATE);
        guides.edit().putBoolean("predefinedMW", true).putBoolean("actionScripMW", true).putBoolean("addScripMW", true).putBoolean("scripShortcut", true).putBoolean("landscapeIcon", true).commit();   // the guides seen before
        MarketWatchFragment watch = (MarketWatchFragment) openWatchListTab(exchangeLists(), "SENSEX");
        watch.requireView().findViewById(R.id.ivEdit).performClick();
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the guide follows the page by half a second
        assertTrue(guides.getBoolean("customMW", false));
    }

    /** The NSE and BSE lists, NIFTY 50 and SENSEX, as saved. */
    private static ArrayList<ScripLimit> exchangeLists() {
        ArrayList<ScripLimit> saved = new ArrayList<>();
        for (Exchanges exchange : new Exchanges[]{Exchanges.NC, Exchanges.BC}) {
            ScripLimit list = new ScripLimit();
            list.setSymbol(exchange == Exchanges.NC ? "NIFTY 50" : "SENSEX");
            list.setExchangeCode((short) exchange.getValue());
            saved.add(list);
        }
        return saved;
    }

    /** The floating Column Settings opens a screen that lists every column, with worded Done and Cancel. */
    @Test
    public void theColumnScreenListsEveryColumn() {
        EditColumnActivityNew columns = columnSettings(openMine("111000"));
        RecyclerView rows = columns.findViewById(R.id.rv_column_settings);
        assertTrue(rows.getChildCount() > 1);   // a screenful of columns, the rest a scroll away
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View last = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals(rows.getAdapter().getItemCount() - 1, rows.getChildAdapterPosition(last));
        assertTrue(((TextView) last.findViewById(R.id.label)).getText().length() > 0);
        assertEquals("Done", ((Button) columns.findViewById(R.id.btnDone)).getText().toString());
        assertEquals("Cancel", ((Button) columns.findViewById(R.id.btnCancel)).getText().toString());
    }

    /** A column ticked in Column Settings and kept with Done joins the watch's header, and its rows show what the feed serves for it. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void aTickedColumnJoinsTheWatch() throws Exception {
        StandIn.startWithSettings();
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());   // as the splash opens it: the list's scrips
        MarketWatchFragment watch = openMine("111000");
        ViewGroup header = watch.requireView().findViewById(R.id.headerList);
        assertEquals(null, header.findViewById(R.id.bidPriceHeader));   // LTP and change alone, as on a fresh install
        EditColumnActivityNew columns = columnSettings(watch);
        View bid = ((RecyclerView) columns.findViewById(R.id.rv_column_settings)).getChildAt(3);
        assertEquals("BID PRICE(QTY)", ((TextView) bid.findViewById(R.id.label)).getText().toString());
        host.Screen.tap(bid.findViewById(R.id.check));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // a tap's click runs on the next turn
        host.Screen.tap(columns.findViewById(R.id.btnDone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View shown = header.findViewById(R.id.bidPriceHeader);
        assertTrue(shown != null && shown.isShown());
        // the watch polls the feed in the background; the stand-in bids a tick (0.05) below the last price
        View row = null;
        for (int i = 0; i < 100 && (row == null || "N/A".equals(text(row, R.id.textBidP)) || "N/A".equals(text(row, R.id.textLTP))); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            row = ((ListView) watch.requireView().findViewById(R.id.feedDataListView)).getChildAt(0);
        }
        assertEquals(String.format(Locale.US, "%.2f", Double.parseDouble(text(row, R.id.textLTP)) - 0.05), text(row, R.id.textBidP));
    }

    @After
    public void stopStandIn() {
        StandIn.stop();   // where a test started it
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Done in Column Settings keeps the watch's rows in the list's order, with no sort saved and with one saved by LTP. */
    @Test
    public void doneKeepsTheRowsInOrder() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());   // as the splash opens it
        MarketWatchFragment watch = openMine("111000,111007,111014");   // NSE RELIANCE, TCS, HDFCBANK
        assertEquals("RELIANCE TCS HDFCBANK", symbols(watch));
        host.Screen.tap(columnSettings(watch).findViewById(R.id.btnDone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("RELIANCE TCS HDFCBANK", symbols(watch));
        watch.requireView().findViewById(R.id.ltpHeader).performClick();   // a sort by LTP, saved
        host.Screen.tap(columnSettings(watch).findViewById(R.id.btnDone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("RELIANCE TCS HDFCBANK", symbols(watch));   // the sort is the server's, which this build can't reach
    }

    private static String symbols(MarketWatchFragment watch) {
        StringBuilder shown = new StringBuilder();
        for (QuoteHolder row : watch.scrips) shown.append(shown.length() > 0 ? " " : "").append(row.scrip.getScripCode());
        return shown.toString();
    }

    /** The List/Card toggle shows the watch's scrips as cards, and the list again. */
    @Test
    public void theToggleShowsTheScripsAsCards() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());   // as the splash opens it
        MarketWatchFragment watch = openMine("111000");
        watch.requireView().findViewById(R.id.tv_changeView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the next frame lays the cards out
        RecyclerView cards = watch.requireView().findViewById(R.id.mwCardView);
        assertEquals("RELIANCE", ((TextView) cards.getChildAt(0).findViewById(R.id.txtMwCardSymbol)).getText().toString());
        watch.requireView().findViewById(R.id.tv_changeView).performClick();   // and back to the list, which the next watch opens in
        assertTrue(watch.requireView().findViewById(R.id.scripNameListView).isShown() && !cards.isShown());
    }

    /** Hide Indices hides the indices bar, also in the watch opened again; Show Indices brings it back. */
    @Test
    public void hiddenIndicesComeBack() {
        MarketWatchFragment watch = openMine("111000");
        fabButton(watch, "Hide Indices").performClick();
        watch = openMine("111000");
        assertEquals(View.GONE, watch.requireView().findViewById(R.id.llIndices).getVisibility());
        fabButton(watch, "Show Indices").performClick();
        assertEquals(View.VISIBLE, watch.requireView().findViewById(R.id.llIndices).getVisibility());
    }

    /** A tap on a row opens the scrip's trade menu, and its Detail Quote covers the watch: a tap where the row lies stays on the quote. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedRowOpensItsTradeMenuAndQuote() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());   // as the splash opens it: the list's scrips
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefShowCaseView", Context.MODE_PRIVATE).edit().putBoolean("actionScripMW", true).putBoolean("addScripMW", true).putBoolean("scripShortcut", true).putBoolean("landscapeIcon", true).commit();   // the guides seen before
        MarketWatchFragment watch = openMine("111000,111007,111014");   // NSE RELIANCE, TCS and HDFCBANK
        View hdfcBank = ((ListView) watch.requireView().findViewById(R.id.feedDataListView)).getChildAt(2);
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        for (int tries = 0; tries < 3 && ShadowAlertDialog.getLatestAlertDialog() == loading; tries++)
            tap(hdfcBank);   // a price tick that re-binds the rows while the row shows pressed drops the tap, as on a device
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buy", ((TextView) menu.getListView().getChildAt(0)).getText().toString());
        tap(menu.getListView().getChildAt(2));   // Buy, Sell, Detail Quote
        assertEquals(DetailQuoteFragment.class, shell.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        tap(hdfcBank);   // under the quote's price, above its tabs
        assertEquals(menu, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A finger's tap on a laid-out screen (a list drops one meanwhile), then a second of frames 16 ms apart: a list clicks after the row shows pressed. */
    private static void tap(View view) {
        for (int frame = 0; frame < 50 && view.getRootView().isLayoutRequested(); frame++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        host.Screen.tap(view);
        for (int frame = 0; frame < 60; frame++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** The watch of a list the user keeps ("111000": NSE RELIANCE), its columns as on a fresh install. */
    private MarketWatchFragment openMine(String series) {
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).clearNewHeaders();
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveSortOrder("-1^a");   // no sort saved (the prefs outlive a test)
        ScripLimit mine = new ScripLimit();
        mine.setSymbol("MINE");
        mine.setSeries(series);
        mine.setCount(series.split(",").length);
        MarketWatchFragment watch = (MarketWatchFragment) openWatchListTab(new ArrayList<>(Collections.singletonList(mine)), "MINE");
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the list's tab builds its floating menu
        return watch;
    }

    /** The screen the watch's floating Column Settings opens. */
    private EditColumnActivityNew columnSettings(MarketWatchFragment watch) {
        fabButton(watch, R.string.column_settings).performClick();
        Intent opened = shadowOf(shell).getNextStartedActivity();
        EditColumnActivityNew columns = Robolectric.buildActivity(EditColumnActivityNew.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return columns;
    }

    private static CashScripInfo infosys() {
        CashScripInfo scrip = new CashScripInfo();
        scrip.setExchange(Exchanges.NC);
        scrip.setScripCode("INFY");
        scrip.setQuantity(1594);
        return scrip;
    }

    /** The floating menu's button with this label, or null. */
    private FloatingActionButton fabButton(MarketWatchFragment watch, int label) {
        FloatingActionMenu menu = watch.requireView().findViewById(R.id.fab);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && shell.getString(label).equals(((FloatingActionButton) child).getLabelText()))
                return (FloatingActionButton) child;
        }
        return null;
    }

    /** The floating menu's button that reads this label, or null. */
    private static FloatingActionButton fabButton(MarketWatchFragment watch, String label) {
        FloatingActionMenu menu = watch.requireView().findViewById(R.id.fab);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (menu.getChildAt(i) instanceof FloatingActionButton && label.equals(((FloatingActionButton) menu.getChildAt(i)).getLabelText()))
                return (FloatingActionButton) menu.getChildAt(i);
        return null;
    }

    private int lastTime(MarketWatchFragment watch) {
        View view = watch.new ScripListAdapter().getView(0, null, new FrameLayout(shell));
        return view.findViewById(R.id.lastTime).getVisibility();
    }
}
