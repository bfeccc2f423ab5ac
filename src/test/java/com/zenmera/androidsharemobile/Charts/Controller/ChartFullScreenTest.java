package com.zenmera.androidsharemobile.Charts.Controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.database.EquityDbHelper;
import app.util.SharedBuffers;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen chart as the quote and the watch list open it: exchange and token of a scrip of the master. */
@RunWith(RobolectricTestRunner.class)
public class ChartFullScreenTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        SQLiteDatabase db = EquityDbHelper.getInstance(context).getWritableDatabase();
        db.execSQL("CREATE TABLE NCScripMaster (SYMBOL TEXT, SCRIPCODE INTEGER, INST_TYPE TEXT, TICKSIZE INTEGER)");
        db.execSQL("INSERT INTO NCScripMaster VALUES ('INFY', 1594, 'INE009A01021', 1)");
        SharedBuffers.payload = new byte[16]; // the session key a login leaves
    }

    @After
    public void tearDown() {
        SharedBuffers.payload = null;
        EquityDbHelper.getInstance(context).close();
    }

    private static Intent chart(Context context, String code) {
        Intent intent = new Intent(context, ChartFullScreen.class);
        intent.putExtra("exchange", "NC");
        intent.putExtra("code", code);
        intent.putExtra("scripname", "INFY");
        return intent;
    }

    @Test
    public void aScripOfTheMasterIsChartedAndAnUnknownOneClosesTheScreen() {
        Activity chart = Robolectric.buildActivity(ChartFullScreen.class, chart(context, "1594")).setup().get();
        assertFalse(chart.isFinishing());
        // finish() in onCreate: a device goes straight to onDestroy, so only create is run here
        assertTrue(Robolectric.buildActivity(ChartFullScreen.class, chart(context, "999999")).create().get().isFinishing());
    }
}
