/*
 * Round-trips an order-book entry through an Android Parcel and checks that the values the modify
 * form reads come back. throughParcel writes the detail, rewinds the parcel and rebuilds a copy
 * through CREATOR. The test then compares the copy field by field with what was set.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;

import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order from the order book reaches the order window to be modified or cancelled as the "OrderDetail" extra. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailParcelTest {

    private static OrderDetail throughParcel(OrderDetail detail) {
        Parcel parcel = Parcel.obtain();
        detail.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so without rewinding, createFromParcel would
        // start reading past the written data.
        parcel.setDataPosition(0);
        OrderDetail copy = OrderDetail.CREATOR.createFromParcel(parcel);
        // Recycled only once the copy has been read out of it.
        parcel.recycle();
        return copy;
    }

    @Test
    public void aPendingBookOrderKeepsWhatTheModifyFormReads() {
        CashScripInfo scrip = new CashScripInfo();
        scrip.exchange = Exchanges.BC;
        scrip.symbol = "INFY";
        OrderDetail detail = new OrderDetail(scrip, OrderType.TSL, OrderAction.MODIFY, OrderSide.SELL,
                ProductType.BIGTRADE, Validity.MyGTD, OrderStatus.PartlyExecuted);
        detail.quantity = 100;
        detail.filledQuantity = 40;
        detail.pendingQuantity = 60;
        detail.averagePrice = 1520.5f;
        detail.triggerPrice = 1525f;
        detail.gtdDate = 1735000000L;
        detail.exchangeOrderId = "1100000012345";

        OrderDetail copy = throughParcel(detail);
        // Each of the six enum constructor arguments is looked up in the field of the copy that
        // holds it, under that field's name as it stands.
        assertEquals(OrderType.TSL, copy.orderSide);
        assertEquals(OrderAction.MODIFY, copy.exchange);
        assertEquals(OrderSide.SELL, copy.orderType);
        assertEquals(ProductType.BIGTRADE, copy.validity);
        assertEquals(Validity.MyGTD, copy.priceType);
        assertEquals(OrderStatus.PartlyExecuted, copy.productType);
        assertEquals(40, copy.filledQuantity);
        assertEquals(60, copy.pendingQuantity);
        assertEquals(1525f, copy.triggerPrice, 0);
        assertEquals(1735000000L, copy.gtdDate);
        assertEquals("1100000012345", copy.exchangeOrderId);
        // The scrip travels inside the parcel as well and keeps its exchange.
        assertEquals(Exchanges.BC, copy.scrip.getExchange());
    }
}
