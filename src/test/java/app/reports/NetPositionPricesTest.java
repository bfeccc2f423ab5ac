/*
 * Opens the equity net position report through the main activity's order event 20, with card view
 * saved as the report list preference, hands the inner report fragment one long and one short
 * position, and then waits while the report fetches prices in the background. Each card's price is
 * checked against the feed's known price within 1.1%, and its MTM against (price - average) x net
 * quantity. The session flag and exchange status are set before the event opens the report.
 */
package app.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.codec.ByteReader;
import app.model.EquityNetPositionReportModel;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import cydelix.ViewType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/** Equity net positions, opened as event 20 opens them, poll the stand-in's feed once a second for each card's price and MTM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetPositionPricesTest {

    /**
     * The feed server starts once for the whole class, before any activity is built, so the
     * report's price requests find it running.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    /**
     * The screen qualifier fixes the size the cards are laid out in.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aCardShowsTheFeedsPriceAndItsMtm() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        UserSession.getInstance().nseStatus = "1";
        // Saving CARDVIEW under the report list key makes the report show cards, which the
        // rvCardView lookups below depend on.
        SharedPrefs.getInstance(activity).saveCardViewType(ViewType.CARDVIEW, "REPORT_LIST_CARD_VIEWTYPE");
        OrderTicket ticket = new OrderTicket();
        ticket.exchange = "Net Position / Turnover";
        // The event's exchange text names the report to open.
        activity.onOrderEvent((short) 20, ticket);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The report sits three fragments deep: the frame container's fragment holds the report
        // frame, which holds the inner report fragment.
        EquityNetPositionReportFragment report = (EquityNetPositionReportFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container).getChildFragmentManager().findFragmentById(R.id.reportFrame)
                .getChildFragmentManager().findFragmentById(R.id.innerReportFragment);
        // 10 NSE RELIANCE (code 1000) bought at 2400 and 5 TCS (1007) sold at 4000, whose prices come in one answer
        report.onList(new ArrayList<>(Arrays.asList(position(activity, "RELIANCE", 1000, 10, 2400f), position(activity, "TCS", 1007, -5, 4000f))));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the next frame lays the cards out
        RecyclerView cards = report.getView().findViewById(R.id.rvCardView);
        // Up to 60 rounds of 100 ms real sleep plus 200 ms of main-looper time give the background
        // poll a few seconds; the loop ends as soon as the first card shows a non-zero price.
        for (int i = 0; i < 60 && shownPrice(cards, "RELIANCE") == 0; i++) {   // the report polls the feed in the background
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // scrips.json prices NSE RELIANCE at 2450.50 and TCS at 3890, each moving within 1%
        double reliance = shownPrice(cards, "RELIANCE");
        // 1.1% of 2450.50 covers the feed's movement of up to 1%.
        assertEquals(2450.5, reliance, 2450.5 * 0.011);
        // Long 10 bought at 2400: at 2450.50 the MTM is (2450.50 - 2400) x 10 = 505; 0.51 allows
        // for the two shown decimals.
        assertEquals((reliance - 2400) * 10, shownMtm(cards, "RELIANCE"), 0.51);
        // A gain is drawn in a fully opaque text colour.
        assertEquals(0xFF, Color.alpha(((TextView) card(cards, "RELIANCE").findViewById(R.id.tvMtmPl)).getCurrentTextColor()));   // a gain reads
        // Scrolling brings the second card into view, since card() searches only views on screen.
        cards.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        double tcsPrice = shownPrice(cards, "TCS");
        assertEquals(3890, tcsPrice, 3890 * 0.011);
        // Short 5 sold at 4000: at 3890 the MTM is (3890 - 4000) x -5 = 550, a gain.
        assertEquals((tcsPrice - 4000) * -5, shownMtm(cards, "TCS"), 0.51);
    }

    private static EquityNetPositionReportModel position(MainActivity activity, String symbol, int code, long netQty, float price) {
        // The model is decoded from zero bytes, then its fields are set directly below.
        EquityNetPositionReportModel position = new EquityNetPositionReportModel(new ByteReader(new byte[0]), activity);
        CashScripInfo scrip = new CashScripInfo();
        scrip.exchange = Exchanges.NC;
        scrip.symbol = position.scripCode = symbol;
        scrip.token = code;
        position.instrument = scrip;
        position.symbol = "INVESTMENT";
        position.netQty = netQty;
        if (netQty > 0)
            position.sellAvg = price;   // the report's average buy price
        else
            position.netValue = price;  // and its average sell price
        return position;
    }

    /** The card of a scrip on screen. */
    private static View card(RecyclerView cards, String scrip) {
        // Only attached child views are searched, so a scrip scrolled off screen throws instead of
        // returning null.
        for (int i = 0; i < cards.getChildCount(); i++)
            if (((TextView) cards.getChildAt(i).findViewById(R.id.tvScripName)).getText().toString().equals(scrip))
                return cards.getChildAt(i);
        throw new AssertionError(scrip + " has no card on screen");
    }

    /** The price on a scrip's card ("\u20B9 2450.50"), 0 before the feed's. */
    private static double shownPrice(RecyclerView cards, String scrip) {
        // substring(2) drops the currency sign and the space before the number is parsed.
        return Double.parseDouble(((TextView) card(cards, scrip).findViewById(R.id.tvMktRate)).getText().toString().substring(2));
    }

    private static double shownMtm(RecyclerView cards, String scrip) {
        // The MTM text is parsed as it stands, with no prefix to strip.
        return Double.parseDouble(((TextView) card(cards, scrip).findViewById(R.id.tvMtmPl)).getText().toString());
    }
}
