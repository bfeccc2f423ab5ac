package app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.master2.MasterDataLoaderTest;
import app.master2.ScripRepository;
import app.model.DerivativeTrade;
import app.model.EquityNetPositionReportModel;
import app.model.EquityOrder;
import app.model.OrderBook;
import app.model.OrderHistory;
import app.model.ScripDetails;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.ProductType;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.UserSession;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.NavigationDrawer.Controller.SegmentActivationActivity;
import com.zenmera.androidsharemobile.NewReports.Controller.ReportColumnSettingActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import cydelix.ViewType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import host.Screen;

/**
 * Event 20 (sent after an order is placed, or from search and alerts) opens the reports on the
 * ticket's segment with the report it names selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
public class ReportsEntryTest {

    @Test
    public void event20OpensTheNamedReportOfTheSegment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a signed-in user whose session was just validated: no two-factor prompt
        AppHelper2.getInstance().resetSessionFlag();
        OrderTicket ticket = new OrderTicket();
        ticket.segment = 3;
        ticket.exchange = "Order Book";

        activity.onOrderEvent((short) 20, ticket);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment landing = fm.findFragmentByTag(ReportLandingFragment.class.getName());
        assertNotNull(landing);
        assertEquals(3, landing.getArguments().getInt("currentSegment"));
        Fragment top = fm.findFragmentById(R.id.frame_container);
        assertTrue(top instanceof ReportTabsFragment);
        assertEquals(3, top.getArguments().getInt("tabPosition"));
        assertEquals("Order Book", top.getArguments().getString("spinnerSelected"));
    }

    /** The reports hub (segment strip over each segment's list of reports) opens the report whose row is tapped. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theHubsRowOpensItsReport() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        UserSession.getInstance().nseStatus = "1";
        activity.showFragment(new ReportLandingFragment(), new Bundle());
        View row = null;
        for (int frames = 0; frames < 100 && (row == null || row.getHeight() == 0); frames++) {   // frames lay the hub out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ViewGroup rows = activity.findViewById(R.id.recycler_view);
            row = rows == null ? null : rows.getChildAt(0);
        }
        assertEquals("Order Book", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(Screen.onScreen(row));

        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(top instanceof ReportTabsFragment);
        assertEquals("Order Book", top.getArguments().getString("spinnerSelected"));
    }

    /** The report that event 20 opens for a segment and a report name, as the report tabs show it. */
    private static Fragment openReport(MainActivity activity, int segment, String name) {
        OrderTicket ticket = new OrderTicket();
        ticket.segment = segment;
        ticket.exchange = name;
        activity.onOrderEvent((short) 20, ticket);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        Fragment main = tabs.getChildFragmentManager().findFragmentById(R.id.reportFrame);
        return main.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);
    }

    /** Each equity report named by event 20 shows its screen inside the report tabs; so do the derivative and currency order books. */
    @Test
    public void eachReportOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        UserSession session = UserSession.getInstance();
        String foStatus = session.nsefoStatus, currStatus = session.nseCurrStatus;
        session.nseStatus = session.nsefoStatus = session.nseCurrStatus = "1";   // the user trades NSE cash, F&O and currency
        Object[][] reports = {
                {0, "Order Book", EquityOrderBookFragment.class},
                {0, "Trade Report", EquityTradeReportFragment.class},
                {0, "Net Position / Turnover", EquityNetPositionReportFragment.class},
                {0, "DP Holding (DPSR)", EquityDpsrReportFragment.class},
                {0, "Limit Statement", LimitStatementFragment.class},
                {1, "Order Book", DerivativeOrderReportFragment.class},
                {3, "Order Book", CurrencyOrderBookFragment.class},
        };
        for (Object[] report : reports) {
            Fragment shown = openReport(activity, (Integer) report[0], (String) report[1]);
            assertEquals(report[0] + " " + report[1], report[2], shown.getClass());
            assertNotNull(shown.getView());
        }
        session.nsefoStatus = foStatus;
        session.nseCurrStatus = currStatus;
    }

    /**
     * Currency and commodity net positions open in the list view with their column header strip shown and a worded Square
     * Off, and on this first opening (no column list saved yet) a position's cells stand under the strip's columns in its
     * order, scrolled to their end too; the commodity limit statement opens with each value labelled.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void currencyAndCommodityNetPositionsAndTheCommodityLimitStatementOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        SharedPrefs.getInstance(activity).saveCardViewType(ViewType.LISTVIEW, "REPORT_LIST_CARD_VIEWTYPE");
        for (String saved : new String[]{"CurrencyNetPositionHeader", "CommodityNetPositionHeader"})   // none saved yet
            com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs.getInstance(activity).saveHeaderList(saved, new ArrayList<>());
        UserSession session = UserSession.getInstance();
        String currStatus = session.nseCurrStatus, mcxStatus = session.mcxStatus;
        session.nseCurrStatus = session.mcxStatus = "1";
        Object[][] reports = {{3, CurrencyTurnOverReportFragment.class}, {4, CommodityTurnOverReportFragment.class}};
        for (Object[] report : reports) {
            Fragment shown = openReport(activity, (Integer) report[0], "Net Position / Turnover");
            assertEquals(report[1], shown.getClass());
            ViewGroup header = shown.getView().findViewById(R.id.mainHeaderLayout);
            assertEquals(header, shown.getView().findViewById(R.id.llHeaderNetQty).getParent());
            assertEquals("Net Qty", ((TextView) header.findViewById(R.id.txtNetQty)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the next frame lays the report out
            assertTrue(shown.getView().findViewById(R.id.HHeaderScroller).getHeight() > 0);
            assertEquals("Square Off", ((TextView) shown.getParentFragment().getView().findViewById(R.id.btnSqoff)).getText().toString());
            if (shown instanceof CurrencyTurnOverReportFragment) {
                ((CurrencyTurnOverReportFragment) shown).onList(new ArrayList<>(Collections.singletonList(usdinrFuture(activity))));
            } else {
                ScripDetails gold = new ScripDetails(activity, new ByteReader(new byte[0]));
                gold.scrip = future(Exchanges.MX, "GOLD");
                ((CommodityTurnOverReportFragment) shown).onRecords(new ArrayList<>(Collections.singletonList(gold)));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ViewGroup cells = ((ViewGroup) shown.getView().findViewById(R.id.moversData)).getChildAt(0).findViewById(R.id.rowHeaderLayout);
            for (int i = 0; i < header.getChildCount(); i++)
                assertEquals(activity.getResources().getResourceEntryName(header.getChildAt(i).getId()),
                        activity.getResources().getResourceEntryName(cells.getChildAt(i).getId()));
            assertEquals(header.getChildCount(), cells.getChildCount());   // the strip shows every column: none past its end
            View rows = shown.getView().findViewById(R.id.HContenetScroller);
            int[] at = new int[2], headerAt = new int[2], cellAt = new int[2];
            rows.getLocationInWindow(at);
            for (int drag = 0; drag < 3; drag++)   // a finger drags the rows to their end, 340 px at a time
                for (int step = 0; step <= 18; step++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step == 18 ? 300 : 16));
                    int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 18 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    rows.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 350 - 20 * Math.min(step, 17), at[1] + 30, 0));
                }
            header.getChildAt(header.getChildCount() - 1).getLocationInWindow(headerAt);
            cells.getChildAt(cells.getChildCount() - 1).getLocationInWindow(cellAt);
            assertEquals(headerAt[0], cellAt[0]);
        }
        Fragment limits = openReport(activity, 4, "Limit Statement");
        assertEquals(CommodityLimitStatementFragment.class, limits.getClass());
        assertEquals("Transfer Funds", ((TextView) limits.getView().findViewById(R.id.btnTransfer)).getText().toString());
        ViewGroup balanceRow = (ViewGroup) limits.getView().findViewById(R.id.textview_ccb).getParent();
        assertEquals("Clear Cash Balance", ((TextView) balanceRow.getChildAt(0)).getText().toString());
        session.nseCurrStatus = currStatus;
        session.mcxStatus = mcxStatus;
    }

    /**
     * Column Settings on a 360x780 screen, of currency net positions (columns ticked) and of the derivative order book (no
     * ticks): the pinned first column (no handle, no arrows) reads on one line, every column's name starts where its name
     * does, and every column's row lies above Cancel and Done.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void columnSettingsShowThePinnedColumnAndEveryRowAboveTheirButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String foStatus = UserSession.getInstance().nsefoStatus;
        UserSession.getInstance().nsefoStatus = "1";
        for (int segment : new int[]{3, 1}) {   // currency net positions; the derivative order book, its tick boxes hidden
            ReportColumnSettingActivity settings = columnSettings(activity,
                    segment == 3 ? openListCurrencyNetPositions(activity) : openReport(activity, segment, "Order Book"));

            RecyclerView rows = settings.findViewById(R.id.rv_column_settings);
            TextView pinned = rows.getChildAt(0).findViewById(R.id.label);
            assertEquals("Scrip Name", pinned.getText().toString());
            assertTrue(pinned.getWidth() > 0);
            assertEquals(1, pinned.getLineCount());
            assertEquals(rows.getAdapter().getItemCount(), rows.getChildCount());
            for (int i = 1; i < rows.getChildCount(); i++)
                assertEquals(segment + " row " + i, pinned.getLeft(), rows.getChildAt(i).findViewById(R.id.label).getLeft());
            View last = rows.getChildAt(rows.getChildCount() - 1);
            int[] lastAt = new int[2], cancelAt = new int[2];
            last.getLocationInWindow(lastAt);
            settings.findViewById(R.id.btnCancel).getLocationInWindow(cancelAt);
            assertTrue(lastAt[1] + last.getHeight() <= cancelAt[1]);
        }
        UserSession.getInstance().nsefoStatus = foStatus;
    }

    /** A column moved to the top by its arrow and then tapped is the one ticked or unticked; the column now last keeps its tick. */
    @Test
    public void aMovedColumnTappedIsTheOneToggled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReportColumnSettingActivity settings = columnSettings(activity, openListCurrencyNetPositions(activity));
        RecyclerView rows = settings.findViewById(R.id.rv_column_settings);
        View moved = rows.getChildAt(rows.getChildCount() - 1), before = rows.getChildAt(rows.getChildCount() - 2);
        String movedName = ((TextView) moved.findViewById(R.id.label)).getText().toString();
        String beforeName = ((TextView) before.findViewById(R.id.label)).getText().toString();
        boolean movedTicked = ((CheckBox) moved.findViewById(R.id.check)).isChecked();
        boolean beforeTicked = ((CheckBox) before.findViewById(R.id.check)).isChecked();
        ArrayList<MarketWatchHeaderModel> done = new ArrayList<>();
        settings.setListener((columns, deleted, update) -> done.addAll(columns));

        moved.findViewById(R.id.ivTop).performClick();
        moved.findViewById(R.id.mainLayout).performClick();
        settings.findViewById(R.id.btnDone).performClick();
        for (MarketWatchHeaderModel column : done) {
            if (column.getLabel().equals(movedName)) assertEquals(!movedTicked, column.isSelected());
            if (column.getLabel().equals(beforeName)) assertEquals(beforeTicked, column.isSelected());
        }
        assertEquals(movedName, done.get(1).getLabel());
    }

    /** Currency net positions in the list view of a user who trades NSE currency, as event 20 opens them. */
    private static Fragment openListCurrencyNetPositions(MainActivity activity) {
        AppHelper2.getInstance().resetSessionFlag();
        SharedPrefs.getInstance(activity).saveCardViewType(ViewType.LISTVIEW, "REPORT_LIST_CARD_VIEWTYPE");
        String currStatus = UserSession.getInstance().nseCurrStatus;
        UserSession.getInstance().nseCurrStatus = "1";
        Fragment report = openReport(activity, 3, "Net Position / Turnover");
        UserSession.getInstance().nseCurrStatus = currStatus;
        return report;
    }

    /** The report's Column Settings, opened from its floating menu's one button, and laid out. */
    private static ReportColumnSettingActivity columnSettings(MainActivity activity, Fragment report) {
        ((ViewGroup) report.getView().findViewById(R.id.fab)).getChildAt(0).performClick();
        ReportColumnSettingActivity settings = Robolectric.buildActivity(ReportColumnSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the next frame lays the list out
        return settings;
    }

    /**
     * Net Qty and Net Rate alone ticked in currency net positions' Column Settings share the list view's width: a position's
     * cells and the total's stand under their headers, as wide.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void twoTickedColumnsStandUnderTheirHeaders() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs prefs = com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs.getInstance(activity);
        prefs.saveHeaderList("CurrencyNetPositionHeader", new ArrayList<>());   // every column, as on a first opening
        CurrencyTurnOverReportFragment report = (CurrencyTurnOverReportFragment) openListCurrencyNetPositions(activity);
        report.onList(new ArrayList<>(Collections.singletonList(usdinrFuture(activity))));
        ReportColumnSettingActivity settings = columnSettings(activity, report);
        tap(activity, settings.findViewById(R.id.allCheck));   // unticks every column
        RecyclerView rows = settings.findViewById(R.id.rv_column_settings);
        for (int i = 1; i < rows.getChildCount(); i++) {
            String label = ((TextView) rows.getChildAt(i).findViewById(R.id.label)).getText().toString();
            if (label.equals("Net Qty") || label.equals("Net Rate"))
                tap(activity, rows.getChildAt(i).findViewById(R.id.check));
        }
        tap(activity, settings.findViewById(R.id.btnDone));
        prefs.saveHeaderList("CurrencyNetPositionHeader", new ArrayList<>());

        ViewGroup header = report.getView().findViewById(R.id.mainHeaderLayout);
        ViewGroup cells = ((ViewGroup) report.getView().findViewById(R.id.moversData)).getChildAt(0).findViewById(R.id.rowHeaderLayout);
        assertEquals(2, header.getChildCount());
        int[] headerAt = new int[2], cellAt = new int[2];
        for (ViewGroup strip : new ViewGroup[]{cells, report.getView().findViewById(R.id.mainFooterLayout)})
            for (int i = 0; i < 2; i++) {
                header.getChildAt(i).getLocationInWindow(headerAt);
                strip.getChildAt(i).getLocationInWindow(cellAt);
                assertEquals(headerAt[0], cellAt[0]);
                assertEquals(header.getChildAt(i).getWidth(), strip.getChildAt(i).getWidth());
            }
    }

    /** A report picked from a segment's drop-down is the one its tab reopens with after another tab; a tab with none picked opens its first. */
    @Test
    public void aTabReopensTheReportLastPickedInItsDropDown() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        UserSession.getInstance().nseStatus = "1";
        String foStatus = UserSession.getInstance().nsefoStatus;
        UserSession.getInstance().nsefoStatus = "1";   // the derivatives tab opens its reports too
        openReport(activity, 0, "Order Book");
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);

        ReportMainFragment first = (ReportMainFragment) tabs.getChildFragmentManager().findFragmentById(R.id.reportFrame);
        first.onItemClick(null, null, 1, 1);   // Trade Report
        TabLayout tabLayout = tabs.getView().findViewById(R.id.headerTabLayout);
        for (int tab : new int[]{1, 0}) {
            Thread.sleep(600);   // a tab answers taps 500 ms (wall clock) apart
            tabLayout.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (tab == 1)   // none picked in this segment yet: its first report
                assertEquals(DerivativeOrderReportFragment.class, tabs.getChildFragmentManager().findFragmentById(R.id.reportFrame)
                        .getChildFragmentManager().findFragmentById(R.id.innerReportFragment).getClass());
        }

        UserSession.getInstance().nsefoStatus = foStatus;
        Fragment reopened = tabs.getChildFragmentManager().findFragmentById(R.id.reportFrame);
        assertNotSame(first, reopened);
        assertEquals("Trade Report", reopened.getArguments().getString("spinnerSelected"));
    }

    /** EDIS bulk authorisation (from the equity report list) opens its screen with the EDIS page. */
    @Test
    public void bulkAuthorisationOpensWithTheEdisPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AppHelper2.getInstance().submitBulkAuthorization(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof BulkAuthorizationFragment);
        assertNotNull(shown.getChildFragmentManager().findFragmentById(R.id.frame_bulk_authorization));
    }

    /** A segment the account lacks gets the activation dialog, whose Activate opens that segment's page. */
    @Test
    public void anInactiveSegmentOffersItsActivationPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReportLandingFragment landing = new ReportLandingFragment();
        activity.showFragment(landing, new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        landing.onReportResult(ExchangeSegment.FNO);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SegmentActivationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("FNO", started.getStringExtra("segment"));
    }

    /** From the drawer (its segment activation item calls showSegmentActivation(true)): the picked segment's page opens. */
    @Test
    public void theDrawersSegmentActivationOpensThePageOfThePickedSegment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new TradeDialogs(activity).showSegmentActivation(true);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SegmentActivationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("CURRENCY", started.getStringExtra("segment"));
    }

    /** Net positions' card/list toggle is on a 360x780 screen; a finger's tap on it turns the cards into the list, without Sort. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aFingerOnTheNetPositionsToggleShowsTheList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = openCardNetPositions(activity, 0).getParentFragment().getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the next frame lays the page out
        View toggle = page.findViewById(R.id.ll_change_view);
        assertTrue(Screen.onScreen(toggle));
        tap(activity, toggle);
        assertEquals(ViewType.LISTVIEW, ReportMainFragment.viewType);
        assertEquals(View.GONE, page.findViewById(R.id.linear_sort).getVisibility());
    }

    /** A segment's net positions in the card view of a user who trades NSE cash, as event 20 opens them. */
    private static Fragment openCardNetPositions(MainActivity activity, int segment) {
        AppHelper2.getInstance().resetSessionFlag();
        UserSession.getInstance().nseStatus = "1";
        SharedPrefs.getInstance(activity).saveCardViewType(ViewType.CARDVIEW, "REPORT_LIST_CARD_VIEWTYPE");
        return openReport(activity, segment, "Net Position / Turnover");
    }

    /** A finger's tap through the window at the view's centre, and the frames of the next 2 s. */
    private static void tap(MainActivity activity, View view) {
        Screen.tap(view);
        for (int frames = 0; frames < 125; frames++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** An INVESTMENT position of the report's answer in an NSE cash scrip. */
    private static EquityNetPositionReportModel position(MainActivity activity, String symbol, long netQty) {
        EquityNetPositionReportModel position = new EquityNetPositionReportModel(new ByteReader(new byte[0]), activity);
        CashScripInfo scrip = new CashScripInfo();
        scrip.exchange = Exchanges.NC;
        scrip.symbol = position.scripCode = symbol;
        position.instrument = scrip;
        position.symbol = "INVESTMENT";
        position.netQty = netQty;
        return position;
    }

    /** Square off in equity net positions' card view on a 360x780 screen. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void squareOffInTheCardViewCountsTheTickedCardsOnItsBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EquityNetPositionReportFragment report = (EquityNetPositionReportFragment) openCardNetPositions(activity, 0);
        report.onList(new ArrayList<>(Arrays.asList(position(activity, "RELIANCE", 10), position(activity, "TCS", -5))));
        assertTheBarCountsATickedCard(activity, report);
    }

    /** The same in currency net positions, whose layout commodity's shares: a USDINR future of 2 lots. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void squareOffInTheCurrencyCardViewCountsTheTickedCardsOnItsBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String currStatus = UserSession.getInstance().nseCurrStatus;
        UserSession.getInstance().nseCurrStatus = "1";
        CurrencyTurnOverReportFragment report = (CurrencyTurnOverReportFragment) openCardNetPositions(activity, 3);
        report.onList(new ArrayList<>(Collections.singletonList(usdinrFuture(activity))));
        UserSession.getInstance().nseCurrStatus = currStatus;
        assertTheBarCountsATickedCard(activity, report);
    }

    /** A currency net position: a USDINR future of 2 lots. */
    private static DerivativeTrade usdinrFuture(MainActivity activity) {
        DerivativeTrade trade = new DerivativeTrade(activity, new ByteReader(new byte[0]), false);
        trade.scrip = future(Exchanges.RN, "USDINR");
        trade.lotQty = 2;
        return trade;
    }

    private static DerivativesScripInfo future(Exchanges exchange, String symbol) {
        DerivativesScripInfo scrip = new DerivativesScripInfo();
        scrip.exchange = exchange;
        scrip.symbol = symbol;
        scrip.optionType = OptionType.FUT;
        return scrip;
    }

    /**
     * Square off's bar and select-all box show under the report's cards; a finger on the bar with nothing ticked is told to
     * select, and on a card's box the bar counts it.
     */
    private static void assertTheBarCountsATickedCard(MainActivity activity, Fragment report) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the next frame lays the cards out
        tap(activity, report.getParentFragment().getView().findViewById(R.id.btnSqoff));
        TextView bar = report.getView().findViewById(R.id.tvSqofAllBtn);
        boolean shown = Screen.onScreen(bar) && Screen.onScreen(report.getView().findViewById(R.id.headerSqAllCB));
        tap(activity, bar);
        String told = ShadowToast.getTextOfLatestToast();
        tap(activity, ((ViewGroup) report.getView().findViewById(R.id.rvCardView)).getChildAt(0).findViewById(R.id.scripSqAllCB));
        AppConfig.squareOffEnabled = AppConfig.actionModeActive = AppConfig.sqOffAllMode = false;   // app-wide flags the mode set
        assertTrue(shown);
        assertEquals("Select a position to square off.", told);
        assertEquals("Square off 1 position(s)", bar.getText().toString());
    }

    /** A pending buy of 75 NIFTY futures at 24500.50 as the order book's answer carries it. */
    private static OrderHistory pendingFutureOrder(MainActivity activity) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(0);
        for (String text : new String[]{"35001", "NF", "B"}) out.writeUTF(text);
        for (long number : new long[]{75, 2450050, 0, 2450050}) out.writeLong(number);
        out.writeUTF("PENDING");
        out.writeLong(0);
        out.writeUTF("AND");
        out.writeLong(0);
        out.writeUTF("1100000012345");
        for (long number : new long[]{1_700_000_000_000L, 0}) out.writeLong(number);
        for (String text : new String[]{"C1", "RMS1", "GFD"}) out.writeUTF(text);
        for (long number : new long[]{50, 35001}) out.writeLong(number);
        out.writeUTF("0");
        for (long number : new long[]{0, 0, 0}) out.writeLong(number);
        for (String text : new String[]{"NOR", " "}) out.writeUTF(text);
        OrderHistory order = new OrderHistory(activity, new ByteReader(bytes.toByteArray()));
        DerivativesScripInfo scrip = new DerivativesScripInfo();
        scrip.exchange = Exchanges.NF;
        scrip.symbol = "NIFTY";
        scrip.optionType = OptionType.FUT;
        order.scrip = scrip;
        return order;
    }

    /**
     * On a 360x780 screen: each column of an order's row in the derivative order book's list has room, and a finger
     * on its status opens the order's detail, its values and Cancel on screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aFingerOnAnOrdersStatusOpensItsDetail() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        UserSession session = UserSession.getInstance();
        String foStatus = session.nsefoStatus, sessionKey = session.sessionKey;
        UserSession.LoginType loginType = session.loginType;
        session.nsefoStatus = "1";
        session.loginType = UserSession.LoginType.TRADINGUSER;   // a signed-in trading user sees an order's detail
        session.sessionKey = "key";
        SharedPrefs.getInstance(activity).saveCardViewType(ViewType.LISTVIEW, "REPORT_LIST_CARD_VIEWTYPE");
        DerivativeOrderReportFragment book = (DerivativeOrderReportFragment) openReport(activity, 1, "Order Book");
        book.onList(new ArrayList<>(Collections.singletonList(pendingFutureOrder(activity))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View row = ((ViewGroup) book.getView().findViewById(R.id.exp_list)).getChildAt(0);
        for (int column : new int[]{R.id.linearLayoutScripName, R.id.txtStatus, R.id.linearLayoutBuySell, R.id.linearLayoutOrdQty, R.id.linearLayoutOrdPrice})
            assertTrue(Screen.onScreen(row.findViewById(column)));
        tap(activity, row.findViewById(R.id.txtStatus));
        Fragment detail = null;
        for (int frames = 0; frames < 50 && !(detail instanceof OrderDetailFragment); frames++) {   // frames add the detail
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            detail = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the next frame lays the detail out
        session.nsefoStatus = foStatus;
        session.loginType = loginType;
        session.sessionKey = sessionKey;
        assertTrue(detail instanceof OrderDetailFragment);
        TextView price = detail.getView().findViewById(R.id.trade_txt_Price_Value);
        assertEquals("24500.50", price.getText().toString());
        assertTrue(Screen.onScreen(price));
        assertTrue(Screen.onScreen(detail.getView().findViewById(R.id.cancelBtn)));
    }

    /** Square off asks its confirmation in a sheet: NSE (picked) or BSE for a scrip on both, and the count on its confirm. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theSquareOffConfirmationOffersItsExchangeAndConfirm() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SquareOffConfirmDialog sheet = new SquareOffConfirmDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("iOrderList", new ArrayList<>());
        args.putInt("selectedPositions", 2);
        args.putBoolean("isNSEBSE", true);
        sheet.setArguments(args);
        sheet.show(activity.getSupportFragmentManager(), "sqoff");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView confirm = sheet.getView().findViewById(R.id.tvSqOffConfirm);
        assertEquals("CONFIRM SQ.OFF 2 POSITION", confirm.getText().toString());
        assertTrue(sheet.nseRadio.isChecked());
    }

    /** A signed-in trading user with an active account, for the order screens; the Runnable returned puts the session back. */
    private static Runnable activeTradingUser() {
        UserSession session = UserSession.getInstance();
        UserSession.LoginType loginType = session.loginType;
        String sessionKey = session.sessionKey, accountStatus = session.accountStatus;
        session.loginType = UserSession.LoginType.TRADINGUSER;
        session.sessionKey = "key";
        session.accountStatus = "Active";
        return () -> {
            session.loginType = loginType;
            session.sessionKey = sessionKey;
            session.accountStatus = accountStatus;
        };
    }

    /** Square off of a BIGTRADE+ position the exchange holds, once confirmed, opens the order under BIGTRADE+. */
    @Test
    public void aConfirmedBigTradePlusSquareOffKeepsItsProduct() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Runnable undo = activeTradingUser();
        EquityNetPositionReportFragment report = (EquityNetPositionReportFragment) openCardNetPositions(activity, 0);
        report.squareOffBigTrade(position(activity, "RELIANCE", 10), 10, 10, "BIGTRADE+");
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        undo.run();
        OrderDetail order = shadowOf(activity).getNextStartedActivity().getParcelableExtra("OrderDetail");
        assertEquals(ProductType.BIGTRADEPLUS, order.validity);
    }

    /** The equity order book of a user who trades NSE cash, as event 20 opens it. */
    private static EquityOrderBookFragment openEquityOrderBook(MainActivity activity) {
        AppHelper2.getInstance().resetSessionFlag();
        UserSession.getInstance().nseStatus = "1";
        return (EquityOrderBookFragment) openReport(activity, 0, "Order Book");
    }

    /** A buy of 100 RELIANCE (NSE, of the shipped master) at 2500.50 with 40 executed, as the equity order book lists it. */
    private static EquityOrder partlyExecutedEquityOrder(MainActivity activity) throws Exception {
        MasterDataLoaderTest.openShippedMaster(activity);
        EquityOrder order = new EquityOrder(new ByteReader(new byte[300]), activity);
        order.scrip = ScripRepository.getInstance().resolveScrip(activity, Exchanges.NC.getValue(), "RELIANCE");
        order.symbol = "RELIANCE";
        order.trigger = OrderType.Normal;
        order.status = OrderStatus.PartlyExecuted;
        order.orderQty = 100;
        order.qty = 40;
        order.price5 = 2500.5f;
        order.validity = "GFD";
        return order;
    }

    /** A tap on an equity order's row offers its actions, whose Detail Quote opens the quote of the order's scrip. */
    @Test
    public void anEquityOrdersRowOffersTheQuoteOfItsScrip() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EquityOrderBookFragment book = openEquityOrderBook(activity);
        book.onList(new ArrayList<>(Collections.singletonList(partlyExecutedEquityOrder(activity))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ((ViewGroup) book.getView().findViewById(R.id.rvCardView)).getChildAt(0).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("Detail Quote"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment quote = activity.getSupportFragmentManager().findFragmentByTag(DetailQuoteFragment.class.getName());
        assertEquals("RELIANCE", ((IScrip) quote.getArguments().getParcelable("ISCRIP_OBJECT")).getSymbol());
    }

    /** Modify of an equity order with 40 of 100 executed shows the 60 left at its price on the order form. */
    @Test
    public void modifyingAPartlyExecutedEquityOrderShowsTheRemainder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EquityOrderBookFragment book = openEquityOrderBook(activity);
        Runnable undo = activeTradingUser();
        book.openModifyOrder(partlyExecutedEquityOrder(activity));
        OrderMainActivity form = Robolectric.buildActivity(OrderMainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        undo.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("60", ((TextView) form.findViewById(R.id.edtQuantity)).getText().toString());
        assertEquals("2500.50", ((TextView) form.findViewById(R.id.edtPrice)).getText().toString());
    }

    /** Modify of a currency order with 40 of 100 executed opens the order screen with the 60 left. */
    @Test
    public void modifyingAPartlyExecutedCurrencyOrderCarriesTheRemainder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        String currStatus = UserSession.getInstance().nseCurrStatus;
        UserSession.getInstance().nseCurrStatus = "1";
        CurrencyOrderBookFragment book = (CurrencyOrderBookFragment) openReport(activity, 3, "Order Book");
        UserSession.getInstance().nseCurrStatus = currStatus;
        OrderBook order = new OrderBook(activity, new ByteReader(new byte[200]), "C1", "C1");
        order.scrip4 = future(Exchanges.RN, "USDINR");
        order.transactionType = OrderSide.BUY;
        order.status = OrderStatus.PartlyExecuted;
        order.quantity3 = 100;
        order.triggerQty = 40;
        order.remarks3 = "GFD";
        Runnable undo = activeTradingUser();
        book.handleOrderModify(order);
        undo.run();
        OrderDetail modify = shadowOf(activity).getNextStartedActivity().getParcelableExtra("OrderDetail");
        assertEquals(60, modify.filledQuantity);
    }
}
