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
        EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void aFuturesAlertIsSetAgainOnItsContract() throws Exception {
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        long expiry = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse("30-Jan-2025").getTime() / 1000L;
        SQLiteDatabase db = EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER,"
                + " SCRIPWITHSTKPRICE TEXT, MIN_LOT_QTY INTEGER, INST_TYPE TEXT, TICK_SIZE INTEGER)");
        db.execSQL("INSERT INTO NFScripDetail VALUES ('NIFTY', ?, ?, '35001,0', 50, 'FUTIDX', 5)", new Object[]{OptionType.FUT.getValue(), expiry});

        CashScripInfo shown = new CashScripInfo();
        shown.exchange = Exchanges.NC;
        shown.symbol = "RELIANCE";
        CreateAlertActivity host = Robolectric.buildActivity(CreateAlertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateAlertActivity.class).putExtra("ISCRIP_OBJECT", shown)).setup().get();
        PriceAlertNotificationModel alert = new PriceAlertNotificationModel();
        alert.setScripToken(Exchanges.NF.getValue());
        alert.setScripCode("NIFTY 30-Jan-2025 FUT");
        alert.setMessage("na");
        alert.setAlertValue("21000");
        alert.setAlertCondition(1);
        LocalBroadcastHelper.getInstance(host).sendBroadcast(new Intent("priceAlertReceiver").putExtra("model", alert));
        // The first step delivers the broadcast, the second shows the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("priceAlertDialogFragment");
        RecyclerView rows = dialog.getView().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.resetIV).performClick();
        Intent again = shadowOf(host).getNextStartedActivity();
        assertEquals(CreateAlertActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(35001, ((IScrip) again.getParcelableExtra("ISCRIP_OBJECT")).getQuantity());
    }
}
