/*
 * Signs a customer in, builds MainActivity and finds the drawer row labelled "Share your
 * Feedback". It clicks that row through the ExpandableListView as a tap would. It then waits for
 * the activity the click starts. The test checks that this is an ACTION_VIEW intent for the survey
 * host whose path has the shape of a UUID.
 */
package com.zenmera.androidsharemobile.NavigationDrawer.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/** The drawer's "Share your Feedback" opens a survey session and shows its page in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackSurveyTest {

    @Test
    public void feedbackOpensTheSurveySessionsPage() throws Exception {
        // Started before MainActivity is set up, so the activity is built against it.
        StandIn.startWithSettings();
        UserSession.getInstance().customerId = "100001";   // a signed-in customer (the class runs in a process of its own)
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView menu = activity.findViewById(R.id.list_slidermenu);
        ExpandableListAdapter items = menu.getExpandableListAdapter();
        boolean tapped = false;
        // Walks every group's children until the labelled row is found; both loops stop once
        // tapped is set.
        for (int group = 0; group < items.getGroupCount() && !tapped; group++) {
            for (int child = 0; child < items.getChildrenCount(group) && !tapped; child++) {
                // Rows come from the adapter rather than from the list, since a collapsed group
                // has no row on screen.
                View row = items.getChildView(group, child, false, null, menu);
                TextView label = row.findViewById(R.id.lblListItem);
                if (label != null && "Share your Feedback".contentEquals(label.getText())) {
                    // The child needs a flat position among visible rows, which it only has once
                    // its group is expanded.
                    menu.expandGroup(group);
                    int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    // performItemClick with the flat position reaches the list's child-click
                    // handling as a real tap would.
                    menu.performItemClick(row, flat, 0);
                    tapped = true;
                }
            }
        }
        assertTrue("no feedback item", tapped);

        Intent page = null;
        // Polls up to 50 times, each with 100 ms of sleep and 100 ms of main-looper time, so about
        // 5 s, because the intent is only started after work the click sets off.
        for (int tries = 0; tries < 50 && page == null; tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            page = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(page);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("survey.broker.example", page.getData().getHost());
        // 36 characters of lowercase hex and dashes, the layout of a UUID; the path is also the
        // failure message.
        assertTrue(page.getData().getPath(), page.getData().getPath().matches("/[0-9a-f-]{36}"));
    }
}
