package com.zenmera.instamflibrary.MfOrders.Controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.MarketWatch.Controller.EzyWatchlistSettings;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.codec.AppConfig;
import app.database.EquityDbHelper;
import app.master.MasterDbHelper;
import app.mf.form.TransactionType;
import app.resources2.ResourceIds;
import app.util.UserSession;

/** Dates the screens show and look up: epoch seconds and milliseconds each reach the right day. */
@RunWith(RobolectricTestRunner.class)
public class OrderDatesTest {

    @Test
    public void theSipConfirmationShowsTheChosenStartDate() {
        MFProfile profile = MFProfile.getInstance();
        MFProfile.CustomerDetails.DPDetails dp = new MFProfile.CustomerDetails.DPDetails();
        dp.dpId = "12";
        dp.dpClientId = "1203";
        profile.customerDetails.dpList.add(dp);
        profile.customerDetails.mfss = "Y";
        profile.customerDetails.mfStatus = "1";
        profile.hasUccActive = true;
        profile.clientCode = "C1";
        MFProfile.CustomerBankMandateDetails mandate = new MFProfile.CustomerBankMandateDetails();
        mandate.bankName = "Bank";
        mandate.mandateId = "7";
        mandate.mandateType = "ISIP";
        mandate.amount = "10000";
        mandate.isBrokerMandate = true;
        profile.bankMandates.add(mandate);
        UserSession.getInstance().kraStatus = "Y";
        UserSession.getInstance().aadharPanLinked = "Y";
        UserSession.getInstance().nriFlag = "N";
        AppConfig.getInstance().serverTime = System.currentTimeMillis();
        SQLiteDatabase master = MasterDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        master.execSQL("CREATE TABLE IF NOT EXISTS SchemeMaster (SCHEMEID TEXT, SIP_DATES TEXT)");
        master.execSQL("INSERT INTO SchemeMaster (SCHEMEID, SIP_DATES) VALUES ('S1', '1,5,10,15,20,25')");

        SchemeInfo info = new SchemeInfo();
        info.setSchemeId("S1");
        info.setPlanName("Alpha Fund");
        info.setSchemeOption("Growth");
        SchemeDetailInfo scheme = new SchemeDetailInfo();
        scheme.setScheme(info);
        scheme.setSwitchable("Y");
        scheme.setNseSipAvailable("Y");
        scheme.setSipFrequency("30");
        scheme.setMinInvestment(500f);
        scheme.setMinSipAmountMultiple(500f);
        scheme.setMaxAmount(100000f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MFOrderActivity.class)
                .putExtra("iSchemeObject", scheme).putExtra("isHolding", 'N').putExtra("orderType", TransactionType.SIP.getValue());
        MFOrderActivity activity = Robolectric.buildActivity(MFOrderActivity.class, intent).setup().get();
        View form = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        ((EditText) form.findViewById(R.id.amountET)).setText("1500");
        ((EditText) form.findViewById(R.id.monthET)).setText("24 months");
        ((CheckBox) form.findViewById(R.id.isVerifyCB)).setChecked(true);
        form.findViewById(R.id.btn_placeOrder).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment confirmation = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        SIPOrder order = confirmation.getArguments().getParcelable("OrderData");
        ListView rows = confirmation.getView().findViewById(ResourceIds.orderDataLV);
        String startDate = null;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if ("SIP Start Date".equals(((TextView) row.findViewById(ResourceIds.titleTV)).getText().toString()))
                startDate = ((TextView) row.findViewById(ResourceIds.valueTV)).getText().toString();
        }
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date(order.sipStartDate)), startDate);
    }

    /** The option-chain settings list the master's expiries and load that expiry's strikes by its epoch seconds. */
    @Test
    public void optionChainSettingsLoadTheStrikesOfTheShownExpiry() throws Exception {
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        long expiry = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse("26-Dec-2024").getTime() / 1000L;
        SQLiteDatabase db = EquityDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER,"
                + " SCRIPWITHSTKPRICE TEXT, MIN_LOT_QTY INTEGER, INST_TYPE TEXT, TICK_SIZE INTEGER)");
        db.execSQL("INSERT INTO NFScripDetail VALUES ('NIFTY', 2, " + expiry + ", '101,100.5,102,0.5', 50, 'OPTIDX', 5)");
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveEzySettings("{\"Symbol\":\"NIFTY\",\"Expiry\":\"26-Dec-2024\","
                + "\"IsAutoRefresh\":false,\"StrikePrice\":\"101\",\"IsShowCallPutAbove\":true,\"AboveRange\":4,\"IsShowCallAbove\":true,"
                + "\"IsShowPutAbove\":true,\"IsShowCallPutBelow\":true,\"BelowRange\":4,\"IsShowCallBelow\":true,\"IsShowPutBelow\":true,"
                + "\"IsShowSameStrikeCallPut\":false,\"IsShowSpot\":true,\"IsShowFuture\":true,\"IsShowStrikePriceDiff\":true,\"StrikePriceDiff\":50}");

        UserSession.getInstance().customerId = "1";
        EzyWatchlistSettings settings = Robolectric.buildActivity(EzyWatchlistSettings.class).setup().get();
        assertEquals("26-Dec-2024", ((TextView) settings.findViewById(R.id.spnrExpiry)).getText().toString());
        assertEquals("101.00", ((TextView) settings.findViewById(R.id.spnrStrikePrice)).getText().toString());
    }
}
