/*
 * Feeds MasterDataLoader hand-built binary replies and checks what lands in the equity database.
 * setUp reopens the shipped database through new singletons and clears the active network. Each
 * test writes records into a ByteBuffer, and parse frames them with a count, wraps them as Base64
 * resData in the loader's private response field and runs doInBackground on the test thread;
 * results are read back through ScripRepository or COUNT(*) queries.
 */
package app.master2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.zenmera.genericmodule.Utils.Exchanges;

import app.database.DatabaseManager;
import app.database.EquityDbHelper;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The NSE cash scrip master as the server sends it, parsed into the shipped sm_eq database. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataLoaderTest {

    private Context context;

    /**
     * Clears a class's private static instance field by reflection, so the next getInstance builds
     * a new object; it fails with NoSuchFieldException if the class has no such field.
     */
    public static void reset(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A fresh install's database: the shipped sm_eq, copied as SplashScreenActivity.initDatabases copies it. */
    public static void openShippedMaster(Context context) throws Exception {
        // Both singletons are cleared before rebuilding, so the manager wraps the new helper
        // rather than one left from an earlier test; ShippedMasterTest opens the database through
        // this method too.
        reset(EquityDbHelper.class);
        reset(DatabaseManager.class);
        EquityDbHelper.databasePath = "";
        DatabaseManager.initializeInstance2(EquityDbHelper.getInstance(context));
        DatabaseManager.getInstance().prepare();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        openShippedMaster(context);
        // Offline, so the loader parses the reply it holds instead of asking the master server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        EquityDbHelper.getInstance(context).close();
    }

    /**
     * Writes a string as a big-endian 2-byte length followed by its ASCII bytes, so "ZEEL" becomes
     * 00 04 and then 4 bytes, 6 bytes in all.
     */
    private static void text(ByteBuffer b, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
        b.putShort((short) bytes.length).put(bytes);
    }

    /** One record: token, symbol, instrument type, tick, add ('N') or remove flag, 1 for a scrip or 0 for an index. */
    private static void record(ByteBuffer b, int token, String symbol, String instType, char flag, int scripOrIndex, String name) {
        // Fields go in the order the loader reads them; a ZEEL record with an empty name takes 48
        // bytes, well inside the 256 and 512 byte buffers.
        b.putShort((short) 0).putInt(token);
        text(b, symbol);
        text(b, instType);
        b.putInt(5).put((byte) flag);
        text(b, "");
        b.putShort((short) scripOrIndex);
        text(b, name);
        text(b, "INDICES");
        text(b, "");
    }

    private void parse(ByteBuffer payload, int count) throws Exception {
        parse(Exchanges.NC.getValue(), payload, count);
    }

    private void parse(int exchange, ByteBuffer payload, int count) throws Exception {
        // Only the bytes written so far are copied: position marks their end, and rewind moves
        // back to the start before the copy.
        byte[] body = new byte[payload.position()];
        payload.rewind();
        payload.get(body);
        // The reply body is the record count as a 4-byte int, followed by the records.
        ByteBuffer all = ByteBuffer.allocate(4 + body.length).putInt(count).put(body);
        MasterDataLoader loader = new MasterDataLoader(exchange, 0, 0, 2, 0, 0, 0, 0, (byte) 1, context);
        Field response = MasterDataLoader.class.getDeclaredField("response");
        response.setAccessible(true);
        // Set through reflection, this reply is what doInBackground parses; that runs here on the
        // test thread, so the rows are stored by the time parse returns.
        response.set(loader, new JSONObject().put("resData", Base64.encodeToString(all.array(), Base64.NO_WRAP)).toString());
        loader.doInBackground();
    }

    private int rows(String sql) {
        SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void downloadedScripIsFoundByItsSymbol() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(256);
        record(b, 1594, "ZEEL", "INE009A01021", 'N', 1, "");
        parse(b, 1);
        assertEquals(1594, ScripRepository.getInstance().resolveCashScrip(context, "ZEEL").getQuantity());
    }

    @Test
    public void indicesGoApartFundsAreSkippedAndARemoveFlagDeletes() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(512);
        record(b, 1594, "ZEEL", "INE009A01021", 'N', 1, "");
        record(b, 26000, "Nifty 50", "", 'N', 0, "NIFTY 50");
        record(b, 8000, "LIQUIDBEES", "MF", 'N', 1, "");
        parse(b, 3);
        // Both symbols were sent, but only one row is counted for the two of them.
        assertEquals(1, rows("SELECT COUNT(*) FROM NCScripMaster WHERE SYMBOL IN ('ZEEL', 'LIQUIDBEES')"));
        // The index row is keyed by the record's name, NIFTY 50, not by its symbol, Nifty 50.
        assertEquals(1, rows("SELECT COUNT(*) FROM IndicesMasterNC WHERE SYMBOL = 'NIFTY 50' AND SCRIPCODE = 26000"));

        b = ByteBuffer.allocate(256);
        record(b, 1594, "ZEEL", "INE009A01021", 'D', 1, "");
        parse(b, 1);
        assertNull(ScripRepository.getInstance().resolveCashScrip(context, "ZEEL"));
    }

    /** An NCDEX commodity with one future: its master row and its contract row are both stored. */
    @Test
    public void ncdexCommodityKeepsItsContract() throws Exception {
        // Laid out by hand rather than with record(), since this reply has its own layout with
        // counted expiries and contracts.
        ByteBuffer b = ByteBuffer.allocate(256);
        b.putShort((short) 0);
        text(b, "GUARSEED10");
        b.putInt(1).putFloat(1f);
        text(b, "MT");
        b.putInt(1);
        text(b, "QTL");
        b.putInt(1).putInt(5).putShort((short) 1);
        text(b, "AGRI");
        text(b, "GUARSEED10");
        b.putShort((short) 1);                                     // one expiry
        b.putShort((short) 0).putLong(1800000000L).put((byte) 'N').putLong(5L);
        b.putShort((short) 1);                                     // one contract
        b.putShort((short) 0).putShort((short) 0).putShort((short) 1);
        text(b, "78001");
        text(b, "");
        b.putInt(5);
        // The count of 1 counts commodities; the expiry and the contract are nested inside that
        // one record.
        parse(Exchanges.NX.getValue(), b, 1);
        assertEquals(1, rows("SELECT COUNT(*) FROM NCDEXCOMMScripMaster WHERE SYMBOL = 'GUARSEED10'"));
        assertEquals(1, rows("SELECT COUNT(*) FROM NCDEXCOMMScripDetail WHERE SYMBOL = 'GUARSEED10' AND INST_TYPE = '1' AND SCRIPWITHSTKPRICE = '78001'"));
    }
}
