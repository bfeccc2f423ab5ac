/*
 * Drives MainActivity through the HostCallbacks held by the FragmentHost singleton and checks the
 * visible result of each request. That result is which activity the shell starts, which fragment
 * fills R.id.frame_container, whether a dismiss callback fires, or which footer broadcast goes
 * out. Each test first builds a fresh MainActivity with start() and only then fetches the
 * callbacks, so requests are checked against that shell. Results are read through Robolectric
 * shadows. After steps that change the shown fragment the tests call settle(), because those
 * changes wait on the main looper.
 */
package com.zenmera.androidsharemobile.Activities;

import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.time.Duration;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.MfAddMoneyTest;
import com.zenmera.instamflibrary.MfReports.Controller.fragments.MFReportListFragment;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;

import app.dialogs.DialogBoxes;
import app.dialogs.SessionValidator;
import app.resources2.FragmentHost;
import app.settings.SettingsPagerFragment;
import app.util.ConnectionState;
import app.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mutual-fund screens' requests through FragmentHost reach the main shell. */
@RunWith(RobolectricTestRunner.class)
public class MfHostTest {

    private MainActivity start() {
        // setup() runs the activity through create, start, resume and visible, so the shell's
        // views and fragment container exist before any callback uses them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the queued work and the frames due (a frame's sync barrier holds the queue until it runs). */
    private static void settle() {
        // Idling for 100 ms of simulated clock, rather than a plain idle(), also advances time so
        // that frame callbacks posted with a delay fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String next(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls read
        // consecutive starts; with nothing started it returns null and getComponent() throws,
        // failing the test.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void transferFundsNewOrderAndAlertsOpenTheirScreens() {
        MainActivity main = start();
        // The ConnectionState carries the activity the action should act on; action 15 gets main,
        // while action 5 below gets an empty state.
        FragmentHost.HostCallbacks host = FragmentHost.getInstance().getListener();
        ConnectionState state = new ConnectionState();
        state.activity = main;

        UserSession session = UserSession.getInstance();
        // The singleton's login type and session key are saved, overwritten for the one call and
        // restored right after, so later tests see the session as it was.
        UserSession.LoginType loginType = session.loginType;
        String key = session.sessionKey;
        session.loginType = UserSession.LoginType.TRADINGUSER;
        session.sessionKey = "k1";
        host.onItemAction(15, state, null);
        session.loginType = loginType;
        session.sessionKey = key;
        // This check runs after the restore, so it relies on what action 15 left behind rather
        // than on the current session.
        assertTrue(MfAddMoneyTest.fundTransferOffered());
        host.onItemAction(5, new ConnectionState(), null);
        assertEquals(CydeLixActivity.class.getName(), next(main));
        host.openScreen("AlertAndNotificationActivity");
        assertEquals(AlertAndNotificationActivity.class.getName(), next(main));
    }

    @Test
    public void aSipResultOpensTheSipReport() {
        MainActivity main = start();
        ConnectionState state = new ConnectionState();
        // setCode(1) is the only input action 7 receives here; with it the shell must show the
        // report list with report_type "SIP Summary".
        state.setCode(1);

        FragmentHost.getInstance().getListener().onItemAction(7, state, null);
        // Without settling, the fragment transaction is still queued and findFragmentById would
        // not return the report.
        settle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof MFReportListFragment);
        assertEquals("SIP Summary", shown.getArguments().getString("report_type"));
    }

    @Test
    public void aLiveSessionLetsTheDashboardTileGoOn() {
        start();
        // Starting the validator's timer is the setup that makes the session count as live for
        // action 8.
        SessionValidator.getInstance().startTimer();
        // A one-element array lets the anonymous listener record the call, since it can only
        // capture effectively final locals.
        final boolean[] dismissed = {false};

        FragmentHost.getInstance().getListener().onItemAction(8, new ConnectionState(), new FragmentHost.ActionListener() {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
            }

            @Override
            public void onFailure(DialogBoxes dialogs) {
            }
        });
        // No looper is run between the action and this check, so onDismiss must be called during
        // onItemAction itself.
        assertTrue(dismissed[0]);
    }

    @Test
    public void theMutualFundTabGoesBackHomeOnItsMutualFundPage() {
        MainActivity main = start();
        // Showing the settings pager first means a HomeFragment found later can only have come
        // from action 14.
        main.showFragment(new SettingsPagerFragment(), null);
        settle();
        final Intent[] sent = {null};
        // The receiver is registered before the action, so the broadcast that action 14 sends is
        // captured.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent;
            }
        }, new IntentFilter("footer_item_click"));

        FragmentHost.getInstance().getListener().loadFragment(14, null, null);
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof app.dashboard.HomeFragment);
        // The default of -1 makes a missing extra fail; a broadcast that never came leaves sent[0]
        // null and fails with a NullPointerException.
        assertEquals(8, sent[0].getIntExtra("jumpToDefaultView", -1));
    }
}
