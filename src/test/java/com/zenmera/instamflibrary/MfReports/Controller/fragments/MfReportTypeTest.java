/*
 * Opens the reports tabs through MainActivity's order event 20 as a signed-in MF user, and moves
 * to tab 2. It picks the second report type from the drop-down, switches to tab 0 and back, and
 * checks that the rebuilt report list got "SIP Summary" as its report_type argument.
 * splashDatabase resets the equity database singletons by reflection and opens the database again.
 * selectTab waits and then idles the main looper around each tab change.
 */
package com.zenmera.instamflibrary.MfReports.Controller.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.database.EquityDbHelper;
import app.resources2.ResourceIds;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.UserSession;
import feedback.FeedbackUiState;

/** The reports' MUTUAL FUNDS tab: its report-type drop-down, and the type picked there kept when the tab is opened again. */
@RunWith(RobolectricTestRunner.class)
public class MfReportTypeTest {

    private static void selectTab(Fragment tabs, int tab) throws InterruptedException {
        Thread.sleep(600);   // a tab answers taps 500 ms (wall clock) apart
        ((TabLayout) tabs.getView().findViewById(R.id.headerTabLayout)).getTabAt(tab).select();
        // Lets the tab switch's fragment transactions run before the caller reads the child
        // container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The scrip database the splash screen copies from the assets (the menu sections with it). */
    private static void splashDatabase() throws Exception {
        // Clears the private static instance field of both classes, so getInstance builds new
        // objects instead of reusing ones from an earlier test.
        for (Class<?> type : new Class<?>[]{EquityDbHelper.class, DatabaseManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        EquityDbHelper.databasePath = "";
        // Order matters: the helper is created first, then the manager is bound to it and opened.
        DatabaseManager.initializeInstance2(EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()));
        DatabaseManager.getInstance().prepare().open();
    }

    @Test
    public void theMfTabReopensWithTheReportTypeLastPicked() throws Exception {
        splashDatabase();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        UserSession.getInstance().nseStatus = "1";
        // mfStatus and customerId are saved here and restored at the end of the test.
        String mfStatus = UserSession.getInstance().mfStatus, customerId = UserSession.getInstance().customerId;
        UserSession.getInstance().mfStatus = "1";   // a signed-in user with mutual funds
        UserSession.getInstance().customerId = "4711";
        // A ticket whose exchange is "Order Book", sent as event 20, puts the tabs fragment into
        // frame_container, which the next lines read.
        OrderTicket ticket = new OrderTicket();
        ticket.exchange = "Order Book";
        activity.onOrderEvent((short) 20, ticket);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        selectTab(tabs, 2);

        // The report list lives in the tabs fragment's child container reportFrame, not in the
        // activity's container.
        MFReportListFragment first = (MFReportListFragment) tabs.getChildFragmentManager().findFragmentById(R.id.reportFrame);
        first.getView().findViewById(ResourceIds.spinnerReportType).performClick();
        // The drop-down's popup is taken from the FeedbackUiState singleton rather than from the
        // view that was clicked.
        ListPopupWindow types = FeedbackUiState.getInstance().getListPopup();
        // without the advanced mode: order, SIP, SIP without mandate, flexi-invest and dividend reports
        assertEquals(5, types.getListView().getAdapter().getCount());
        types.performItemClick(1);   // SIP Summary
        selectTab(tabs, 0);
        selectTab(tabs, 2);

        // Restored before the last assertion, so a failure there still leaves the session as it
        // was found.
        UserSession.getInstance().mfStatus = mfStatus;
        UserSession.getInstance().customerId = customerId;
        Fragment reopened = tabs.getChildFragmentManager().findFragmentById(R.id.reportFrame);
        // The reopened list is a new fragment, so the type picked earlier can only come through
        // its arguments.
        assertEquals("SIP Summary", reopened.getArguments().getString("report_type"));
    }
}
