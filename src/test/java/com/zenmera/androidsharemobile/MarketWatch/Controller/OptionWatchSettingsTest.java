package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database.EquityDbHelper;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.OptionType;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The option-chain watch list reads the settings its settings screen saved, and both see its expiry moves. */
@RunWith(RobolectricTestRunner.class)
public class OptionWatchSettingsTest {

    @After
    public void tearDown() {
        EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void marketWatchOptionTabUsesTheSavedSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        long next = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse("29-Dec-2099").getTime() / 1000L;
        SQLiteDatabase db = EquityDbHelper.getInstance(context).getWritableDatabase();
        db.execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER)");
        db.execSQL("INSERT INTO NFScripDetail VALUES ('BANKNIFTY', " + OptionType.CE.getValue() + ", " + next + ")");

        // As EzyWatchlistSettings saves them; the expiry has passed since.
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        prefs.saveEzyWatchlist("{\"Symbol\":\"BANKNIFTY\",\"Expiry\":\"28-Dec-2023\",\"IsAutoRefresh\":false,"
                + "\"StrikePrice\":\"45000\",\"AboveRange\":7,\"StrikePriceDiff\":100}");

        JSONObject header = prefs.getEzyWatchlist(context);
        assertEquals("BANKNIFTY", header.getString("Symbol"));
        OptionChainManager.getInstance().fixExpiryDate(context, header);
        assertEquals("29-Dec-2099", prefs.getEzyWatchlist(context).getString("Expiry"));
        JSONObject picked = new JSONObject(OptionChainManager.getInstance().buildOptionChainJson(context, "BANKNIFTY"));
        assertEquals(7, picked.getInt("AboveRange"));
    }
}
