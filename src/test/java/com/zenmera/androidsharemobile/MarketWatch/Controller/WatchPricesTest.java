package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import androidx.core.content.ContextCompat;

import app.master2.MasterDataLoaderTest;
import app.service.AppHelper2;

import quote2.ScripLimit;
import standin.StandIn;

/** A saved watch list opened from the watch-list tab: its rows show the prices the watch polls from the stand-in's feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WatchPricesTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    private ActivityController<MainActivity> shellController;

    @After
    public void closeAndForgetTheList() {
        shellController.pause().stop().destroy();
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveMarketWatchList(new ArrayList<>());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // rows as high as their text measures
    public void rowsShowTheFeedsPrices() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());   // as the splash opens it
        // a list the user keeps: NSE RELIANCE and TCS, BSE RELIANCE
        ScripLimit mine = new ScripLimit();
        mine.setSymbol("MINE");
        mine.setSeries("111000,111007,21500100");
        mine.setCount(3);
        ArrayList<ScripLimit> lists = new ArrayList<>();
        lists.add(mine);
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveMarketWatchList(lists);
        SharedPrefsGeneric.getInstance(RuntimeEnvironment.getApplication()).saveLastVisited("lastVisitedMW", "MINE", 0, 0);
        shellController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = shellController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shell.onOrderEvent((short) 3, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MarketWatchFragment watch = (MarketWatchFragment) shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ListView shown = watch.getView().findViewById(R.id.feedDataListView);
        String ltp = "N/A";
        for (int i = 0; i < 100 && (shown.getChildCount() < 3 || shownLtp(shown, 0).equals("N/A") || shownLtp(shown, 2).equals("N/A")); i++) {   // the watch polls the feed in the background
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(3, watch.scrips.size());
        assertEquals(3, shown.getChildCount());   // every row of the list is on screen, and each gets a price
        ListView names = watch.getView().findViewById(R.id.scripNameListView);
        assertEquals(names.getChildAt(2).getTop(), shown.getChildAt(2).getTop());   // each name stands beside its own prices
        assertEquals(watch.getView().findViewById(R.id.changeHeader).getLeft(), shown.getChildAt(0).findViewById(R.id.changeColumn).getLeft());   // and each column stands under its header
        // the name column has room for a name, and the columns are worded
        assertTrue(watch.getView().findViewById(R.id.scripNameListView).getWidth() > ((TextView) watch.getView().findViewById(R.id.ltpHeader)).getWidth() && ((TextView) watch.getView().findViewById(R.id.ltpHeader)).getText().toString().equals("LTP"));
        assertEquals("RELIANCE", watch.scrips.get(0).scrip.getScripCode());
        assertEquals("TCS", watch.scrips.get(1).scrip.getScripCode());
        ltp = shownLtp(shown, 0);
        assertEquals(2451.48, Double.parseDouble(shownLtp(shown, 2)), 2451.48 * 0.011);   // BSE RELIANCE
        // scrips.json prices NSE RELIANCE at 2450.50, moving within 1%
        assertEquals(2450.5, Double.parseDouble(ltp), 2450.5 * 0.011);
        // a rise shows green and a fall red
        quote2.MarketData first = watch.scrips.get(0).quote;
        int rise = AppHelper2.getInstance().getThemeColor(shell, R.attr.feedGreenStyle), fall = ContextCompat.getColor(shell, R.color.red);
        assertEquals(first.getLastPrice() > first.getPreviousClose() ? rise : fall, ((TextView) shown.getChildAt(0).findViewById(R.id.textChange)).getCurrentTextColor());
    }

    private static String shownLtp(ListView shown, int row) {
        return row < shown.getChildCount() ? ((TextView) shown.getChildAt(row).findViewById(R.id.textLTP)).getText().toString() : "N/A";
    }
}
