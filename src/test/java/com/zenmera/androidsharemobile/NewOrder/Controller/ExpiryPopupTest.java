/*
 * Builds an in-memory scrip master table holding two NIFTY futures that differ only in expiry. It
 * opens OrderMainActivity on the later one, touches the expiry field and reads which row the
 * resulting popup ticks. The popup is reached through FeedbackUiState, which is cleared before the
 * touch. The helper runs once for NF and once for MX with the table each exchange uses. The
 * database helper's singleton is reset before each build and closed after each test.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import app.database.EquityDbHelper;
import app.order2.OrderSide;
import app.util.DropdownAdapter;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import feedback.FeedbackUiState;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order forms' expiry popup ticks the contract's expiry among the master's (epoch seconds). */
@RunWith(RobolectricTestRunner.class)
public class ExpiryPopupTest {

    @After
    public void tearDown() {
        // Closes the singleton's database so the next test's reset starts from a fresh helper.
        EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void derivativeAndCommodityFormsTickTheContractsExpiry() throws Exception {
        // Row 1 is the second of the two expiries, counted from 0.
        assertEquals(1, openedPopupTick(Exchanges.NF, "NFScripDetail"));
        assertEquals(1, openedPopupTick(Exchanges.MX, "MCXCOMMScripDetail"));
    }

    /** The ticked row of the expiry popup of the form opened on the second of two expiries. */
    private static int openedPopupTick(Exchanges exchange, String table) throws Exception {
        // The static singleton is cleared by reflection so getInstance builds a new helper with
        // the path set next, and the table can be created anew.
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        // Parsed in the default time zone and divided by 1000 to give epoch seconds, the unit
        // stored in EXPIRY_DATE and in expiryTime.
        long first = day.parse("26-Dec-2024").getTime() / 1000L, second = day.parse("30-Jan-2025").getTime() / 1000L;
        SQLiteDatabase db = EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("CREATE TABLE " + table + " (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER, MIN_LOT_QTY INTEGER, TICK_SIZE INTEGER)");
        for (long expiry : new long[]{first, second})
            db.execSQL("INSERT INTO " + table + " VALUES ('NIFTY', ?, ?, 50, 5)", new Object[]{OptionType.FUT.getValue(), expiry});

        DerivativesScripInfo scrip = new DerivativesScripInfo();
        scrip.exchange = exchange;
        scrip.symbol = "NIFTY";
        scrip.optionType = OptionType.FUT;
        // The contract sits on the later expiry, so the popup should tick index 1, not the first
        // row.
        scrip.expiryTime = second;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMainActivity.class)
                .putExtra("Iscrip", scrip).putExtra("BuySellType", OrderSide.BUY.toString());
        OrderMainActivity form = Robolectric.buildActivity(OrderMainActivity.class, intent).setup().get();
        EditText expiry = form.findViewById(R.id.edt_sp_Expiry);
        // The field shows the contract's expiry in dd-MMM-yyyy before the popup opens.
        assertEquals("30-Jan-2025", expiry.getText().toString());
        // Cleared so that the popup read below can only be the one this touch opened.
        FeedbackUiState.getInstance().setListPopup(null);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (0, 0) is dispatched; no ACTION_UP is sent.
        expiry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The ticked row is the DropdownAdapter's selected position in the popup's list.
        return ((DropdownAdapter) FeedbackUiState.getInstance().getListPopup().getListView().getAdapter()).getSelectedPosition();
    }
}
