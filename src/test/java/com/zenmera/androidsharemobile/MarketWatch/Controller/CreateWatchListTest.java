/*
 * Seeds the watch-list store with five lists that carry an exchange code and opens
 * MarketWatchListFragment inside MainActivity. The test then presses the create button and
 * confirms the name prompt without typing anything. The refusal is read from the message view of
 * the dialog that follows. The store is cleared after each test, so lists saved here never reach
 * another test.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import quote2.ScripLimit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The watch lists' create button asks for a name and refuses an empty one; the five
 * pre-defined lists the user already has don't count against the custom lists' cap of five.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateWatchListTest {

    @After
    public void noWatchLists() {
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).clearWatchList();
    }

    @Test
    public void anEmptyNameIsRefused() {
        ArrayList<ScripLimit> lists = new ArrayList<>();
        // Each list gets a nonzero exchange code, which is what separates these pre-defined lists
        // from the user's own.
        for (String name : new String[]{"NIFTY", "BANKNIFTY", "SENSEX", "NIFTY FUT", "BANKEX"}) {
            ScripLimit predefined = new ScripLimit();
            predefined.setExchangeCode((short) 11);
            predefined.setSymbol(name);
            lists.add(predefined);
        }
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveMarketWatchList(lists);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow runs the transaction at once, so the create button exists before the click
        // below.
        shell.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MarketWatchListFragment()).commitNow();
        // Lets the fragment's posted work finish before the button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        shell.findViewById(R.id.btnCreateCustomMw).performClick();
        // The prompt is the latest dialog at this point, because nothing else has opened since the
        // click.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirms with the name field left empty.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The refusal is a new dialog, so the same latest-dialog lookup now returns it instead of
        // the prompt.
        android.app.Dialog answer = ShadowAlertDialog.getLatestDialog();
        assertEquals("Please enter a name.", ((TextView) answer.findViewById(R.id.msgTextView)).getText().toString());
    }
}
