/*
 * Runs the market-watch widget's background job directly against Robolectric's widget host, with
 * StandIn started once to answer the price requests. Each test saves a watch under a newly created
 * widget id, hands the job an intent carrying that id and an action, then polls the rendered views
 * until the first price begins with a nonzero digit. The prices must lie within 1.1% of the
 * expected values. The first test also checks the date line; the second makes each full update
 * replace the views, as a device does.
 */
package com.zenmera.androidsharemobile.Global.AppWidget.MarketWatchWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.StandIn;

/** The home-screen widget's refresh fetches its market watch's prices from the (delayed) feed and shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WidgetPricesTest {

    /**
     * Started once for the whole class, so both tests share the same running StandIn.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @Test
    public void refreshShowsTheWatchedPrices() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow lets the test create a widget and read back the views last pushed to it.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(MarketWatchAppWidget.class, R.layout.market_watch_widget_layout);

        // the market watch the user put on it: its first two scrips head the widget
        ArrayList<WidgetScripModel> scrips = new ArrayList<>();
        scrips.add(new WidgetScripModel("RELIANCE", 1000, 11));
        scrips.add(new WidgetScripModel("SENSEX", 999901, 21));
        scrips.add(new WidgetScripModel("TCS", 500111, 21));
        // Saved under widgetId, so the job, which gets only the id, can find this watch.
        SharedPrefs.getInstance(context).saveWidget(scrips, "Watchlist 1", widgetId, true);
        // the job the widget's refresh button queues, run as the job scheduler runs it
        Intent refresh = new Intent();
        refresh.putExtra("appWidgetId", widgetId);
        refresh.putExtra("action", "refresh");
        // onHandleWork is called on the test thread on a created service, skipping the job queue;
        // the price fetch it starts finishes later.
        Robolectric.buildService(WidgetJobIntentService.class).create().get().onHandleWork(refresh);
        View shown = widgets.getViewFor(widgetId);
        // At most 100 rounds of 100 ms sleep plus 100 ms of looper time. The regex "[1-9].*"
        // rejects empty text and text starting with 0 or a sign, so a placeholder such as "0.00"
        // keeps the loop waiting.
        for (int tries = 0; tries < 100 && !((TextView) shown.findViewById(R.id.niftyLtp)).getText().toString().matches("[1-9].*"); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The views are read again each round because a later update can push a new view tree.
            shown = widgets.getViewFor(widgetId);
        }

        // RELIANCE and SENSEX (scrips.json 2450.50 and 79800.00), each within 1% of it
        assertEquals(2450.5, Float.parseFloat(((TextView) shown.findViewById(R.id.niftyLtp)).getText().toString()), 2450.5 * 0.011);
        // The delta 79800 * 0.011 = 877.8 accepts about 78922 to 80678.
        assertEquals(79800, Float.parseFloat(((TextView) shown.findViewById(R.id.sensexLtp)).getText().toString()), 79800 * 0.011);
        // the time line: the feed answer's server clock, today
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()),
                ((TextView) shown.findViewById(R.id.tvDateTime)).getText().toString().substring(0, 10));
    }

    @Test
    public void settingsApplyKeepsTheRenderedPricesWhenTheSpinnerHides() throws InterruptedException {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // as on a device, a full update replaces the widget's views with the given layout
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        try {
            int widgetId = widgets.createWidget(MarketWatchAppWidget.class, R.layout.market_watch_widget_layout);
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveWidget(new ArrayList<>(Arrays.asList(
                    new WidgetScripModel("RELIANCE", 1000, 11), new WidgetScripModel("SENSEX", 999901, 21))), "Watchlist 1", widgetId, true);
            // the job WidgetSettingActivity's Apply queues when opened from the widget
            Intent apply = new Intent().putExtra("appWidgetId", widgetId).putExtra("action", "scroll").putExtra("isUserClicked", true);
            Robolectric.buildService(WidgetJobIntentService.class).create().get().onHandleWork(apply);
            // The lookup is repeated each round for the same reason, since a recreated tree holds
            // a new TextView.
            TextView ltp = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.niftyLtp);
            for (int tries = 0; tries < 100 && !ltp.getText().toString().matches("[1-9].*"); tries++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                ltp = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.niftyLtp);
            }
            assertEquals(2450.5, Float.parseFloat(ltp.getText().toString()), 2450.5 * 0.011);
        } finally {
            // The finally block restores the default even when the assertion fails, so other tests
            // see ordinary update behaviour.
            widgets.setAlwaysRecreateViewsDuringUpdate(false);
        }
    }
}
