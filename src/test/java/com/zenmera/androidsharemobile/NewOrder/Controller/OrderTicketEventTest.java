package com.zenmera.androidsharemobile.NewOrder.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.order2.OrderSide;
import app.order2.OrderUtils;
import app.trading.OrderTicket;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Buy and sell events (codes 1 and 2) sent to the shell open the order window with what it reads. */
@RunWith(RobolectricTestRunner.class)
public class OrderTicketEventTest {

    @Test
    public void buyAndSellEventsOpenTheOrderWindowOnThatSide() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).get();
        CashScripInfo scrip = new CashScripInfo();
        scrip.exchange = Exchanges.NC;
        scrip.symbol = "INFY";
        OrderTicket ticket = new OrderTicket();
        ticket.scrip = scrip;

        shell.onOrderEvent((short) 1, ticket);
        Intent buy = shadowOf(shell).getNextStartedActivity();
        assertEquals(OrderMainActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(OrderSide.BUY, OrderUtils.parseActionType(buy.getStringExtra("BuySellType")));
        assertEquals("INFY", ((IScrip) buy.getParcelableExtra("Iscrip")).getScripCode());
        assertFalse(buy.hasExtra("isFromNotification"));

        // A research call's ticket carries its suggested quantity into the form.
        ticket.confirmed = true;
        ticket.presetQuantity = "25";
        shell.onOrderEvent((short) 2, ticket);
        Intent sell = shadowOf(shell).getNextStartedActivity();
        assertEquals(OrderSide.SELL, OrderUtils.parseActionType(sell.getStringExtra("BuySellType")));
        assertTrue(sell.hasExtra("isOrderFromResearch"));
        assertTrue(sell.hasExtra("isFromNotification"));
        assertEquals("25", sell.getStringExtra("qunatityFromNotification"));
        assertFalse(sell.hasExtra("priceFromNotification"));

        // The window opens on the cash form, selling, with the call's quantity filled in.
        OrderMainActivity window = Robolectric.buildActivity(OrderMainActivity.class, sell).setup().get();
        assertTrue(window.getSupportFragmentManager().getFragments().get(0) instanceof CashOrderFragment);
        assertEquals(OrderSide.SELL, window.orderSide);
        assertEquals("25", ((EditText) window.findViewById(R.id.edtQuantity)).getText().toString());
    }
}
