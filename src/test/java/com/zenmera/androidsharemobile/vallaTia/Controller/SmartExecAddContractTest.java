package com.zenmera.androidsharemobile.vallaTia.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.database.EquityDbHelper;
import app.order2.OrderAction;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.DerivativeSearchFragment;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.vallaTia.Model.VallaTiaModel;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Smart execution's "add contract" on the empty screen: search, order window, and the order back as a new row. */
@RunWith(RobolectricTestRunner.class)
public class SmartExecAddContractTest {

    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;
    private VallaTiaActivity smartExec;

    @After
    public void restore() {
        UserSession.getInstance().loginType = loginType;
        EquityDbHelper.getInstance(smartExec).close();
    }

    @Test
    public void aContractPickedInTheSearchComesBackFromTheOrderWindowAsANewRow() throws Exception {
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        smartExec = Robolectric.buildActivity(VallaTiaActivity.class).setup().get();
        EquityDbHelper.getInstance(smartExec).getWritableDatabase().execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER, MIN_LOT_QTY INTEGER)");
        shadowOf(Looper.getMainLooper()).idle();
        smartExec.findViewById(R.id.llAddContract).performClick();   // "Add contract" on the empty screen
        ScripSearchActivity search = Robolectric.buildActivity(ScripSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        DerivativesScripInfo scrip = new DerivativesScripInfo();
        scrip.exchange = Exchanges.NF;
        scrip.symbol = "NIFTY";
        scrip.optionType = OptionType.FUT;
        scrip.expiryTime = 1735000000L;
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof DerivativeSearchFragment) {
                ((DerivativeSearchFragment) page).openScripDetails(35001, "NIFTY", (short) Exchanges.NF.getValue());
            }
        }
        Intent order = shadowOf(search).getNextStartedActivity();
        assertEquals(OrderMainActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getBooleanExtra("isFromVallaTia", false));
        assertFalse(MyApplication.getInstance().smartExecOrderPending);

        // The order window's result as its order fragments set it when opened from smart execution.
        NormalOrder normal = (NormalOrder) OrderFactory.getInstance().createOrder(smartExec, null, OrderType.Normal);
        normal.loadDetail(50, 0, 100D, 0D, 0, new FeedOrder(100f, 0f, 0f, 0f, 0L, 0f, 0f),
                OrderFactory.getInstance().createDetail(scrip, OrderType.Normal, OrderAction.NEW, OrderSide.BUY,
                        ProductType.NORMAL, Validity.GFD));
        VallaTiaModel row = new VallaTiaModel(normal, smartExec);
        shadowOf(search).receiveResult(order, 1002, new Intent().putExtra("vallaTiaObject", row));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, smartExec.orderList.size());
        assertEquals(row, smartExec.orderList.get(0));
        assertTrue(search.isFinishing());
    }
}
