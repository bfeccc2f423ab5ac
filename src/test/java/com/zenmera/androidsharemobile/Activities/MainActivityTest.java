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
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import com.zenmera.androidsharemobile.FundsTransfer.Controller.FundTransferActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.Notifications.Controller.FirebaseMessagingServiceSK;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;

import androidx.fragment.app.Fragment;

import app.codec.AppConfig;
import app.download.ManualDownloadFragment;
import app.order2.OrderSide;
import app.service.AppHelper2;
import app.settings.SettingsPagerFragment;
import app.trading.OrderTicket;
import app.util.UserSession;
import broadcast.LocalBroadcastHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Job 7, the main shell: screen events from any screen open the screen they name. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buyAndSellEventsOpenTheOrderScreen() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderTicket.callback.onOrderEvent((short) 2, new OrderTicket());

        Intent started = shadowOf(shell).getNextStartedActivity();
        assertEquals(OrderMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(OrderSide.SELL.toString(), started.getStringExtra("BuySellType"));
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
     * Jobs 40 and 44: fund transfer (event 10) offers add / withdraw / allocate, and the pick opens the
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

        shell.onOrderEvent((short) 15, new OrderTicket());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SettingsPagerFragment.class, shell.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
    }

    /** A footer tab opens its page over a page that an event opened (here settings, event 15), as from home. */
    @Test
    public void aFooterTabOpensItsPageOverAnEventsPage() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppConfig.getInstance().setSegment("EQUITY", shell);
        shell.onOrderEvent((short) 15, new OrderTicket());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        shell.findViewById(R.id.footer_invest_nav).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ScripSearchActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    /** Home shows its segment strip on screen, a tab a segment, above the pages. */
    @Test
    public void homeShowsItsSegmentStrip() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup strip = (ViewGroup) ((ViewGroup) shell.findViewById(R.id.homeTabs)).getChildAt(0);
        Rect shown = new Rect();
        assertTrue(strip.getGlobalVisibleRect(shown) && shown.height() > 0);
        assertEquals("EQUITY", ((TextView) strip.getChildAt(0)).getText().toString());
        assertTrue(shell.findViewById(R.id.homePager).getHeight() > 0);
    }

    /** The drawer's version line reads as words, with the version the manifest gives. */
    @Test
    public void theDrawersVersionLineReadsAsWords() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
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

    /** Job 38: a pushed notice (a board meeting, alert condition 5) raises the count on the bell of the shell's toolbar. */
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
