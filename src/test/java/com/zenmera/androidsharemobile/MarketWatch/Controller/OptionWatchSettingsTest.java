/*
 * Resets the EquityDbHelper singleton by reflection and creates a small NFScripDetail table, so
 * the option-chain code reads only the rows these tests insert. The first test saves settings
 * whose expiry has already passed and lets OptionChainManager move them to the table's later
 * expiry. It then builds the chain JSON from the saved settings. The second test starts
 * EzyWatchlistSettings on saved settings, checks the expiry and strike it shows, switches the
 * above range off and applies. The helper is closed after each test.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.database.EquityDbHelper;
import app.util.UserSession;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.OptionType;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The option-chain watch list reads the settings its settings screen saved, and both see its expiry moves. */
@RunWith(RobolectricTestRunner.class)
public class OptionWatchSettingsTest {

    @After
    public void tearDown() {
        // Closing the helper releases the database before the next test replaces the singleton.
        EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void marketWatchOptionTabUsesTheSavedSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes the next getInstance call build a new helper, so no
        // table from an earlier test remains.
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        // The table stores expiries as epoch seconds, so the parsed milliseconds are divided by
        // 1000. Locale.US is needed to parse the month name "Dec" whatever the default locale is.
        long next = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse("29-Dec-2099").getTime() / 1000L;
        SQLiteDatabase db = EquityDbHelper.getInstance(context).getWritableDatabase();
        // Only the three columns this test needs.
        db.execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER)");
        // One BANKNIFTY call option that expires after the saved expiry.
        db.execSQL("INSERT INTO NFScripDetail VALUES ('BANKNIFTY', ?, ?)", new Object[]{OptionType.CE.getValue(), next});

        // As EzyWatchlistSettings saves them; the expiry has passed since.
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        // The saved expiry, 28-Dec-2023, is earlier than the table's only expiry, 29-Dec-2099.
        prefs.saveEzyWatchlist("{\"Symbol\":\"BANKNIFTY\",\"Expiry\":\"28-Dec-2023\",\"IsAutoRefresh\":false,"
                + "\"StrikePrice\":\"45000\",\"AboveRange\":7,\"StrikePriceDiff\":100}");

        // Reads back the JSON saved above.
        JSONObject header = prefs.getEzyWatchlist(context);
        assertEquals("BANKNIFTY", header.getString("Symbol"));
        // fixExpiryDate saves the table's expiry into the settings, so the next read shows
        // 29-Dec-2099.
        OptionChainManager.getInstance().fixExpiryDate(context, header);
        assertEquals("29-Dec-2099", prefs.getEzyWatchlist(context).getString("Expiry"));
        // The chain is built from the saved settings, so the AboveRange of 7 set above comes back
        // in the result.
        JSONObject picked = new JSONObject(OptionChainManager.getInstance().buildOptionChainJson(context, "BANKNIFTY"));
        assertEquals(7, picked.getInt("AboveRange"));
    }

    /** The option-chain settings list the master's expiries and load that expiry's strikes by its epoch seconds; Apply saves them. */
    @Test
    public void optionChainSettingsLoadTheStrikesOfTheShownExpiry() throws Exception {
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The same singleton reset as in the first test, so this test gets its own table.
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        long expiry = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse("26-Dec-2024").getTime() / 1000L;
        SQLiteDatabase db = EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The settings screen reads more columns than the first test needs, so this table is
        // wider.
        db.execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER,"
                + " SCRIPWITHSTKPRICE TEXT, MIN_LOT_QTY INTEGER, INST_TYPE TEXT, TICK_SIZE INTEGER)");
        // One NIFTY row, with its expiry passed as the parameter in epoch seconds.
        db.execSQL("INSERT INTO NFScripDetail VALUES ('NIFTY', 2, ?, '101,100.5,102,0.5', 50, 'OPTIDX', 5)", new Object[]{expiry});
        // The saved settings point at NIFTY, the row's expiry and strike 101, with both ranges
        // switched on.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveEzyWatchlist("{\"Symbol\":\"NIFTY\",\"Expiry\":\"26-Dec-2024\","
                + "\"IsAutoRefresh\":false,\"StrikePrice\":\"101\",\"IsShowCallPutAbove\":true,\"AboveRange\":4,\"IsShowCallAbove\":true,"
                + "\"IsShowPutAbove\":true,\"IsShowCallPutBelow\":true,\"BelowRange\":4,\"IsShowCallBelow\":true,\"IsShowPutBelow\":true,"
                + "\"IsShowSameStrikeCallPut\":false,\"IsShowSpot\":true,\"IsShowFuture\":true,\"IsShowStrikePriceDiff\":true,\"StrikePriceDiff\":50}");

        UserSession.getInstance().customerId = "1";
        EzyWatchlistSettings settings = Robolectric.buildActivity(EzyWatchlistSettings.class).setup().get();
        // The expiry control is read as a TextView and shows the date in the same dd-MMM-yyyy form
        // the settings store.
        assertEquals("26-Dec-2024", ((TextView) settings.findViewById(R.id.spnrExpiry)).getText().toString());
        // The saved strike "101" is shown with two decimals.
        assertEquals("101.00", ((TextView) settings.findViewById(R.id.spnrStrikePrice)).getText().toString());

        // Apply with the above range switched off and its field left empty.
        ((SwitchCompat) settings.findViewById(R.id.chkShowAbove)).setChecked(false);
        ((TextView) settings.findViewById(R.id.edtStrikeCountAbove)).setText("");
        // Apply with the count field empty still saves, as the read-back below shows.
        settings.findViewById(R.id.btnApply).performClick();
        // The saved flag is false because the above-range switch was turned off before Apply.
        assertFalse(SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).getEzyWatchlist(RuntimeEnvironment.getApplication()).getBoolean("IsShowCallPutAbove"));
    }
}
