/*
 * Exercises the Normal and Bracket order objects that OrderFactory builds, from single field
 * checks through validateOrder and validateAll to the binary request that toRequestMap produces.
 * setUp makes the session a trading user with KYC. It also replaces the equity database singleton
 * with one holding a NIFTY future and its split-order row, which the futures tests look up by
 * symbol, option type and expiry. Orders are filled through the order and bracket helpers against
 * a feed whose last price is 200. Each test reads the returned TripleHolder: pass flag, message,
 * and the form field at fault. tearDown restores the session fields it changed and closes the
 * database.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.codec.ByteReader;
import app.codec.TripleHolder;
import app.database.EquityDbHelper;
import app.order2.OrderAction;
import app.order2.OrderFactory;
import app.order2.OrderField;
import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;
import app.util.UserSession;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import feature.FeatureRegistry;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An order from the form: the checks before the confirmation screen (validateOrder, then validateAll)
 * and the request the confirmation sends.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderValidationTest {

    private Context context;
    /**
     * Session values saved in setUp and put back in tearDown, because UserSession is a shared
     * instance that later tests read.
     */
    private UserSession.LoginType loginType;
    private String kraStatus;
    private String customerId;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FeatureRegistry.getInstance().initDefaults(); // as the application does at start
        loginType = UserSession.getInstance().loginType;
        kraStatus = UserSession.getInstance().kraStatus;
        customerId = UserSession.getInstance().customerId;
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        UserSession.getInstance().kraStatus = "YES";
        // A scrip master with one NIFTY future: lots of 50, a tick of 0.05, exchange freeze at 520 (520 rounds to 500).
        Field instance = EquityDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton's static field makes the next getInstance call create a fresh
        // helper instead of returning one an earlier test opened.
        instance.set(null, null);
        EquityDbHelper.databasePath = "";
        SQLiteDatabase db = EquityDbHelper.getInstance(context).getWritableDatabase();
        db.execSQL("CREATE TABLE NFScripDetail (SYMBOL TEXT, OPT_TYPE INTEGER, EXPIRY_DATE INTEGER, MIN_LOT_QTY INTEGER, TICK_SIZE INTEGER)");
        // The option type is bound as a parameter so the row carries OptionType.FUT's stored
        // value, matching what niftyFuture sets.
        db.execSQL("INSERT INTO NFScripDetail VALUES ('NIFTY', ?, 1735000000, 50, 5)", new Object[]{OptionType.FUT.getValue()});
        db.execSQL("CREATE TABLE SplitOrderMaster (exchange INTEGER, symbol TEXT, futFreezedQty INTEGER, opFreezedQty INTEGER)");
        db.execSQL("INSERT INTO SplitOrderMaster VALUES (?, 'NIFTY', 520, 1800)", new Object[]{Exchanges.NF.getValue()});
    }

    @After
    public void tearDown() {
        UserSession.getInstance().loginType = loginType;
        UserSession.getInstance().kraStatus = kraStatus;
        UserSession.getInstance().customerId = customerId;
        // Closing releases the database; setUp clears the singleton again before the next test.
        EquityDbHelper.getInstance(context).close();
    }

    private static CashScripInfo cash(Exchanges exchange) {
        CashScripInfo scrip = new CashScripInfo();
        scrip.exchange = exchange;
        scrip.symbol = "INFY";
        scrip.marketLot = 5; // a tick of 0.05
        return scrip;
    }

    /**
     * Symbol, option type and expiry match the NFScripDetail row, so lookups find its lot of 50
     * and its TICK_SIZE of 5.
     */
    private static DerivativesScripInfo niftyFuture() {
        DerivativesScripInfo scrip = new DerivativesScripInfo();
        scrip.exchange = Exchanges.NF;
        scrip.symbol = "NIFTY";
        scrip.tradingName = "NIFTY";
        scrip.optionType = OptionType.FUT;
        scrip.expiryTime = 1735000000L;
        return scrip;
    }

    /** Fills a Normal order as the cash form does for a new order. */
    private NormalOrder order(IScrip scrip, OrderSide side, Validity validity, long qty, long disclosed,
                              double price, double trigger) {
        NormalOrder order = (NormalOrder) OrderFactory.getInstance().createOrder(context, null, OrderType.Normal);
        OrderDetail detail = OrderFactory.getInstance().createDetail(scrip, OrderType.Normal, OrderAction.NEW,
                side, ProductType.NORMAL, validity);
        // The feed's first value, 200, is the last price that the ten-percent check in validateAll
        // measures from.
        order.loadDetail(qty, disclosed, price, trigger, 0, new FeedOrder(200f, 0f, 0f, 0f, 0L, 0f, 0f), detail);
        return order;
    }

    @Test
    public void cashLimitOrderPassesOnlyOnTheTickForATradingUserWithKyc() {
        // 101.35 is 2027 ticks of 0.05, so it passes; 101.37 falls between ticks.
        assertTrue(order(cash(Exchanges.NC), OrderSide.BUY, Validity.GFD, 10, 0, 101.35, 0)
                .validateOrder(context, null).getFirst());

        TripleHolder<Boolean, String, OrderField> offTick =
                order(cash(Exchanges.NC), OrderSide.BUY, Validity.GFD, 10, 0, 101.37, 0).validateOrder(context, null);
        assertFalse(offTick.getFirst());
        assertEquals("Kindly enter proper tick Price.", offTick.getSecond());
        assertEquals(OrderField.PRICE, offTick.getThird());

        // With KYC cleared, the failure points at the KYC field even though price and quantity are
        // valid.
        UserSession.getInstance().kraStatus = "N/A";
        assertEquals(OrderField.KYCVALIDATION, order(cash(Exchanges.NC), OrderSide.BUY, Validity.GFD, 10, 0, 101.35, 0)
                .validateOrder(context, null).getThird());
        // kraStatus is still N/A here, yet the login-type message comes back, so that check is
        // reported ahead of KYC.
        UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
        assertEquals("Not a trading user", order(cash(Exchanges.NC), OrderSide.BUY, Validity.GFD, 10, 0, 101.35, 0)
                .validateOrder(context, null).getSecond());
    }

    /** A futures price is checked against the contract's tick (TICK_SIZE), not its lot. */
    @Test
    public void futuresPricePassesOnTheContractsTick() {
        // The tick comes from TICK_SIZE 5 in the database row: 100.05 is on it, 100.07 is not.
        assertTrue(order(niftyFuture(), OrderSide.BUY, Validity.GFD, 50, 0, 100.05, 0).validatePrice(context).getFirst());
        assertEquals("Kindly enter proper tick Price.",
                order(niftyFuture(), OrderSide.BUY, Validity.GFD, 50, 0, 100.07, 0).validatePrice(context).getSecond());
    }

    @Test
    public void triggerMustNotCrossThePriceAndMustSitOnTheTick() {
        // A buy's trigger of 101 above its price of 100 fails; a sell needs its trigger above the
        // price, so 99 fails and 101 passes.
        assertEquals(OrderField.TRIGGER_PRICE,
                order(cash(Exchanges.NC), OrderSide.BUY, Validity.GFD, 10, 0, 100, 101).validateTriggerPrice().getThird());
        assertFalse(order(cash(Exchanges.NC), OrderSide.SELL, Validity.GFD, 10, 0, 100, 99).validateTriggerPrice().getFirst());
        assertTrue(order(cash(Exchanges.NC), OrderSide.SELL, Validity.GFD, 10, 0, 100, 101).validateTriggerPrice().getFirst());
        // validateTickSize takes the tick in hundredths; 99.98 is not a multiple of 0.05.
        assertEquals(OrderField.TRIGGER_PRICE,
                order(cash(Exchanges.NC), OrderSide.BUY, Validity.GFD, 10, 0, 100, 99.98).validateTickSize(5).getThird());
    }

    @Test
    public void disclosedQuantityBounds() {
        // Cash: at least a tenth (integer division) and at most the quantity; never with IOC.
        assertTrue(order(cash(Exchanges.NC), OrderSide.BUY, Validity.GFD, 95, 9, 100, 0).validateDisclosedQty(context).getFirst());
        // 95 / 10 is 9 in integer division, so the 9 above passes and this 8 falls short.
        assertFalse(order(cash(Exchanges.NC), OrderSide.BUY, Validity.GFD, 95, 8, 100, 0).validateDisclosedQty(context).getFirst());
        // 96 is above the order quantity of 95.
        assertFalse(order(cash(Exchanges.BC), OrderSide.BUY, Validity.GFD, 95, 96, 100, 0).validateDisclosedQty(context).getFirst());
        assertEquals("IOC with Disclosed Quantity is not allowed",
                order(cash(Exchanges.NC), OrderSide.BUY, Validity.IOC, 95, 50, 100, 0).validateDisclosedQty(context).getSecond());
        // Futures: a whole number of lots as well.
        assertFalse(order(niftyFuture(), OrderSide.BUY, Validity.GFD, 500, 75, 100, 0).validateDisclosedQty(context).getFirst());
        // For 500, a tenth is 50; 75 is not a whole number of 50-lots, while 100 is two lots.
        assertTrue(order(niftyFuture(), OrderSide.BUY, Validity.GFD, 500, 100, 100, 0).validateDisclosedQty(context).getFirst());
    }

    @Test
    public void futuresQuantityIsPulledToAWholeLot() {
        // 120 lies between two and three lots of 50; the order is refused and its quantity is
        // changed to the lower, 100.
        NormalOrder between = order(niftyFuture(), OrderSide.BUY, Validity.GFD, 120, 0, 100, 0);
        TripleHolder<Boolean, String, OrderField> result = between.validateQuantity(context);
        assertEquals("Invalid Lot Size. The Nearest Lot Sizes are 100.0 or 150.0.", result.getSecond());
        assertEquals(100, between.quantity);

        // Under one lot, the quantity is raised to the minimum of 50.
        NormalOrder belowOneLot = order(niftyFuture(), OrderSide.BUY, Validity.GFD, 30, 0, 100, 0);
        assertEquals("Minimum Lot Size  should be 50.", belowOneLot.validateQuantity(context).getSecond());
        assertEquals(50, belowOneLot.quantity);

        // A zero quantity is flagged on QUANTITY for cash, but on QUANTITYINLOT once the exchange
        // is RN.
        assertEquals(OrderField.QUANTITY, order(cash(Exchanges.NC), OrderSide.BUY, Validity.GFD, 0, 0, 100, 0)
                .validateQuantity(context).getThird());
        DerivativesScripInfo currency = niftyFuture();
        currency.exchange = Exchanges.RN;
        assertEquals(OrderField.QUANTITYINLOT, order(currency, OrderSide.BUY, Validity.GFD, 0, 0, 100, 0)
                .validateQuantity(context).getThird());
    }

    /** The login's split-order limit caps NF/BF orders, and an MF screen's settings load since then leaves it. */
    @Test
    public void theLoginsSplitOrderLimitCapsFuturesOrders() {
        app.service.AppHelper2.getInstance().splitOrderLimit = 500; // the 2FA answer's SPLITORDERLIMIT
        try {
            app.codec.AppConfig.getInstance().loadSettings(context); // as LumpsumGoActivity does on opening
            // 600 is over the 500 cap and refused; 500 itself passes.
            assertEquals("Maximum allowed quantity for this order cannot exceed 500",
                    order(niftyFuture(), OrderSide.BUY, Validity.GFD, 600, 0, 200, 0).validateQuantity(context).getSecond());
            assertTrue(order(niftyFuture(), OrderSide.BUY, Validity.GFD, 500, 0, 200, 0).validateQuantity(context).getFirst());
        } finally {
            // Reset in finally so that a failing assertion does not leave the cap on AppHelper2's
            // shared instance for later tests.
            app.service.AppHelper2.getInstance().splitOrderLimit = 0;
        }
    }

    /** Above the freeze quantity (rounded down to lots) a new F&O order goes out in parts; a modification never. */
    @Test
    public void ordersAboveTheFreezeQuantityAreSplit() {
        // The freeze of 520, taken down to whole lots of 50, is 500; 1800 is above it, and
        // ceil(1800 / 500) gives 4 parts.
        NormalOrder big = order(niftyFuture(), OrderSide.BUY, Validity.GFD, 1800, 0, 200, 0);
        List<TripleHolder<Boolean, String, OrderField>> warnings = big.validateAll(context, null);
        assertEquals(OrderField.SPLITORDER, warnings.get(0).getThird());
        assertTrue(big.splitRequired);
        assertEquals(500, big.splitLimit);
        assertEquals(4, big.splitCount);

        // Exactly at the 500 limit there is no warning and no split.
        NormalOrder atLimit = order(niftyFuture(), OrderSide.BUY, Validity.GFD, 500, 0, 200, 0);
        assertTrue(atLimit.validateAll(context, null).isEmpty());
        assertFalse(atLimit.splitRequired);

        NormalOrder modify = order(niftyFuture(), OrderSide.BUY, Validity.GFD, 1800, 0, 200, 0);
        // The action is stored in the detail's field named exchange; with MODIFY there, 1800
        // raises no warning.
        modify.orderDetail.exchange = OrderAction.MODIFY;
        assertTrue(modify.validateAll(context, null).isEmpty());
        assertFalse(modify.splitRequired);
    }

    /** Prices more than 10% away from the last price (200 in the feed) ask whether a stop loss was meant. */
    @Test
    public void pricesFarFromTheMarketAskForConfirmation() {
        // Ten percent of the feed's 200 is 20. A buy at 221 is above 220 and a sell at 179 is
        // below 180, and each gives one warning; 220 exactly gives none.
        List<TripleHolder<Boolean, String, OrderField>> buy =
                order(niftyFuture(), OrderSide.BUY, Validity.GFD, 50, 0, 221, 0).validateAll(context, null);
        assertEquals(1, buy.size());
        assertEquals("Do you intend to place StopLoss Order?", buy.get(0).getSecond());
        assertEquals(OrderField.TWOPERCENTVALIDATION, buy.get(0).getThird());
        assertEquals(1, order(niftyFuture(), OrderSide.SELL, Validity.GFD, 50, 0, 179, 0).validateAll(context, null).size());
        assertTrue(order(niftyFuture(), OrderSide.BUY, Validity.GFD, 50, 0, 220, 0).validateAll(context, null).isEmpty());
    }

    @Test
    public void goodTillDateOrdersNeedALimitPriceAndNoBigTrade() {
        // A price of 0 makes this a market order, which GTD validity refuses.
        assertEquals("Market with GTD order not allowed",
                order(cash(Exchanges.NC), OrderSide.BUY, Validity.GTD, 10, 0, 0, 0).validateMyGtdMarket().getSecond());
        NormalOrder bigTrade = order(cash(Exchanges.NC), OrderSide.BUY, Validity.MyGTD, 10, 0, 100, 0);
        // A Big Trade product on a MyGTD order is flagged on the validity field by
        // validateHoliday.
        bigTrade.bigTradeType = ProductType.BIGTRADE;
        assertEquals(OrderField.VALIDITY, bigTrade.validateHoliday().getThird());
    }

    /** A cash bracket buy: stop loss below and book profit above the limit price, 0.5% apart, on the tick. */
    @Test
    public void bracketLegsMustSitAroundTheEntry() {
        // Around an entry of 200, a book profit of 210 and a stop loss of 190 pass; 195 as book
        // profit or 205 as stop loss is on the wrong side.
        assertTrue(bracket(Validity.GFD, 200, 210, 190).validateOrder(context, null).getFirst());
        assertEquals("Book profit price should be greater than the Limit Price.",
                bracket(Validity.GFD, 200, 195, 190).validateOrder(context, null).getSecond());
        assertEquals("Stop loss price should be less than the Limit Price.",
                bracket(Validity.GFD, 200, 210, 205).validateOrder(context, null).getSecond());
        // Against 200.5, 0.5% is about 1.00; the stop at 200 is only 0.5 below, and the stop-loss
        // field is the one flagged.
        assertEquals(OrderField.STOP_LOSS_PRICE, bracket(Validity.GFD, 200.5, 201, 200).validateOrder(context, null).getThird());
        // 210.02 is off the 0.05 tick, which flags the book-profit field.
        assertEquals(OrderField.BOOK_PROFIT_TRIGGER_PRICE, bracket(Validity.GFD, 200, 210.02, 190).validateOrder(context, null).getThird());
        // The same legs that pass with GFD fail with MyGTD, on the limit-loss field.
        assertEquals(OrderField.LIMIT_LOSS, bracket(Validity.MyGTD, 200, 210, 190).validateOrder(context, null).getThird());
    }

    /** A futures bracket sell at market: stop loss and limit loss above the market, book profit below it. */
    @Test
    public void aFuturesBracketSellAtMarketTakesItsLimitLossAboveTheMarket() {
        BracketOrder order = (BracketOrder) OrderFactory.getInstance().createOrder(context, null, OrderType.Bracket);
        // A price of 0 makes this a market sell; 190 is the book profit, 205 the stop loss and 210
        // the limit loss, all read against the feed's 200.
        order.loadDetail(50L, 0L, 0D, 0D, 190D, 205D, 210D, 0, new FeedOrder(200f, 0f, 0f, 0f, 0L, 0f, 0f),
                OrderFactory.getInstance().createDetail(niftyFuture(), OrderType.Bracket, OrderAction.NEW,
                        OrderSide.SELL, ProductType.NORMAL, Validity.GFD));
        TripleHolder<Boolean, String, OrderField> result = order.validateOrder(context, null);
        // The message is used as the assertion text, so a failure shows which check refused the
        // order.
        assertTrue(result.getSecond(), result.getFirst());
    }

    private BracketOrder bracket(Validity validity, double price, double bookProfit, double stopLoss) {
        BracketOrder order = (BracketOrder) OrderFactory.getInstance().createOrder(context, null, OrderType.Bracket);
        // Ten shares with no trigger and no limit loss; only the price, the legs and the validity
        // vary between cases.
        order.loadDetail(10L, 0L, price, 0D, bookProfit, stopLoss, 0D, 0, new FeedOrder(200f, 0f, 0f, 0f, 0L, 0f, 0f),
                OrderFactory.getInstance().createDetail(cash(Exchanges.NC), OrderType.Bracket, OrderAction.NEW,
                        OrderSide.BUY, ProductType.NORMAL, validity));
        return order;
    }

    /** Fields go out in number order after the exchange and the customer; a split part sends its own size. */
    @Test
    public void theConfirmedOrderGoesOutAsOneBinaryRequest() {
        // This customer id becomes the long that follows the exchange at the start of the payload.
        UserSession.getInstance().customerId = "123456";
        NormalOrder order = order(cash(Exchanges.NC), OrderSide.BUY, Validity.GFD, 10, 0, 101.35, 0);
        // 0 asks for the whole order; a positive value is the size of one split part, as the
        // second request below shows.
        HashMap<String, Object> request = order.toRequestMap(0);
        byte[] data = (byte[]) request.get("data");
        // Length is the payload's size as a short.
        assertEquals((short) data.length, request.get("Length"));
        assertEquals(0, request.get("ordtype"));
        assertEquals(31, request.get("digits"));

        ByteReader in = new ByteReader(data);
        assertEquals(Exchanges.NC.getValue(), in.readShort());
        assertEquals(123456L, in.readLong());
        assertEquals(UserSession.getInstance().s2kCustId, in.readPrefixedString()); // 2
        assertEquals("INFY", in.readPrefixedString());                             // 4 (3: no token)
        assertEquals("0", in.readPrefixedString());                                // 5
        in.readShort();                                                            // 6: side
        assertEquals(10L, in.readLong());                                          // 7: quantity
        assertEquals(10135, in.readInt());                                         // 8: price in paise

        // The part's payload is read the same way up to and including the side, so its quantity is
        // the next value.
        ByteReader part = new ByteReader((byte[]) order.toRequestMap(4).get("data"));
        part.readShort();
        part.readLong();
        part.readPrefixedString();
        part.readPrefixedString();
        part.readPrefixedString();
        part.readShort();
        assertEquals(4L, part.readLong());
    }
}
