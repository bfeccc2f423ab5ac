package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch-list tab of the main shell reopens the watch the user last looked at. */
@RunWith(RobolectricTestRunner.class)
public class WatchListTabTest {

    @Test
    public void theWatchListTabReopensTheLastWatch() {
        // As MarketWatchFragment stores it: name, exchange index, tab.
        SharedPrefsGeneric.getInstance(RuntimeEnvironment.getApplication()).saveLastVisited("lastVisitedMW", "SENSEX", 0, 0);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        shell.onOrderEvent((short) 3, null);
        // Windows over home lay out again every frame, so each clock move lets one main-looper turn through:
        // the first delivers the footer broadcast, the second runs home's fragment transaction.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment shown = shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(MarketWatchFragment.class, shown.getClass());
        assertEquals("SENSEX", shown.requireArguments().getString("mwName"));
    }
}
