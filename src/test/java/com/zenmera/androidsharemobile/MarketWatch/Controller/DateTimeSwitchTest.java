package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quote2.MarketData;
import quote2.QuoteHolder;

/** The market watch's "Show Date & Time" switch shows and hides the rows' last trade time. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeSwitchTest {

    @Test
    public void rowsFollowTheDateTimeSwitch() {
        SharedPrefsGeneric.getInstance(RuntimeEnvironment.getApplication()).saveLastVisited("lastVisitedMW", "SENSEX", 0, 0);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shell.onOrderEvent((short) 3, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MarketWatchFragment watch = (MarketWatchFragment) shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);

        CashScripInfo scrip = new CashScripInfo();
        scrip.setExchange(Exchanges.NC);
        scrip.setScripCode("INFY");
        scrip.setQuantity(1594);
        QuoteHolder row = new QuoteHolder();
        row.scrip = scrip;
        row.quote = new MarketData();
        watch.scrips.clear();
        watch.scrips.add(row);

        SharedPrefs.getInstance(shell).setDateTimeVisible(true);
        assertEquals(View.VISIBLE, lastTime(watch, shell));
        SharedPrefs.getInstance(shell).setDateTimeVisible(false);
        assertEquals(View.GONE, lastTime(watch, shell));
    }

    private static int lastTime(MarketWatchFragment watch, MainActivity shell) {
        View view = watch.new ScripListAdapter().getView(0, null, new FrameLayout(shell));
        return view.findViewById(R.id.lastTime).getVisibility();
    }
}
