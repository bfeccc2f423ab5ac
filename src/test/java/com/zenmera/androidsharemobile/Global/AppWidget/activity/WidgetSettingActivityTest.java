/*
 * Creates a widget, saves a market watch list holding NIFTY and a widget watch named "NIFTY", then
 * opens the widget's settings screen with the widget id. It checks the theme picker's height and
 * that the toolbar has no notification action, presses Apply, and expects RESULT_OK plus an
 * enqueued unique work named "WidgetJobDispatcher". The After hook clears the saved list and the
 * widget entry.
 */
package com.zenmera.androidsharemobile.Global.AppWidget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zenmera.androidsharemobile.Global.AppWidget.MarketWatchWidget.MarketWatchAppWidget;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import java.time.Duration;
import java.util.ArrayList;

import quote2.ScripLimit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Apply on the widget's settings keeps the widget on the home screen and schedules its price updates. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingActivityTest {

    /**
     * Kept as a field so the After hook can remove the widget even when the test stops midway.
     */
    private int widgetId;

    /**
     * JUnit runs this after the test whether it passes or fails.
     */
    @After
    public void dropTheWidget() {
        // the stores are singletons that outlive the test's application
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).clearWatchList();
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).removeWidget(widgetId);
    }

    @Test
    public void applyKeepsTheWidgetAndSchedulesItsUpdates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(MarketWatchAppWidget.class, R.layout.market_watch_widget_layout);
        ScripLimit nifty = new ScripLimit();
        nifty.setExchangeCode((short) 11);
        nifty.setSymbol("NIFTY");
        ArrayList<ScripLimit> lists = new ArrayList<>();
        lists.add(nifty);
        SharedPrefs.getInstance(context).saveMarketWatchList(lists);
        // The widget's watch is saved by name with an empty scrip list, so the screen must work
        // from the name alone.
        SharedPrefs.getInstance(context).saveWidget(new ArrayList<>(), "NIFTY", widgetId, false);   // the widget's watch

        // The id travels under the standard widget-id extra, the key a widget configuration screen
        // reads.
        Intent configure = new Intent(context, WidgetSettingActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetSettingActivity settings = Robolectric.buildActivity(WidgetSettingActivity.class, configure).setup().get();
        TextView theme = settings.findViewById(R.id.spinnerTheme);
        assertTrue(theme.getLayoutParams().height >= theme.getLineHeight());   // the picker is tall enough to show "Light"
        // The toolbar's menu is built on a later frame, so the looper is idled before looking for
        // its items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // frames draw the bar and its menu
        // A null result means the item is absent from the view tree, not merely hidden.
        assertNull(settings.findViewById(R.id.action_notification));   // no alerts picture that nothing answers
        settings.findViewById(R.id.btnApply).performClick();

        // A configuration screen returning RESULT_OK tells the host to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The work info list comes back as a future that get() blocks on. Entry 0 is the first
        // work under the name, and ENQUEUED means it is scheduled but not yet running.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(context).getWorkInfosForUniqueWork("WidgetJobDispatcher").get().get(0).getState());
    }
}
