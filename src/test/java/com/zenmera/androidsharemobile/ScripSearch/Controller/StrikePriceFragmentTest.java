/*
 * Tests that choosing a derivative record on the search screen shows a StrikePriceFragment listing
 * that contract's strikes. The test resets the EquityDbHelper singleton, creates an NFScripDetail
 * table with one row, starts ScripSearchActivity and checks it is the static
 * ScripSearchHelper.listener. It then passes a TradeRecord whose remark, flags and lastTradeTime
 * equal the row's SYMBOL, OPT_TYPE and EXPIRY_DATE, and reads the symbol and strike grid from the
 * fragment placed in frame_container.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.database.EquityDbHelper;
import trading.TradeRecord;

import java.lang.reflect.Field;
import java.time.Duration;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A search page's strike opener hands its contract to the search screen, which shows that contract's strikes. */
@RunWith(RobolectricTestRunner.class)
public class StrikePriceFragmentTest {

    @Test
    public void theStrikeOpenerShowsTheStrikesOfTheContractOverThePages() throws Exception {
        // Clearing the private static instance through reflection makes getInstance build a new
        // helper instead of reusing one left by an earlier test.
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        SQLiteDatabase db = EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER,"
                + " SCRIPWITHSTKPRICE TEXT, MIN_LOT_QTY INTEGER, INST_TYPE TEXT, TICK_SIZE INTEGER)");
        // The row's four comma-separated values in SCRIPWITHSTKPRICE are expected to show as two
        // grid cells.
        db.execSQL("INSERT INTO NFScripDetail VALUES ('NIFTY', 3, 1735000000, '101,100.5,102,0.5', 50, 'OPTIDX', 5)");

        ScripSearchActivity search = Robolectric.buildActivity(ScripSearchActivity.class).setup().get();
        // The activity is idled for a second so it can register itself as the listener before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(search, ScripSearchHelper.listener);

        // The record as the derivative page fills it when its strike opener is pressed.
        TradeRecord order = new TradeRecord();
        order.segment = Exchanges.NF.getValue();
        order.remark = "NIFTY";
        order.lotSize = 102;
        order.flags = 3;
        order.lastTradeTime = 1735000000L;
        // The record goes through the static listener, the same path a derivative page's strike
        // opener uses.
        ScripSearchHelper.listener.onScripSelected(order);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment shown = search.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof StrikePriceFragment);
        assertEquals("NIFTY", ((TextView) shown.getView().findViewById(R.id.textViewSymbol)).getText().toString());
        assertEquals(2, ((GridView) shown.getView().findViewById(R.id.gridViewStrikes)).getAdapter().getCount());
        // The database held by the singleton is closed so it is not left open once the test ends.
        EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }
}
