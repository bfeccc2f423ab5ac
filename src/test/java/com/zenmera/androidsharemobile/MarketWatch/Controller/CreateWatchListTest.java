package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.time.Duration;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 12: the watch lists' create button asks for a name and refuses an empty one. */
@RunWith(RobolectricTestRunner.class)
public class CreateWatchListTest {

    @Test
    public void anEmptyNameIsRefused() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        shell.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MarketWatchListFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        shell.findViewById(R.id.btnCreateCustomMw).performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AlertDialog answer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Please enter a name.", shadowOf(answer).getMessage().toString());
    }
}
