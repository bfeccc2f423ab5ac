package com.zenmera.androidsharemobile.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import com.zenmera.androidsharemobile.Footer.Controller.MainFooterFragment;
import com.zenmera.androidsharemobile.Dashboard.Model.DashboardIndicesModel;
import com.zenmera.androidsharemobile.FundsTransfer.Controller.FundTransferActivity;
import com.zenmera.androidsharemobile.IPO.Controller.IpoMainFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.Notifications.Controller.FirebaseMessagingServiceSK;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.codec.AppConfig;
import app.dashboard.HomeFragment;
import app.dashboard2.IndicesFragment;
import app.download.ManualDownloadFragment;
import app.order2.OrderSide;
import app.service.AppHelper2;
import app.settings.SettingsPagerFragment;
import app.trading.OrderTicket;
import app.util.UserSession;
import broadcast.LocalBroadcastHelper;
import footer.FooterDialogFragment;
import host.Screen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The main shell: screen events from any screen open the screen they name. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The footer labels drawn in the selected colour. */
    private static String lit(MainActivity main) {
        int orange = ContextCompat.getColor(main, R.color.orange);
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.tvOverview, R.id.tvWatchlist, R.id.tvInvestNav, R.id.tvReport, R.id.tvPortfolio, R.id.tvMore}) {
            TextView label = main.findViewById(id);
            if (label.getCurrentTextColor() == orange)
                sb.append(label.getText()).append(' ');
        }
        return sb.toString().trim();
    }

    /** The footer lights the tab of the page shown, however the page was reached. */
    @Test
    public void theFooterMarksTheTabAfterNavigatingFromHomeTheDrawerAndTheMoreSheet() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppConfig.getInstance().setSegment("EQUITY", main);
        settle();
        assertEquals("Home", lit(main));

        main.findViewById(R.id.footer_watchlist).performClick();   // home switches to the watch list
        settle();
        assertEquals("Watchlist", lit(main));

        main.findViewById(R.id.iv_settings).performClick();   // the drawer's settings: a More page
        settle();
        assertEquals("More", lit(main));
        main.findViewById(R.id.footer_invest_nav).performClick();   // Trade/Quote over settings: the search opens over home
        settle();
        assertEquals("Home", lit(main));
        main.findViewById(R.id.iv_settings).performClick();
        settle();

        main.findViewById(R.id.footer_overview).performClick();
        settle();
        assertEquals("Home", lit(main));

        Thread.sleep(250);   // the More button ignores a tap within 200 ms (wall clock) of the last one
        main.findViewById(R.id.footer_more).performClick();
        settle();
        MainFooterFragment footer = (MainFooterFragment) main.getSupportFragmentManager().findFragmentById(R.id.footer_container);
        RecyclerView items = ((FooterDialogFragment) footer.getChildFragmentManager().findFragmentByTag("abc")).getDialog().findViewById(R.id.rvList1);
        for (int i = 0; i < items.getChildCount(); i++) {
            View cell = items.getChildAt(i);
            if ("IPO".contentEquals(((TextView) cell.findViewById(R.id.footerItemLabel)).getText()))
                cell.performClick();
        }
        settle();
        assertEquals(IpoMainFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        assertEquals("More", lit(main));
        assertEquals("eq5", footer.footerDialogItem);   // the sheet marks IPO when it opens again
    }

    @Test
    public void buyAndSellEventsOpenTheOrderScreen() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderTicket.callback.onOrderEvent((short) 2, new OrderTicket());

        Intent started = shadowOf(shell).getNextStartedActivity();
        assertEquals(OrderMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(OrderSide.SELL.toString(), started.getStringExtra("BuySellType"));
    }

    /** The main screen opens the quote (event 5), the scrip search (event 6) and the alerts (bell). */
    @Test
    public void quoteSearchAndAlertsOpenFromTheMainScreen() {
        UserSession.LoginType loginType = UserSession.getInstance().loginType;
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CashScripInfo scrip = new CashScripInfo();
        scrip.exchange = Exchanges.NC;
        scrip.symbol = "RELIANCE";
        OrderTicket ticket = new OrderTicket();
        ticket.scrip = scrip;

        OrderTicket.callback.onOrderEvent((short) 5, ticket);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DetailQuoteFragment);

        OrderTicket.callback.onOrderEvent((short) 6, new OrderTicket());
        assertEquals(ScripSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.action_notification);
        UserSession.getInstance().loginType = loginType;
        assertEquals(AlertAndNotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchlistAndPortfolioEventsSwitchTheFooterTab() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<Integer> tabs = new ArrayList<>();
        LocalBroadcastHelper.getInstance(shell).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tabs.add(intent.getIntExtra("tab_position", -1));
            }
        }, new IntentFilter("footer_item_click"));

        shell.onOrderEvent((short) 3, new OrderTicket());
        shell.onOrderEvent((short) 4, new OrderTicket());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(1, 4), tabs);
    }

    /**
     * Fund transfer (event 10) offers add / withdraw / allocate, and the pick opens the
     * transfer page with its request; settings (event 15) opens from any screen.
     */
    @Test
    public void fundTransferAndSettingsEventsOpenTheirScreens() {
        UserSession session = UserSession.getInstance();
        UserSession.LoginType loginType = session.loginType;
        String key = session.sessionKey;
        session.loginType = UserSession.LoginType.TRADINGUSER;
        session.sessionKey = "k1";
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        shell.onOrderEvent((short) 10, new OrderTicket());
        Dialog choices = ShadowDialog.getLatestDialog();
        choices.findViewById(R.id.withdrawRL).performClick();
        session.loginType = loginType;
        session.sessionKey = key;
        Intent started = shadowOf(shell).getNextStartedActivity();
        assertEquals(FundTransferActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("fundTransfer").startsWith("e=801&"));
        assertFalse(choices.isShowing());

        AppConfig.getInstance().setSegment("EQUITY", shell);
        shell.onOrderEvent((short) 15, new OrderTicket());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SettingsPagerFragment.class, shell.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        View settings = shell.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        // its GENERAL / SECURITY / RESEARCH SETTING strip shows with room for a finger and its words over the indicator; a tab opens its page
        settle();
        View research = ((ViewGroup) ((ViewGroup) settings.findViewById(R.id.settingTabLayout)).getChildAt(0)).getChildAt(2);
        assertTrue(Screen.onScreen(research) && research.getHeight() >= 48 * shell.getResources().getDisplayMetrics().density);
        Screen.tap(research);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ((ViewPager) settings.findViewById(R.id.settingPager)).getCurrentItem());

        // a footer tab opens its page over a page that an event opened, as from home
        shell.findViewById(R.id.footer_invest_nav).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ScripSearchActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        // and Home over it goes back to home, lit
        shell.onOrderEvent((short) 15, new OrderTicket());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shell.findViewById(R.id.footer_overview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeFragment.class, shell.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        assertEquals("Home", lit(shell));
    }

    /** The transfer page goes on to a bank's https page in its view; a plain http address is not loaded where the page's bridge is. */
    @Test
    public void theTransferPageFollowsHttpsButNotPlainHttp() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FundTransferActivity.class).putExtra("fundTransfer", "e=801&");
        FundTransferActivity page = Robolectric.buildActivity(FundTransferActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://netbanking.bank.example/pay");
        client.shouldOverrideUrlLoading(web, "http://netbanking.bank.example/pay");
        assertEquals("https://netbanking.bank.example/pay", shadowOf(web).getLastLoadedUrl());
    }

    /** Home shows its segment strip on screen, a tab a segment, above the pages, and the drawer its version. */
    @Test
    public void homeShowsItsSegmentStripAndTheDrawerItsVersion() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup strip = (ViewGroup) ((ViewGroup) shell.findViewById(R.id.homeTabs)).getChildAt(0);
        Rect shown = new Rect();
        assertTrue(strip.getGlobalVisibleRect(shown) && shown.height() > 0);
        assertEquals("EQUITY", ((TextView) strip.getChildAt(0)).getText().toString());
        assertTrue(shell.findViewById(R.id.homePager).getHeight() > 0);
        // with the home answer handed in, each index row is as high as its content, so the second is on screen too
        IndicesFragment indices = (IndicesFragment) shell.getSupportFragmentManager().findFragmentById(R.id.frame_container).getChildFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);   // Home > EQUITY > Indices
        ArrayList<DashboardIndicesModel> answer = new ArrayList<>();
        for (int token : new int[]{20000, 26009}) {
            Parcel record = Parcel.obtain();
            record.writeString("NSE");   // exchange, token, group, symbol, instrument key
            record.writeInt(token);
            record.writeString("INDEX");
            record.writeString("NIFTY");
            record.writeString("INDIAN");
            record.setDataPosition(0);
            answer.add(DashboardIndicesModel.CREATOR.createFromParcel(record));
        }
        indices.onIndicesReady(answer, "EQUITY");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = indices.getView().findViewById(R.id.DashboardRecycler);
        assertTrue(rows.getChildCount() == 2 && Screen.onScreen(rows.getChildAt(1)));
        // the drawer's version line reads as words, with the version the manifest gives
        TextView version = shell.findViewById(R.id.appversion);
        assertEquals("Version 1.0", version.getText().toString());
    }

    /** An order refused for a stale scrip master ("Download", event 11) opens the master download on the scrip's exchange. */
    @Test
    public void masterDownloadEventOpensTheDownloadWithTheExchangeTicked() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = 12;   // NSE F&O
        shell.onOrderEvent((short) 11, ticket);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment shown = shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(ManualDownloadFragment.class, shown.getClass());
        assertEquals(12, shown.getArguments().getInt("exchange"));
        assertTrue(shown.getArguments().containsKey("fromOrder"));
    }

    /** A pushed notice (a board meeting, alert condition 5) raises the count on the bell of the shell's toolbar. */
    @Test
    public void aPushedNoticeRaisesTheBellCount() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().unreadNotifications = 0;
        FirebaseMessagingServiceSK service = Robolectric.buildService(FirebaseMessagingServiceSK.class).create().get();
        service.onMessageReceived(new RemoteMessage(Map.of("transCode", "3023", "message", "Board meeting",
                "customFields", "5|2885|RELIANCE|1765958400|NA|NA|20-12-2026|Board meeting on results")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RoboMenu toolbar = new RoboMenu(shell);   // the toolbar's menu, drawn again as the framework does
        shell.onCreateOptionsMenu(toolbar);
        shell.onPrepareOptionsMenu(toolbar);
        MenuItem bell = toolbar.findItem(R.id.action_notification);
        assertEquals(shell.getString(R.string.title_alert_and_notification) + " (1)", bell.getTitle().toString());
    }
}
