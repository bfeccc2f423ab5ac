/*
 * Opens WatchListDetailFragment for watch list 0 inside MainActivity through FragmentHost, checks
 * that the empty list shows an Add scheme button and hides the edit icon, and checks that a tap on
 * Add starts CydeLixActivity. SchemeRecord.label is static, so each test resets it afterwards and
 * no later test sees the list name that Add scheme left there.
 */
package app.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import model2.SchemeRecord;
import app.resources2.FragmentHost;

/** An empty MF watch list says so and offers Add scheme, which opens the scheme search. */
@RunWith(RobolectricTestRunner.class)
public class MfWatchListAddSchemeTest {

    @After
    public void noTargetList() {
        SchemeRecord.label = "";   // Add scheme names its list there for the search; the search's result would clear it
    }

    /**
     * The list index goes in under the "selectedWatchList" argument before the fragment is shown.
     * Idling the main looper for one second runs the pending transaction, so getView() returns the
     * built view.
     */
    private static WatchListDetailFragment open(MainActivity main) {
        WatchListDetailFragment list = new WatchListDetailFragment();
        Bundle args = new Bundle();
        args.putInt("selectedWatchList", 0);
        list.setArguments(args);
        FragmentHost.getInstance().showFragment(main, list, R.id.frame_container, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    @Test
    public void anEmptyWatchListOffersAddSchemeWhichOpensTheSearch() {
        // setup() takes the activity through create, start and resume, so it can host the
        // fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WatchListDetailFragment list = open(main);
        TextView add = list.getView().findViewById(R.id.btnAddScrip);
        assertEquals("Add scheme", add.getText().toString());
        assertTrue(add.isShown());
        // GONE and not merely hidden, so the edit icon takes no space beside the empty list.
        assertEquals(View.GONE, list.getView().findViewById(R.id.ivEdit).getVisibility());   // no source sets isIntegrated

        add.performClick();
        // The shadow records the intent of the activity start without launching anything, so only
        // the target class name is compared.
        assertEquals(CydeLixActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
