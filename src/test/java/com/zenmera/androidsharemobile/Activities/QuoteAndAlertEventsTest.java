package com.zenmera.androidsharemobile.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.trading.OrderTicket;
import app.util.UserSession;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen opens the quote (event 5), the scrip search (event 6) and the alerts (bell). */
@RunWith(RobolectricTestRunner.class)
public class QuoteAndAlertEventsTest {

    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;

    @After
    public void restore() {
        UserSession.getInstance().loginType = loginType;
    }

    @Test
    public void quoteSearchAndAlertsOpenFromTheMainScreen() {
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
        assertEquals(AlertAndNotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
