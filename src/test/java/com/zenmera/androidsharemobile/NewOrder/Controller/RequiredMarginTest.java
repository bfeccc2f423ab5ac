/*
 * Checks the required margin the cash order form computes from quantity, price inputs and a
 * scrip's margin percents, which are kept in hundredths of a percent. It also checks how the
 * available balance shown beside that margin is formatted. Each margin test calls
 * calculateRequiredMargin on a form whose scrip, last-price feed and margin model are set directly
 * in setUp, and compares the two-decimal string it returns.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.codec.ByteReader;
import app.enums.ExchangeSegment;
import app.order2.OrderSide;
import app.order2.OrderUtils;
import app.order2.ProductType;

import com.zenmera.androidsharemobile.NewOrder.MarginUtility.ScripMarginModel;
import com.zenmera.androidsharemobile.NewOrder.Model.AllSegmentBalanceModel;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The required margin the cash order form shows, from the scrip's margin percents (in 1/100 %). */
@RunWith(RobolectricTestRunner.class)
public class RequiredMarginTest {

    private OrderMainActivity form;

    @Before
    public void setUp() {
        // Created with new rather than through a Robolectric controller, so no lifecycle runs; the
        // tests rely only on the fields assigned below.
        form = new OrderMainActivity();
        CashScripInfo scrip = new CashScripInfo();
        scrip.exchange = Exchanges.NC;
        form.currentScrip = scrip;
        // The first value, 100, is the last traded price that the market-order test falls back to
        // when no price or trigger is given.
        form.feedOrder = new FeedOrder(100f, 0f, 0f, 0f, 0L, 0f, 0f);
        ScripMarginModel margin = new ScripMarginModel();
        // In hundredths of a percent: 2500 is 25%, 100 is 1%, 1000 is 10% and 5000 is 50%.
        margin.buyMarginPercent = 2500;
        margin.marketMPPadPercent = 100;
        margin.minMPRiskPercent = 1000;
        margin.emfBuyMarginPercent = 5000;
        form.scripMargin = margin;
    }

    @Test
    public void deliveryBuysPayTheirMarginPercentAndSellsNothing() {
        // The buy is 200 × 10 × 25% = 500.00; the sell is charged nothing.
        assertEquals("500.00", form.calculateRequiredMargin(ProductType.NORMAL, OrderSide.BUY, "200", "", "", "10", ""));
        assertEquals("0.00", form.calculateRequiredMargin(ProductType.NORMAL, OrderSide.SELL, "200", "", "", "10", ""));
    }

    /** Big Trade+ charges the larger of the stop-loss risk (with padding) and the value floor. */
    @Test
    public void bigTradePlusChargesTheLargerOfRiskAndFloor() {
        // The risk is (100 − 95 + 1% of 100) × 10 = 60, which loses to the floor of 10% × 100 × 10
        // = 100; with the floor at 1% (10) the risk of 60 wins, and with no stop loss nothing is
        // charged.
        assertEquals("100.00", form.calculateRequiredMargin(ProductType.BIGTRADEPLUS, OrderSide.BUY, "100", "", "95", "10", ""));
        form.scripMargin.minMPRiskPercent = 100;
        assertEquals("60.00", form.calculateRequiredMargin(ProductType.BIGTRADEPLUS, OrderSide.BUY, "100", "", "95", "10", ""));
        assertEquals("60.00", form.calculateRequiredMargin(ProductType.BIGTRADEPLUS, OrderSide.SELL, "100", "", "105", "10", ""));
        assertEquals("0.00", form.calculateRequiredMargin(ProductType.BIGTRADEPLUS, OrderSide.BUY, "100", "", "", "10", ""));
    }

    /** Without a limit price the trigger or the last traded price prices the order. */
    @Test
    public void marketOrdersArePricedFromTheFeed() {
        // With no price, 100 × 2 × 50% = 100.00 from the feed; with the trigger 101.5 it is 101.5
        // × 2 × 50% = 101.50.
        assertEquals("100.00", form.calculateRequiredMargin(ProductType.EMF, OrderSide.BUY, "", "", "", "2", ""));
        assertEquals("101.50", form.calculateRequiredMargin(ProductType.EMF, OrderSide.BUY, "", "101.5", "", "2", ""));
    }

    /** The available balance beside it, from paise, keeps its paise from ten lakh rupees up. */
    @Test
    public void theAvailableBalanceKeepsItsPaise() {
        // Five longs with 123456789 paise in the second, which formats as ₹ 1234567.89.
        ByteBuffer limits = ByteBuffer.allocate(8 * 5).putLong(0).putLong(123456789L).putLong(0).putLong(0).putLong(0);
        AllSegmentBalanceModel balance = new AllSegmentBalanceModel(new ByteReader(limits.array()));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals("Avl Bal :\n\u20b9 1234567.89", OrderUtils.formatAvailableBalance(activity, balance, ExchangeSegment.FNO, false).toString());
    }
}
