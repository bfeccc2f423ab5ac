package com.zenmera.androidsharemobile.Charts.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.zenmera.genericmodule.CommonModels.IScrip;

import app.database.DatabaseManager;
import app.database.EquityDbHelper;
import app.util.SharedBuffers;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen chart as the quote's chart button opens it, for a scrip of the shipped master. */
@RunWith(RobolectricTestRunner.class)
public class ChartFullScreenTest {

    private Context context;

    private static void reset(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        reset(EquityDbHelper.class);
        reset(DatabaseManager.class);
        EquityDbHelper.databasePath = "";
        DatabaseManager.initializeInstance2(EquityDbHelper.getInstance(context));
        DatabaseManager.getInstance().prepare();
        EquityDbHelper.getInstance(context).getWritableDatabase().execSQL(
                "INSERT INTO NCScripMaster (SYMBOL, SCRIPCODE, INST_TYPE, TICKSIZE) VALUES (?, ?, ?, ?)",
                new Object[]{"INFY", 1594, "INE009A01021", 5});
        // What a login leaves: the key of the server's reply, Base64-decoded.
        SharedBuffers.payload = Base64.decode("c2Vzc2lvbmtleQ==", Base64.DEFAULT);
    }

    @After
    public void tearDown() {
        SharedBuffers.payload = null;
        EquityDbHelper.getInstance(context).close();
    }

    @Test
    public void aScripOfTheMasterStaysOpenAndIsCharted() throws Exception {
        Intent intent = new Intent(context, ChartFullScreen.class);
        intent.putExtra("exchange", "NC");
        intent.putExtra("code", "1594");
        intent.putExtra("scripname", "INFY");
        ChartFullScreen chart = Robolectric.buildActivity(ChartFullScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(chart.isFinishing());
        Field scrip = ChartFullScreen.class.getDeclaredField("scrip");
        scrip.setAccessible(true);
        assertEquals(1594, ((IScrip) scrip.get(chart)).getQuantity());
    }
}
