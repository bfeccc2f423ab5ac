/*
 * Checks the market-status dialog and the search screen's toolbar under Robolectric, with StandIn
 * started once for the class. The first test fixes the time through the standin.time system
 * property, opens the dialog from the main menu, then polls the main looper and the dialog's list
 * until rows carry a time. The second lays the search screen out at phone size and taps its status
 * and bell icons through Screen.tap.
 */
package app.marketstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.codec.AppConfig;
import app.resources.ViewIds;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import host.Screen;
import standin.StandIn;

/** The toolbar's market-status button shows each exchange's status as the stand-in computes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MarketStatusDialogTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @After
    public void realClock() {
        // Cleared after every test, passing or failing, so the fixed time set in the first test
        // does not carry into other tests.
        System.clearProperty("standin.time");
    }

    /** Monday 10:30 in India: a row for each index and nearest future the stand-in answered, with its price and status. */
    @Test
    public void dialogShowsEachExchangesStatusFromItsHours() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.setProperty("standin.time", "2027-01-04T05:00:00Z");
        // Calls the handler directly with a fake item that carries only the id, so no toolbar or
        // menu inflation is involved.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_market_status));
        ListView list = activity.marketStatusDialog.dialog.findViewById(ViewIds.listview_market_status);
        StringBuilder text = new StringBuilder();
        // Polls at most 100 times, each pass sleeping 100 ms of wall time and advancing the main
        // looper by 100 ms, so it gives up after about 10 s; it stops once a single row has been
        // appended, because each appended row holds a colon.
        for (int tries = 0; tries < 100 && !text.toString().contains(":"); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Lays the list out in a 600 by 2000 box so it creates child views for the adapter's
            // rows; without layout getChildCount stays 0.
            list.layout(0, 0, 600, 2000);
            text.setLength(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView price = list.getChildAt(i).findViewById(ViewIds.textview_ltp);
                TextView time = list.getChildAt(i).findViewById(ViewIds.textview_date_time);
                // Rows whose time still reads 1970 are left out, so a row only counts once its
                // time is filled in.
                if (!time.getText().toString().contains("1970"))
                    text.append(((TextView) list.getChildAt(i).findViewById(ViewIds.textview_status_label)).getText())
                            .append(' ').append(((TextView) list.getChildAt(i).findViewById(ViewIds.textview_index)).getText())
                            .append(' ').append(price.getText())
                            .append(':').append(((TextView) list.getChildAt(i).findViewById(ViewIds.textview_status)).getText()).append('\n');
            }
        }
        String morning = text.toString();
        // startsWith, not contains: the NIFTY equity row must be the first row read.
        assertTrue(morning, morning.startsWith("Equity NIFTY "));
        assertTrue(morning, morning.contains("Equity SENSEX "));
        assertTrue(morning, morning.contains("FO NIFTY FUTURE "));
        assertTrue(morning, morning.contains("Currency USDINR FUTURE "));
        // Counts rows ending in Open: with limit -1 the trailing empty piece is kept, so four such
        // rows split into five pieces, and 5 - 1 = 4.
        assertEquals(morning, 4, morning.split(":Open\n", -1).length - 1);
    }

    /**
     * The search screen's bar shows its title beside the status and bell pictures; a finger on the status picture
     * opens the dialog, and on the bell a trading user's alerts (the bell shows only where a screen shows it).
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // words measured as drawn
    public void theSearchBarReadsItsTitleAndItsPicturesOpenTheStatusAndAlerts() {
        UserSession session = UserSession.getInstance();
        UserSession.LoginType loginType = session.loginType;
        // Set to a trading user for the bell tap; the type saved above is put back before the last
        // assertion.
        session.loginType = UserSession.LoginType.TRADINGUSER;
        ScripSearchActivity search = Robolectric.buildActivity(ScripSearchActivity.class).setup().get();
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // frames come 16 ms apart: the bar gets its layout
        TextView title = search.findViewById(R.id.titleText);
        // The title is on screen and at least as wide as its text measured with its own paint, so
        // it is not cut short.
        assertTrue(Screen.onScreen(title) && title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
        AppConfig.getInstance().marketStatusShown = false;   // no status dialog left open by another test
        Screen.tap(search.findViewById(R.id.action_market_status));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(search.marketStatusDialog.dialog.isShowing());
        search.marketStatusDialog.dialog.dismiss();
        Screen.tap(search.findViewById(R.id.action_notification));
        shadowOf(Looper.getMainLooper()).idle();   // the tap's click
        session.loginType = loginType;
        // getNextStartedActivity returns the intent that the bell's click started, which is
        // checked by its target class.
        assertEquals(AlertAndNotificationActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
