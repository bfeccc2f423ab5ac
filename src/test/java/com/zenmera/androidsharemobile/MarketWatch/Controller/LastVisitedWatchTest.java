package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import quote2.ScripLimit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The market watch reopens on the watch list visited last, predefined or the user's own. */
@RunWith(RobolectricTestRunner.class)
public class LastVisitedWatchTest {

    private static ScripLimit watch(int exchange, String name) {
        ScripLimit s = new ScripLimit();
        s.setExchangeCode((short) exchange);
        s.setSymbol(name);
        return s;
    }

    /**
     * Opens the shell on the market watch (as a widget or notification tap does) after visiting
     * 'name'; the market watch's tab and list position ("selectedTab", "clickedId") and name.
     */
    private static String reopened(String name) {
        SharedPrefsGeneric.getInstance(RuntimeEnvironment.getApplication()).saveMarketWatch(0, name, 3);
        MyApplication.getInstance().openMarketWatch = true;
        final Bundle[] opened = new Bundle[1];
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).create();
        shell.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle state) {
                if (f instanceof MarketWatchFragment) opened[0] = f.getArguments();
            }
        }, false);
        shell.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return opened[0].getInt("selectedTab") + " " + opened[0].getInt("clickedId") + " " + opened[0].getString("mwName");
    }

    @After
    public void noPendingOpen() throws InterruptedException {
        // the custom watch's fetch answers on the main thread once refused: let it land here, not in the next test
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int tries = 0; tries < 100 && (background.getActiveCount() > 0 || !background.getQueue().isEmpty()); tries++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication.getInstance().openMarketWatch = false;   // left set when the watch screen could not open
        // the stores are singletons that outlive the test's application
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).clearWatchList();
        SharedPrefsGeneric.getInstance(RuntimeEnvironment.getApplication()).saveMarketWatch(0, " ", 0);
    }

    @Test
    public void theLastVisitedWatchListReopens() {
        ArrayList<ScripLimit> lists = new ArrayList<>();
        lists.add(watch(211, "LAST VIEWED"));
        lists.add(watch(11, "NIFTY"));
        lists.add(watch(0, "MY PICKS"));
        lists.add(watch(32, "MCX METALS"));
        lists.add(watch(0, "LONG TERM"));
        lists.add(watch(12, "NIFTY FUT"));
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveMarketWatchList(lists);

        // a pre-defined list opens on the first tab (EQ_DER, COMM, CUSTOM), the user's own on the second (CUSTOM first)
        assertEquals("0 2 NIFTY FUT", reopened("NIFTY FUT"));
        assertEquals("1 1 LONG TERM", reopened("LONG TERM"));
        assertEquals("0 1 NIFTY", reopened("NO SUCH LIST"));   // an unknown name opens NIFTY
    }
}
