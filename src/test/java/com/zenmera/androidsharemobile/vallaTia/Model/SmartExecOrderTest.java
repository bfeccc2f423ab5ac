package com.zenmera.androidsharemobile.vallaTia.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.EquityDbHelper;
import app.master2.MasterDataLoaderTest;
import app.order2.OrderAction;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;
import app.service.AppHelper2;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.DerivativeSearchFragment;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.vallaTia.Controller.VallaTiaActivity;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;
import host.Screen;

/**
 * Smart execution: "add contract" on the empty screen brings the order back as a new row, whose menu and PLACE ORDER
 * lead on to the confirmation; a row's lot steppers, currency lots, and the trip to the execution screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SmartExecOrderTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).get();
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field prefs = SharedPrefsGeneric.class.getDeclaredField("prefs");   // a new process's: an earlier test's db_version would skip the master's copy
        prefs.setAccessible(true);
        prefs.set(null, null);
        EquityDbHelper.databasePath = "";
        SQLiteDatabase db = EquityDbHelper.getInstance(activity).getWritableDatabase();
        db.execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER, MIN_LOT_QTY INTEGER)");
        db.execSQL("INSERT INTO NFScripDetail VALUES ('NIFTY', ?, 1735000000, 50)", new Object[]{OptionType.FUT.getValue()});
        db.execSQL("CREATE TABLE NCCurrScripMaster (SYMBOL TEXT, MULTIPLIER INTEGER)");
        db.execSQL("INSERT INTO NCCurrScripMaster VALUES ('USDINR', 1000)");
    }

    @After
    public void tearDown() {
        UserSession.getInstance().loginType = loginType;
        UserSession.getInstance().dpClientId1 = "N/A";
        UserSession.getInstance().kraStatus = "N/A";
        EquityDbHelper.getInstance(activity).close();
    }

    /** A model made from an order as the order window hands it back (vallaTiaObject). */
    private VallaTiaModel model(Exchanges exchange, String symbol, long qty, double price) {
        DerivativesScripInfo scrip = new DerivativesScripInfo();
        scrip.exchange = exchange;
        scrip.symbol = symbol;
        scrip.optionType = OptionType.FUT;
        scrip.expiryTime = 1735000000L;
        NormalOrder order = (NormalOrder) OrderFactory.getInstance().createOrder(activity, null, OrderType.Normal);
        order.loadDetail(qty, 0, price, 0D, 0, new FeedOrder((float) price, 0f, 0f, 0f, 0L, 0f, 0f),
                OrderFactory.getInstance().createDetail(scrip, OrderType.Normal, OrderAction.NEW, OrderSide.BUY,
                        ProductType.NORMAL, Validity.GFD));
        return new VallaTiaModel(order, activity);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aContractPickedInTheSearchComesBackFromTheOrderWindowAsANewRow() throws Exception {
        MasterDataLoaderTest.openShippedMaster(activity);   // as the splash screen does
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        UserSession.getInstance().updateFromResponse("USER_TYPE=1|DP_CLIENT_ID1=12345678|KRA_STATUS=Y|LastAccessedTime=0");   // KYC done
        VallaTiaActivity smartExec = Robolectric.buildActivity(VallaTiaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a frame lays the screen out
        assertTrue(smartExec.findViewById(R.id.llAddContract).getHeight() > 0);
        smartExec.findViewById(R.id.llAddContract).performClick();   // "Add contract" on the empty screen
        ScripSearchActivity search = Robolectric.buildActivity(ScripSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof DerivativeSearchFragment) {
                ((DerivativeSearchFragment) page).openScripDetails(35001, "NIFTY", (short) Exchanges.NF.getValue());
            }
        }
        Intent order = shadowOf(search).getNextStartedActivity();
        assertEquals(OrderMainActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getBooleanExtra("isFromVallaTia", false));
        assertFalse(MyApplication.getInstance().smartExecOrderPending);

        // The order window opens on the contract, and its "+ SMART EXECUTION" hands the order back.
        ActivityController<OrderMainActivity> windowController = Robolectric.buildActivity(OrderMainActivity.class, order).setup();
        OrderMainActivity window = windowController.get();
        for (int tries = 0; tries < 50 && window.feedOrder == null; tries++) {   // the stand-in's prices come
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the form takes taps 1 s apart
        Button add = window.findViewById(R.id.btnPlaceOrder);
        assertEquals("+ SMART EXECUTION", add.getText().toString());
        add.performClick();
        windowController.pause().stop().destroy();   // the finished window goes, as Android removes it
        shadowOf(search).receiveResult(order, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, smartExec.orderList.size());
        assertTrue(smartExec.orderList.get(0).scrip.getSymbol().startsWith("NIFTY "));   // the future, with its expiry
        assertEquals(75, smartExec.orderList.get(0).order.quantity);   // one lot
        assertTrue(search.isFinishing());

        // The list shows the contract as a row (its name, quantity and price), and Add Contract under it opens the search again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView name = smartExec.findViewById(R.id.tvSmartExecName);
        assertTrue(name.getText().toString().startsWith("NIFTY") && name.isShown() && name.getHeight() > 0
                && smartExec.findViewById(R.id.etQuantity).getHeight() > 0 && smartExec.findViewById(R.id.etPrice).getHeight() > 0);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();   // the shell the tap asks for the search
        smartExec.findViewById(R.id.llAddContract).performClick();
        assertEquals(ScripSearchActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());

        // The row's three dots open Modify and Remove, worded and with room; PLACE ORDER (1) opens the confirmation, whose
        // CONFIRM 1 ORDER (in the view the code listens on) is on a 360x780 screen, and Edit brings the list back.
        RecyclerView rows = smartExec.findViewById(R.id.rvSmartExecOrderList);
        for (int frames = 0; frames < 50 && rows.hasPendingAdapterUpdates(); frames++)   // the prices' refresh rebinds the rows
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        smartExec.findViewById(R.id.llThreeDots).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a frame lays the menu out
        TextView modify = ShadowDialog.getLatestDialog().findViewById(R.id.tvSmartExecModify);
        TextView remove = ShadowDialog.getLatestDialog().findViewById(R.id.tvSmartExecRemove);
        assertEquals("Modify Remove", modify.getText() + " " + remove.getText());
        assertTrue(modify.getHeight() > 0 && remove.getHeight() > 0);
        ShadowDialog.getLatestDialog().dismiss();
        AppHelper2.getInstance().resetSessionFlag();   // a session just validated
        smartExec.findViewById(R.id.tvPlaceOrder).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View confirm = smartExec.findViewById(R.id.llConfirmOrder);
        for (int frames = 0; frames < 100 && confirm.getHeight() == 0; frames++)   // the next frames lay the confirmation out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        TextView words = confirm.findViewById(R.id.tvSmartExecConfirmOrder);
        assertEquals("CONFIRM 1 ORDER", words.getText().toString());
        assertTrue(Screen.onScreen(confirm));
        smartExec.findViewById(R.id.llEditOrderDetails).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(smartExec.findViewById(R.id.tvPlaceOrder).isShown());
    }

    @Test
    public void quantityStepsKeepWholeLots() {
        VallaTiaModel row = model(Exchanges.NF, "NIFTY", 120, 100);
        assertEquals(50, row.lotSize);
        row.adjustOrderQty(activity, true);
        assertEquals(150, row.order.quantity);
        row.adjustOrderQty(activity, false);
        assertEquals(100, row.order.quantity);

        VallaTiaModel offLot = model(Exchanges.NF, "NIFTY", 120, 100);
        offLot.adjustOrderQty(activity, false);
        assertEquals(100, offLot.orderQty);
        VallaTiaModel oneLot = model(Exchanges.NF, "NIFTY", 50, 100);
        oneLot.adjustOrderQty(activity, false);
        assertEquals(50, oneLot.orderQty);
    }

    /** Currency rows show units and send lots: 5 lots of 1000 show as 5000. */
    @Test
    public void currencyRowsShowUnitsAndSendLots() {
        VallaTiaModel row = model(Exchanges.RN, "USDINR", 5, 83.25);
        assertEquals(5000, row.scaledQty);
        assertEquals("83.2500", row.orderPrice);
        row.adjustOrderQty(activity, true);
        assertEquals(6000, row.scaledQty);
        assertEquals(6, row.order.quantity);
        assertEquals(Byte.valueOf((byte) 3), row.marketSegment);
    }

    /** The rows reach the execution screen as parcelled extras (smartExecOrderList, vallaTiaObject). */
    @Test
    public void aRowSurvivesTheTripThroughAParcel() {
        VallaTiaModel row = model(Exchanges.NF, "NIFTY", 150, 101.5);
        row.setBuySellType(OrderSide.SELL);
        Parcel parcel = Parcel.obtain();
        row.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VallaTiaModel copy = VallaTiaModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(OrderSide.SELL, copy.buySellType);
        assertEquals(OrderSide.SELL, copy.order.side);
        assertEquals(150, copy.order.quantity);
        assertEquals(101.5, copy.order.price, 0);
        assertEquals("101.50", copy.orderPrice);
        assertEquals(50, copy.lotSize);
        assertEquals(Byte.valueOf((byte) 4), copy.marketSegment);
        assertEquals(Exchanges.NF, copy.scrip.getExchange());
        assertEquals(OrderAction.NEW, copy.order.getOrderDetail().exchange);
    }
}
