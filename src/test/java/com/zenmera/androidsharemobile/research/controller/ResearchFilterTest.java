/*
 * Drives the real main activity on a 360x780 dp screen, sending it order event 169 with a ticket
 * whose limitPrice is "EQUITY" and then advancing the main looper five seconds so the pages are
 * laid out. One test taps through the filter sheet and reads the stored choice back from shared
 * preferences. The other turns the screen and looks for the filter label again. Each test builds
 * its own activity.
 */
package com.zenmera.androidsharemobile.research.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import app.trading.OrderTicket;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** On the research page a status picked on the filter sheet by finger is applied, and the page outlives turning the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class, qualifiers = "w360dp-h780dp")
public class ResearchFilterTest {

    /** A tap through the window at the view's centre. */
    private static void tap(Activity activity, View view) {
        // Tapping through the window hits whatever lies at the view's centre, so a view off the
        // visible area would send the touch elsewhere; the test stops here instead.
        assertTrue(Screen.onScreen(view));
        Screen.tap(view);
        // Ten 100 ms steps advance the main looper one second in all, so work the tap posts with a
        // delay has run before the next step.
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aStatusPickedOnTheFilterSheetIsApplied() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderTicket ticket = new OrderTicket();
        ticket.limitPrice = "EQUITY";
        // onOrderEvent takes a short event code, hence the cast.
        shell.onOrderEvent((short) 169, ticket);
        for (int i = 0; i < 5; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the pages are laid out

        // The order matters: rbClosed and btnApply only exist once the sheet is open, so
        // findViewById would give null for them before this tap.
        tap(shell, shell.findViewById(R.id.tvFilterBy));
        tap(shell, shell.findViewById(R.id.rbClosed));
        tap(shell, shell.findViewById(R.id.btnApply));
        assertEquals(2, SharedPrefs.getInstance(shell).getResearchFilter());   // Closed
        assertNull(shell.findViewById(R.id.btnApply));   // the sheet is gone
    }

    @Test
    public void theResearchPageComesBackWhenTheScreenTurns() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        OrderTicket ticket = new OrderTicket();
        ticket.limitPrice = "EQUITY";
        screen.get().onOrderEvent((short) 169, ticket);
        for (int i = 0; i < 5; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // "+land" adds landscape to the current qualifiers and keeps the width and height ones;
        // screen.get() afterwards returns the activity as it stands after the change.
        RuntimeEnvironment.setQualifiers("+land");   // the user turns the device
        screen.configurationChange();
        for (int i = 0; i < 5; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(screen.get().findViewById(R.id.tvFilterBy));   // the page is back
    }
}
