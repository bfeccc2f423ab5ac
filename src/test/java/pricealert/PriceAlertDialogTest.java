/*
 * Shows a pushed NIFTY futures alert on CreateAlertActivity and checks that tapping "set again"
 * starts a new CreateAlertActivity on the alerted contract. showAlertDialog rebuilds
 * EquityDbHelper's singleton, seeds NFScripDetail with January and February NIFTY futures, opens
 * the screen on an unrelated cash scrip and broadcasts the January alert. setAgain then taps one
 * dialog row and returns the started intent. Each contract is told apart by the leading value of
 * SCRIPWITHSTKPRICE, 35001 or 35002, which the started IScrip returns from getQuantity.
 */
package pricealert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.EquityDbHelper;
import broadcast.LocalBroadcastHelper;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.CreateAlert.Controller.CreateAlertActivity;
import com.zenmera.androidsharemobile.SetAlert.models.PriceAlertNotificationModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A price alert pushed for a future: "set again" opens the alert screen on that contract. */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertDialogTest {

    @After
    public void tearDown() {
        // Closes the database opened for the test; the next showAlertDialog clears the singleton
        // anyway.
        EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void aFuturesAlertIsSetAgainOnItsContract() throws Exception {
        CreateAlertActivity host = showAlertDialog();
        // Row 0 holds the January alert, so the scrip must be January's contract, 35001.
        assertEquals(35001, ((IScrip) setAgain(host, 0).getParcelableExtra("ISCRIP_OBJECT")).getQuantity());
    }

    /** An alert pushed while the dialog is open (the app in front: "priceAlertReceiverDF") is set again on its own contract too. */
    @Test
    public void aFuturesAlertPushedWhileTheDialogIsOpenIsSetAgainOnItsContract() throws Exception {
        CreateAlertActivity host = showAlertDialog();
        // Sent on the second action while the dialog is still showing; the February alert becomes
        // row 1.
        LocalBroadcastHelper.getInstance(host).sendBroadcast(new Intent("priceAlertReceiverDF").putExtra("model", futuresAlert("NIFTY 27-Feb-2025 FUT")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 35002 is February's row, so the later alert did not reuse January's contract.
        assertEquals(35002, ((IScrip) setAgain(host, 1).getParcelableExtra("ISCRIP_OBJECT")).getQuantity());
    }

    /** The alert screen, on which a pushed NIFTY January futures alert has shown its dialog; the master has January's and February's futures. */
    private static CreateAlertActivity showAlertDialog() throws Exception {
        // Nulls the private static singleton through reflection so getInstance builds a new helper
        // for this test.
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        SQLiteDatabase db = EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Only the columns the lookup reads. Expiries are stored in seconds, parsed in the default
        // zone with English month names, so that "Jan" and "Feb" match the alert texts.
        db.execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER,"
                + " SCRIPWITHSTKPRICE TEXT, MIN_LOT_QTY INTEGER, INST_TYPE TEXT, TICK_SIZE INTEGER)");
        db.execSQL("INSERT INTO NFScripDetail VALUES ('NIFTY', ?, ?, '35001,0', 50, 'FUTIDX', 5)", new Object[]{OptionType.FUT.getValue(), day.parse("30-Jan-2025").getTime() / 1000L});
        db.execSQL("INSERT INTO NFScripDetail VALUES ('NIFTY', ?, ?, '35002,0', 50, 'FUTIDX', 5)", new Object[]{OptionType.FUT.getValue(), day.parse("27-Feb-2025").getTime() / 1000L});

        // The screen opens on RELIANCE, a cash scrip, so a result carrying a NIFTY future can only
        // come from the alert.
        CashScripInfo shown = new CashScripInfo();
        shown.exchange = Exchanges.NC;
        shown.symbol = "RELIANCE";
        CreateAlertActivity host = Robolectric.buildActivity(CreateAlertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateAlertActivity.class).putExtra("ISCRIP_OBJECT", shown)).setup().get();
        LocalBroadcastHelper.getInstance(host).sendBroadcast(new Intent("priceAlertReceiver").putExtra("model", futuresAlert("NIFTY 30-Jan-2025 FUT")));
        // The first step delivers the broadcast, the second shows the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return host;
    }

    private static PriceAlertNotificationModel futuresAlert(String contract) {
        PriceAlertNotificationModel alert = new PriceAlertNotificationModel();
        // The scrip token carries NF's exchange value, and the scrip code carries the "NIFTY
        // <expiry> FUT" text that the seeded rows must match.
        alert.setScripToken(Exchanges.NF.getValue());
        alert.setScripCode(contract);
        alert.setMessage("na");
        alert.setAlertValue("21000");
        alert.setAlertCondition(1);
        return alert;
    }

    /** Taps "set again" on the dialog's row and returns the screen it opens. */
    private static Intent setAgain(CreateAlertActivity host, int row) {
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("priceAlertDialogFragment");
        RecyclerView rows = dialog.getView().findViewById(R.id.recycler_view);
        // The dialog's RecyclerView gets no layout pass here unless one is forced. Without measure
        // and layout, findViewHolderForAdapterPosition returns null.
        rows.scrollToPosition(row);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.resetIV).performClick();
        Intent again = shadowOf(host).getNextStartedActivity();
        // The tap must restart CreateAlertActivity itself.
        assertEquals(CreateAlertActivity.class.getName(), again.getComponent().getClassName());
        return again;
    }
}
