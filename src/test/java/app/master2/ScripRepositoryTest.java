/*
 * Exercises ScripRepository lookups against tables that setUp builds by hand in a newly created
 * EquityDbHelper: an NF contract chain, NSE and BSE cash masters, empty index tables and one
 * holiday row. Each test passes an exchange value with a token, symbol or ISIN and checks the
 * scrip, type or flag that comes back; some tests add their own tables first, and tearDown closes
 * the helper.
 */
package app.master2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.database.EquityDbHelper;
import market.SegmentType;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scrip lookups over a small scrip master laid out as the app's sm_eq database holds it. */
@RunWith(RobolectricTestRunner.class)
public class ScripRepositoryTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The helper's singleton is cleared by reflection so that getInstance below builds a new
        // database for each test.
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        SQLiteDatabase db = EquityDbHelper.getInstance(context).getWritableDatabase();
        db.execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER,"
                + " SCRIPWITHSTKPRICE TEXT, MIN_LOT_QTY INTEGER, INST_TYPE TEXT, TICK_SIZE INTEGER)");
        // The chain string reads as token 101, strike 100.5, token 102, step 0.5, which puts token
        // 102 at 101.
        db.execSQL("INSERT INTO NFScripDetail VALUES ('NIFTY', 3, 1735000000, '101,100.5,102,0.5', 50, 'OPTIDX', 5)");
        for (String table : new String[]{"NCScripMaster", "BCScripMaster"}) {
            db.execSQL("CREATE TABLE " + table + " (SYMBOL TEXT, SCRIPCODE INTEGER, INST_TYPE TEXT, TICKSIZE INTEGER)");
        }
        for (String table : new String[]{"IndicesMasterNC", "IndicesMasterBC"}) {
            db.execSQL("CREATE TABLE " + table + " (SYMBOL TEXT, SCRIPCODE INTEGER)");
        }
        // INFY sits in both cash masters under different tokens and the same ISIN, stored in
        // INST_TYPE, so the lookups show which exchange comes first.
        db.execSQL("INSERT INTO NCScripMaster VALUES ('INFY', 1594, 'INE009A01021', 1)");
        db.execSQL("INSERT INTO BCScripMaster VALUES ('INFY', 500209, 'INE009A01021', 1)");
        db.execSQL("INSERT INTO BCScripMaster VALUES ('BSEONLY', 543210, 'INE000X01010', 1)");
        db.execSQL("CREATE TABLE HolidayMaster (EXCHANGE INTEGER, HOLIDAY_DATE INTEGER)");
        // The holiday test expects this row on Exchanges.NC, so 11 is that exchange's value here.
        db.execSQL("INSERT INTO HolidayMaster VALUES (11, 1700000000)");
    }

    @After
    public void tearDown() {
        EquityDbHelper.getInstance(context).close();
    }

    @Test
    public void derivativeTokenResolvesToItsContractWithTheRunningStrike() {
        ScripRepository repository = ScripRepository.getInstance();
        IScrip scrip = repository.getScripInfo2(context, Exchanges.NF.getValue(), 102);
        DerivativesScripInfo contract = (DerivativesScripInfo) scrip;
        // getQuantity returns the token that was asked for, and instrumentId returns the row's
        // MIN_LOT_QTY of 50.
        assertEquals(102, contract.getQuantity());
        // getScripCode gives the underlying symbol, and getExpiryTime gives the EXPIRY_DATE
        // seconds unchanged.
        assertEquals("NIFTY", contract.getScripCode());
        assertEquals(1735000000L, contract.getExpiryTime());
        // Strikes in SCRIPWITHSTKPRICE are steps: 100.5, then 100.5 + 0.5.
        assertEquals(101.0f, contract.getPremium(), 0.0001f);
        assertEquals(50, contract.instrumentId);
        // The LIKE pre-filter lets token 2 through ("102,"); the exact compare rejects it.
        assertNull(repository.getScripInfo2(context, Exchanges.NF.getValue(), 2));
    }

    @Test
    public void aContractIsClassifiedFromItsOwnSymbolsRows() {
        SQLiteDatabase db = EquityDbHelper.getInstance(context).getWritableDatabase();
        db.execSQL("CREATE TABLE IndicesMasterNF (SYMBOL TEXT, SCRIPCODE INTEGER)");
        // Another symbol's chain holds 35000 as a strike, listed before the future.
        db.execSQL("INSERT INTO NFScripDetail VALUES ('BANKNIFTY', 3, 1735000000, '45001,35000,45002,100', 15, 'OPTIDX', 5)");
        // Token 35000 is listed as this future's own token, and OPT_TYPE is bound to FUT's value
        // through the args array.
        db.execSQL("INSERT INTO NFScripDetail VALUES ('NIFTY', ?, 1735000000, '35000,0', 50, 'FUTIDX', 5)", new Object[]{OptionType.FUT.getValue()});
        // This is a future only if the lookup stays within NIFTY's rows, because the BANKNIFTY row
        // holding 35000 comes first in the table.
        assertEquals(SegmentType.StockFut.getValue(),
                ScripRepository.getInstance().getScripType2(context, Exchanges.NF.getValue(), 35000, "NIFTY"));
    }

    @Test
    public void commodityOptionsAreFoundInTheNcdexTable() {
        SQLiteDatabase db = EquityDbHelper.getInstance(context).getWritableDatabase();
        db.execSQL("CREATE TABLE NCDEXCOMMScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER)");
        db.execSQL("INSERT INTO NCDEXCOMMScripDetail VALUES ('SYBEANIDR', ?)", new Object[]{OptionType.CE.getValue()});
        // For NX the repository reads NCDEXCOMMScripDetail, and one CE row for the symbol is
        // enough.
        assertTrue(ScripRepository.getInstance().isOptionsAvailable2(context, Exchanges.NX.getValue(), "SYBEANIDR"));
    }

    @Test
    public void cashScripIsFoundBySymbolIsinOrTokenNseBeforeBse() {
        ScripRepository repository = ScripRepository.getInstance();
        IScrip bySymbol = repository.resolveCashScrip(context, "INFY");
        // INFY is in both NC and BC, and NC's token 1594 comes back, so NSE is tried first;
        // BSEONLY exists only in BC and is found there.
        assertEquals(Exchanges.NC, bySymbol.getExchange());
        assertEquals(1594, bySymbol.getQuantity());
        assertEquals(Exchanges.BC, repository.resolveCashScrip(context, "BSEONLY").getExchange());
        // resolveScrip also matches the ISIN kept in INST_TYPE.
        assertEquals("INFY", repository.resolveScrip(context, Exchanges.NC.getValue(), "INE009A01021").getSymbol());
        assertEquals("INFY", repository.getScripInfo2(context, Exchanges.BC.getValue(), 500209).getSymbol());
        // The codes go in as a quoted, comma-separated SQL list; the second ISIN matches no row,
        // so one scrip comes back, token 500209.
        List<IScrip> byIsins = repository.getScripsByCodes(context, Exchanges.BC.getValue(), "'INE009A01021','INE999Z99999'", false);
        assertEquals(1, byIsins.size());
        assertEquals(500209, byIsins.get(0).getQuantity());
    }

    @Test
    public void aHolidayIsOnlyThatExchangesListedDay() {
        ScripRepository repository = ScripRepository.getInstance();
        // The same timestamp is a holiday only for the exchange on the row, and 86400 seconds
        // later, one day on, it is not.
        assertTrue(repository.isHoliday3(context, Exchanges.NC.getValue(), 1700000000L));
        assertFalse(repository.isHoliday3(context, Exchanges.BC.getValue(), 1700000000L));
        assertFalse(repository.isHoliday3(context, Exchanges.NC.getValue(), 1700086400L));
    }
}
