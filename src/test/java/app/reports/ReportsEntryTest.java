package app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.trading.OrderTicket;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Event 20 (sent after an order is placed, or from search and alerts) opens the reports on the
 * ticket's segment with the report it names selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ReportsEntryTest {

    @Test
    public void event20OpensTheNamedReportOfTheSegment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderTicket ticket = new OrderTicket();
        ticket.segment = 3;
        ticket.exchange = "Order Book";

        activity.onOrderEvent((short) 20, ticket);
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment landing = fm.findFragmentByTag(ReportLandingFragment.class.getName());
        assertNotNull(landing);
        assertEquals(3, landing.getArguments().getInt("currentSegment"));
        Fragment top = fm.findFragmentById(R.id.frame_container);
        assertTrue(top instanceof ReportTabsFragment);
        assertEquals(3, top.getArguments().getInt("tabPosition"));
        assertEquals("Order Book", top.getArguments().getString("spinnerSelected"));
    }
}
