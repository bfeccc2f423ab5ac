/*
 * Holds one equity or derivatives order, checks it against exchange and product rules, and sends
 * it to the order service as a binary payload, splitting it into several requests when it exceeds
 * the contract's freeze quantity. Callers run validateOrder for hard errors (it stops at the first
 * failure), then validateAll for warnings the user must confirm; validateAll also decides whether
 * the order must be split, so init has to come after it. init starts one SendOrderTask per
 * request; each task builds its payload through toRequestMap, buildRequestBytes and the per-field
 * buildField. Each response is decoded on the main thread and passed through handleOrderResponse
 * to finishSplitOrder, which reports to the OrderCallback. Split progress lives in shared fields
 * (quantity, remainingQty, splitCount, splitExecCount), which the tasks and callbacks update in
 * turn.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.genericmodule.CommonModels.IDerScrip;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import app.util.AnalyticsLogTask;
import app.util.MarketSession;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.FeatureSetting;
import app.util.ErrorCode;
import app.util.ApiClient;
import app.util.ViewUtils2;
import app.util.MobileAppType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.trading.ClientType;
import app.trading.ServiceUrls;

import app.master2.ScripRepository;

import app.codec.TripleHolder;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.AppConfig;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.service.AppHelper2;

import app.orderconfirm.SplitOrderDialog;

import app.util2.ContextHelper;

import app.order2.OrderSide;
import app.order2.OrderField;
import app.order2.OrderCallback;
import app.order2.OrderAction;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.Validity;
import app.order2.ProductType;

import app.enums.ExchangeSegment;
import market.InstrumentType;
import feature.FeatureRegistry;
import app.dialogs.DialogBoxes;

/**
 * Base class for order implementations.
 * Provides shared validation logic and order-sending infrastructure.
 */
public abstract class AbstractOrder implements IEquityOrder, Parcelable {

    // ==================== Fields ====================

    public long quantity;
    /**
     * Order price; 0 is treated as a market order by the checks below, and buildField always
     * encodes it, scaled to two or four decimals.
     */
    public double price;
    public long disclosedQty;
    /**
     * 0 means no trigger; the trigger checks in validateOrder, validateAll and
     * checkDailyPriceRange run only when it is above 0, but the payload always carries it.
     */
    public double triggerPrice;
    /**
     * Quantity not yet handed to a SendOrderTask; checkSplitOrder sets it to the full quantity and
     * sendRemainingSplits counts it down to 0. It is not parcelled, so a restored order starts
     * with nothing to split.
     */
    long remainingQty = 0;

    /**
     * Sent as length-prefixed strings in payload fields 13 and 14; the OrderDetail constructor
     * replaces segmentFlag with orderDetail.symbol.
     */
    public String segmentFlag = "ANY";
    public String marketFlag = "ANY";

    public IScrip scrip;
    public OrderType orderVariety;
    public OrderAction transactionType;
    public OrderSide side;
    public ProductType bigTradeType;
    public Validity validity;
    public long sourceId;
    /**
     * May be replaced in init from the exchange-segment override map, then compared there with
     * MarketSession.AFTERHOUR_OPEN to set afterHourOpen.
     */
    public int marketStatus;
    /**
     * Either 1 or 0 once init has run; payload field 15 is written only when it is 1.
     */
    public int afterHourOpen = 0;

    /**
     * Live quote for the scrip; validateAll and checkDailyPriceRange read its last price and daily
     * band directly, so it must be set before validateAll is called.
     */
    public FeedOrder feed;
    public OrderDetail orderDetail;

    public MobileAppType platform = MobileAppType.MOBILE_AND;
    /**
     * Read from the session when the object is created; the Parcel constructor then overwrites it
     * with the parcelled value.
     */
    public String loginId = UserSession.getInstance().loginId;
    public ClientType customerType = ClientType.CUSTOMER;
    public String remark = "";
    public long tradeRefNo = 0;
    /**
     * Set by validateOrder for a cash scrip whose orderDetail.validity is BIGTRADEPLUS, and read
     * by validateAll to choose warning text, so validateOrder must run first for that text to be
     * right. Not parcelled.
     */
    public boolean isBigTradePlus = false;
    /**
     * Read only by validateAll, where it switches the 10% price-deviation warning to the
     * execute-at-market wording with the PRICE key.
     */
    public boolean executesAtMarket = false;

    /**
     * Not parcelled; init fills it in when it is null, so an order restored from a parcel can
     * still show dialogs and log.
     */
    protected Context context;
    /**
     * Reset and set by checkSplitOrder during validateAll; init and handleOrderResponse branch on
     * it.
     */
    public boolean splitRequired = false;
    /**
     * Freeze quantity per request from the scrip repository; 0 means no limit and no splitting.
     */
    public long splitLimit = 0;
    /**
     * Number of requests a split order needs, quantity divided by splitLimit rounded up; compared
     * with splitExecCount to spot the last response.
     */
    long splitCount = 0;

    /**
     * When true, validateQuantity rejects FNO quantities above the freeze quantity outright
     * instead of leaving them to be split.
     */
    public boolean fnoLimitCheck;

    /**
     * Responses received for the current split order; init resets it to 0 before the first part is
     * sent.
     */
    long splitExecCount;

    /**
     * Progress dialog for split sends; created in init, advanced per response and dismissed in
     * finishSplitOrder.
     */
    SplitOrderDialog splitTracker;

    /**
     * Presence bits of the last built payload, written by buildRequestBytes and sent under the req
     * key; the leftmost binary digit stands for field 0.
     */
    public long fieldMask;
    /**
     * Number of payload fields including the two fixed leading ones; buildRequestBytes asks
     * buildField for fields 2 to fieldCount - 1 and the mask has fieldCount digits.
     */
    public int fieldCount;

    // ==================== Parcelable ====================

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written in a fixed order that the Parcel constructor reads back one for one,
        // so adding or moving a field means changing both places. Enums travel as ordinals with -1
        // for null, so reordering an enum's constants changes what a stored parcel restores to.
        // Split state, context, isBigTradePlus and executesAtMarket are not written.
        try {
            dest.writeParcelable(scrip, flags);
            dest.writeInt(orderVariety == null ? -1 : orderVariety.ordinal());
            dest.writeInt(transactionType == null ? -1 : transactionType.ordinal());
            dest.writeInt(side == null ? -1 : side.ordinal());
            dest.writeInt(bigTradeType == null ? -1 : bigTradeType.ordinal());
            dest.writeLong(quantity);
            dest.writeLong(disclosedQty);
            dest.writeDouble(price);
            dest.writeDouble(triggerPrice);
            dest.writeLong(sourceId);
            dest.writeInt(validity == null ? -1 : validity.ordinal());
            dest.writeParcelable(feed, flags);
            dest.writeParcelable(orderDetail, flags);
            dest.writeString(segmentFlag);
            dest.writeString(marketFlag);
            dest.writeInt(marketStatus);
            dest.writeInt(afterHourOpen);
            dest.writeInt(platform == null ? -1 : platform.ordinal());
            dest.writeString(loginId);
            dest.writeInt(customerType == null ? -1 : customerType.ordinal());
            dest.writeString(remark);
            dest.writeLong(tradeRefNo);
            dest.writeInt(fieldCount);
            dest.writeLong(fieldMask);
            dest.writeByte((byte) (fnoLimitCheck ? 1 : 0));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Deserialization constructor for Parcelable.
     */
    public AbstractOrder(Parcel in) {
        // Field initializers run before this body, so loginId first takes the session value and is
        // then replaced by the parcelled one.
        try {
            scrip = (IScrip) in.readParcelable(IScrip.class.getClassLoader());
            int tmp;
            tmp = in.readInt();
            // -1 marks null, matching writeToParcel; any other value indexes the enum's current
            // constants.
            orderVariety = tmp == -1 ? null : OrderType.values()[tmp];
            tmp = in.readInt();
            transactionType = tmp == -1 ? null : OrderAction.values()[tmp];
            tmp = in.readInt();
            side = tmp == -1 ? null : OrderSide.values()[tmp];
            tmp = in.readInt();
            bigTradeType = tmp == -1 ? null : ProductType.values()[tmp];
            quantity = in.readLong();
            disclosedQty = in.readLong();
            price = in.readDouble();
            triggerPrice = in.readDouble();
            sourceId = in.readLong();
            tmp = in.readInt();
            validity = tmp == -1 ? null : Validity.values()[tmp];
            feed = (FeedOrder) in.readParcelable(FeedOrder.class.getClassLoader());
            orderDetail = (OrderDetail) in.readParcelable(OrderDetail.class.getClassLoader());
            segmentFlag = in.readString();
            marketFlag = in.readString();
            marketStatus = in.readInt();
            afterHourOpen = in.readInt();
            tmp = in.readInt();
            platform = tmp == -1 ? null : MobileAppType.values()[tmp];
            loginId = in.readString();
            tmp = in.readInt();
            customerType = tmp == -1 ? null : ClientType.values()[tmp];
            remark = in.readString();
            tradeRefNo = in.readLong();
            fieldCount = in.readInt();
            fieldMask = in.readLong();
            // The boolean travels as a single byte, 1 for true.
            fnoLimitCheck = in.readByte() == 1;
        } catch (Exception e) {
            // An exception stops reading, so every field after the failing one keeps its initial
            // value.
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    @Override
    public ProductType getPlanType() {
        return bigTradeType;
    }

    @Override
    public void setScrip(IScrip scrip) {
        this.scrip = scrip;
    }

    // ==================== Constructors ====================

    /**
     * Constructor for creating an empty order bound to the given context.
     */
    public AbstractOrder(Context context, OrderCallback listener) {
        // The listener is not stored; init and validateOrder take it again as a parameter.
        this.context = context;
    }

    /**
     * Constructor for creating an order from existing OrderDetail.
     */
    public AbstractOrder(Context context, OrderDetail orderDetail) {
        this.context = context;
        this.orderDetail = orderDetail;

        // Copies the stored order's values; the price comes from averagePrice.
        this.quantity = orderDetail.quantity;
        this.disclosedQty = orderDetail.disclosedQuantity;
        this.price = orderDetail.averagePrice;
        this.triggerPrice = orderDetail.triggerPrice;
        // segmentFlag takes the symbol instead of its default ANY, and is later sent as payload
        // field 13.
        this.segmentFlag = orderDetail.symbol;
        this.scrip = orderDetail.scrip;
        // Each enum field takes the orderDetail field of the same type, so validity equals
        // orderDetail.priceType and bigTradeType equals orderDetail.validity. validateOrder reads
        // the orderDetail side of these pairs while validateHoliday and validatePrice read the
        // fields, and they agree for orders built here.
        this.orderVariety = orderDetail.orderSide;
        this.transactionType = orderDetail.exchange;
        this.side = orderDetail.orderType;
        this.bigTradeType = orderDetail.validity;
        this.validity = orderDetail.priceType;
    }

    // ==================== Validation ====================

    @Override
    public TripleHolder<Boolean, String, OrderField> validateOrder(
            Context context, OrderCallback listener) {
        // Checks run in a fixed order and the first failure is returned: scrip present, trading
        // user, KYC, BigTrade eligibility, then quantity, disclosed quantity, price, trigger price
        // and, for MyGTD or GTD, holiday and market-price rules. On success the last check's
        // result comes back. Any exception, such as a null orderDetail or bigTradeType, is logged
        // and turns into a generic failure with OrderField.NONE.
        TripleHolder<Boolean, String, OrderField> result =
                new TripleHolder<>(true, "", OrderField.NONE);

        try {
            if (scrip == null) {
                return new TripleHolder<>(false, "i scrip is null ", OrderField.TOAST);
            }

            if (!ServiceUrls.isTradingUser()) {
                return new TripleHolder<>(false, "Not a trading user", OrderField.TOAST);
            }

            if (!AppConfig.getInstance().isKycCompleted()) {
                return new TripleHolder<>(false, "KYC is not completed", OrderField.KYCVALIDATION);
            }

            // Big Trade Plus validation
            isBigTradePlus = orderDetail.validity == ProductType.BIGTRADEPLUS
                    && scrip.getPriceData() == ExchangeSegment.CASH;

            // Entered for BIGTRADE, and for BIGTRADEPLUS outside the cash case just flagged; a
            // cash BigTradePlus order skips these contract checks. The branches cover FNO options,
            // the BF exchange, and every other scrip.
            if ((bigTradeType.equals(ProductType.BIGTRADE)
                    || bigTradeType.equals(ProductType.BIGTRADEPLUS)) && !isBigTradePlus) {
                // FNO options (CE or PE) pass only for NIFTY or BANKNIFTY by display name, or
                // FINNIFTY by scrip code; FNO futures fall through to the exchange and support
                // checks below.
                if (scrip.getPriceData() == ExchangeSegment.FNO
                        && (((IDerScrip) scrip).getOptionType() == OptionType.CE
                        || ((IDerScrip) scrip).getOptionType() == OptionType.PE)) {
                    // Only NIFTY, BANKNIFTY and FINNIFTY options are allowed
                    if (!scrip.getDisplayName(context).equalsIgnoreCase("NIFTY")
                            && !scrip.getDisplayName(context).equalsIgnoreCase("BANKNIFTY")
                            && !scrip.getScripCode().equalsIgnoreCase("FINNIFTY")) {
                        return new TripleHolder<>(
                                false, "BigTrade Plus is not allowed for this selected contract.",
                                OrderField.BIGTRADE);
                    }
                } else if (scrip.getExchange() == Exchanges.BF) {
                    return new TripleHolder<>(
                            false, "BigTrade Plus is not allowed for this selected contract.",
                            OrderField.BIGTRADE);
                } else {
                    // For any other scrip the repository's support flag decides, and the message
                    // names the chosen product.
                    if (!scrip.checkSupport(context, false)) {
                        if (bigTradeType.equals(ProductType.BIGTRADE)) {
                            return new TripleHolder<>(
                                    false, "BigTrade is not allowed for this selected scrip.",
                                    OrderField.BIGTRADE);
                        } else if (bigTradeType.equals(ProductType.BIGTRADEPLUS)) {
                            return new TripleHolder<>(
                                    false, "BigTrade Plus is not allowed for this selected scrip.",
                                    OrderField.BIGTRADE);
                        }
                    }
                }
            }

            // Qty/Dis Qty check
            result = validateQuantity(context);
            // Each later check runs only when the one before passed, so the returned message names
            // the first problem found.
            if (result.getFirst()) {
                result = validateDisclosedQty(context);
                if (result.getFirst()) {
                    result = validatePrice(context);
                    if (result.getFirst()) {
                        // A failing trigger check returns at once; a zero trigger skips it because
                        // validateTriggerPrice has nothing to compare.
                        if (triggerPrice > 0) {
                            result = validateTriggerPrice();
                            if (!result.getFirst()) {
                                return result;
                            }
                        }

                        if (result.getFirst()) {
                            // Holiday comes before the market-price rule, and both apply only to
                            // MyGTD and GTD validity as read from orderDetail.priceType.
                            if (orderDetail.priceType.equals(Validity.MyGTD)
                                    || orderDetail.priceType.equals(Validity.GTD)) {
                                result = validateHoliday();
                                if (result.getFirst()) {
                                    result = validateMyGtdMarket();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("Validate", "Validate:..-> " + e.getMessage());
            result = new TripleHolder<>(false, "Exception in Validation..!", OrderField.NONE);
        }

        return result;
    }

    @Override
    public IScrip getScrip() {
        return this.scrip;
    }

    /**
     * Must follow validateAll, whose checkSplitOrder sets splitRequired, splitLimit, splitCount
     * and remainingQty used here. Sending runs on the AsyncTask thread pool, and the callback is
     * reached later from the task's onPostExecute.
     */
    @Override
    public void init(Context context, OrderCallback listener) {
        try {
            if (this.context == null) {
                this.context = context;
            }

            // The override map is keyed by the exchange value as a string; when it holds this
            // exchange, its value replaces marketStatus. A value that is not an integer throws
            // NumberFormatException, caught below, and then no order is sent at all.
            HashMap<String, String> overrideMaps = AppConfig.getInstance().getExchangeSegments();
            if (overrideMaps != null && overrideMaps.containsKey(String.valueOf(orderDetail.scrip.getExchange().getValue()))) {
                this.marketStatus = Integer.parseInt(overrideMaps.get(String.valueOf(orderDetail.scrip.getExchange().getValue())));
            }

            // afterHourOpen feeds payload field 15, which is only sent while it is 1.
            if (this.marketStatus == MarketSession.AFTERHOUR_OPEN.toValue()) {
                afterHourOpen = 1;
            } else {
                afterHourOpen = 0;
            }

            // An order within the freeze quantity goes out as one task with splitQty 0, so payload
            // field 7 carries the full quantity.
            if (!splitRequired) {
                SendOrderTask sendOrderTask = new SendOrderTask(this, listener);
                sendOrderTask.executeOnExecutor(AsyncTask
                        .THREAD_POOL_EXECUTOR);
            } else {
                // Counting restarts so handleOrderResponse can compare this send's responses
                // against splitCount.
                splitExecCount = 0;

                splitTracker = new SplitOrderDialog();

                // The dialog receives the planned number of requests; handleOrderResponse and
                // finishSplitOrder advance and dismiss it.
                splitTracker.showSplitDialog(context, splitCount);

                // Called before sendRemainingSplits because sending overwrites quantity with each
                // part's size, and the analytics break-up and the logSplitOrder call below need
                // the full quantity.
                notifySplitConfirmed();

                AppHelper2.getInstance().logSplitOrder(quantity, splitLimit);

                // Sends the first part, or, with SplitOrderFlag at 1, every part at once.
                sendRemainingSplits(listener);
            }
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Validates disclosed quantity against minimum thresholds per exchange segment.
     *
     * @param context the application context used to look up scrip details
     * @return a result holder indicating whether the disclosed quantity is valid
     */
    public TripleHolder<Boolean, String, OrderField> validateDisclosedQty(Context context) {
        // A zero disclosed quantity is not checked and passes. Each segment sets a floor of one
        // tenth of the quantity, using integer division, so quantity 1005 gives a floor of 100,
        // and a ceiling of the quantity itself. A disclosed quantity combined with IOC validity is
        // refused. Failures set the DISCLOSED_QUANTITY field.
        TripleHolder<Boolean, String, OrderField> result =
                new TripleHolder<>(true, null, OrderField.NONE);
        try {
            if (disclosedQty > 0) {
                switch (scrip.getExchange()) {
                    case NC:
                    case BC:
                        long minQty = quantity / 10;
                        if (minQty <= disclosedQty && disclosedQty <= quantity) {
                            // disclosedQty is already above 0 in this branch, so the IOC validity
                            // alone decides.
                            if (disclosedQty > 0
                                    && orderDetail.priceType.equals(Validity.IOC)) {
                                result = new TripleHolder<>(
                                        false, "IOC with Disclosed Quantity is not allowed",
                                        OrderField.DISCLOSED_QUANTITY);
                            }
                        } else {
                            result = new TripleHolder<>(
                                    false, "Disclosed Quantity must be atleast 10% of Order Quantity"
                                    + " and less than Order Qty.",
                                    OrderField.DISCLOSED_QUANTITY);
                        }
                        break;
                    case NF:
                    case BF:
                    case NX:
                        // Derivatives also need a whole number of lots: with lot 50 and quantity
                        // 500, disclosed 50, 100 up to 500 pass and 75 fails. A lot size of 0
                        // throws and ends in the generic failure below.
                        int lotSize = ((DerivativesScripInfo) scrip)
                                .getMarketLotCount(context, true);
                        if (quantity / 10 <= disclosedQty
                                && (disclosedQty % lotSize <= 0)
                                && disclosedQty <= quantity) {
                            if (disclosedQty > 0
                                    && orderDetail.priceType.equals(Validity.IOC)) {
                                result = new TripleHolder<>(
                                        false, "IOC with Disclosed Quantity is not allowed",
                                        OrderField.DISCLOSED_QUANTITY);
                            }
                        } else {
                            result = new TripleHolder<>(
                                    false, "Disclosed Quantity must be atleast 10% of Order Quantity"
                                    + " and in multiples of Market Lot and less than Order Qty.",
                                    OrderField.DISCLOSED_QUANTITY);
                        }
                        break;
                    case MX:
                        // MX uses a 25% floor computed in double, so quantity 10 gives 2.5 and
                        // needs a disclosed quantity of at least 3, and the quantity as ceiling;
                        // this case has no IOC test.
                        if (quantity * 0.25 > disclosedQty
                                || disclosedQty > quantity) {
                            result = new TripleHolder<>(
                                    false, "Disclosed Quantity must be atleast 25% of Order Quantity"
                                    + " and in multiples of Market Lot and less than Order Qty.",
                                    OrderField.DISCLOSED_QUANTITY);
                        }
                        break;
                    case RN:
                    case RM:
                        // RN and RM quantities are counted in lots; both sides are multiplied by
                        // the lot size before the 10% floor and quantity ceiling are compared, and
                        // IOC is refused as elsewhere.
                        int rLotSize = ((DerivativesScripInfo) scrip)
                                .getMarketLotCount(context, true);
                        if ((quantity * rLotSize) / 10 <= (disclosedQty * rLotSize)
                                && ((disclosedQty * rLotSize) % rLotSize <= 0)
                                && (disclosedQty * rLotSize) <= (quantity * rLotSize)) {
                            if (disclosedQty * rLotSize > 0
                                    && orderDetail.priceType.equals(Validity.IOC)) {
                                result = new TripleHolder<>(
                                        false, "IOC with Disclosed Quantity is not allowed",
                                        OrderField.DISCLOSED_QUANTITY);
                            }
                        } else {
                            result = new TripleHolder<>(
                                    false, "Disclosed Quantity must be atleast 10% of Order Quantity"
                                    + " and in multiples of Market Lot and less than Order Qty.",
                                    OrderField.DISCLOSED_QUANTITY);
                        }
                        break;
                    default:
                        // Any other exchange uses the same rule as cash: 10% floor, quantity
                        // ceiling, no IOC.
                        if (quantity / 10 <= disclosedQty
                                && disclosedQty <= quantity) {
                            if (disclosedQty > 0
                                    && orderDetail.priceType.equals(Validity.IOC)) {
                                result = new TripleHolder<>(
                                        false, "IOC with Disclosed Quantity is not allowed",
                                        OrderField.DISCLOSED_QUANTITY);
                            }
                        } else {
                            result = new TripleHolder<>(
                                    false, "Disclosed Quantity must be atleast 10% of Order Quantity"
                                    + " and less than Order Qty.",
                                    OrderField.DISCLOSED_QUANTITY);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // A missing scrip or orderDetail, or a failed cast to DerivativesScripInfo, lands here
            // as a generic failure.
            LogHelper.logError("DisCQtyValidation",
                    "DisCQtyValidation..-> " + e.getMessage());
            result = new TripleHolder<>(
                    false, "Exception in DisCQtyValidation Validation..!", OrderField.NONE);
        }
        return result;
    }

    /**
     * Validates that MyGTD/GTD orders are not placed at market price.
     *
     * @return a result holder indicating whether the order is valid
     */
    public TripleHolder<Boolean, String, OrderField> validateMyGtdMarket() {
        TripleHolder<Boolean, String, OrderField> result =
                new TripleHolder<>(true, "", OrderField.NONE);
        try {
            // Without an orderDetail there is nothing to check and the order passes.
            if (orderDetail == null) {
                return result;
            }

            // A price of 0 is a market order; for MyGTD or GTD it is refused unless the
            // EQUITY_MYGTD_180 flag is on and the order is a cash Bracket order. Fully executed
            // orders are not checked, and the message names MyGTD or GTD from
            // orderDetail.priceType.
            if (orderDetail.productType != OrderStatus.FullyExecuted && price == 0) {
                if (FeatureSettings.getInstance().isEnabled(FeatureFlag.EQUITY_MYGTD_180) == 1
                        && orderDetail.orderSide == OrderType.Bracket
                        && scrip.getPriceData() == ExchangeSegment.CASH) {
                    result = new TripleHolder<>(
                            true, "", OrderField.NONE);
                } else {
                    result = new TripleHolder<>(
                            false, "Market with " + (orderDetail.priceType == Validity.MyGTD
                                    ? Validity.MyGTD.name() : Validity.GTD.name()) + " order not allowed",
                            OrderField.PRICE);
                }
            }
        } catch (Exception e) {
            LogHelper.logError("DisCQtyValidation",
                    "DisCQtyValidation..-> " + e.getMessage());
            result = new TripleHolder<>(
                    false, "Exception in DisCQtyValidation Validation..!", OrderField.NONE);
        }
        return result;
    }

    /**
     * Validates the order price based on exchange segment rules.
     *
     * @param context the application context used to look up scrip details
     * @return a result holder indicating whether the price is valid
     */
    public TripleHolder<Boolean, String, OrderField> validatePrice(Context context) {
        // Rules per exchange; an exchange without a case passes unchanged. Tick checks pass the
        // scrip's getLotSize value to validateTickSize as the tick size in scaled price units. A
        // failing tick check keeps validateTickSize's field, PRICE or TRIGGER_PRICE, with a new
        // message.
        TripleHolder<Boolean, String, OrderField> result =
                new TripleHolder<>(true, "", OrderField.NONE);
        try {
            switch (scrip.getExchange()) {
                case NC:
                case BC:
                    // The cash tick size comes from orderDetail.scrip cast to CashScripInfo, not
                    // from scrip.
                    TripleHolder<Boolean, String, OrderField> priceValidationResponse =
                            validateTickSize(((CashScripInfo) orderDetail.scrip)
                                    .getLotSize(context));
                    if (!priceValidationResponse.getFirst()) {
                        result = new TripleHolder<>(
                                false, "Kindly enter proper tick Price.",
                                priceValidationResponse.getThird());
                    } else if (bigTradeType == ProductType.BIGTRADEPLUS
                            && price == 0 && triggerPrice > 0) {
                        result = new TripleHolder<>(
                                false, "Market Order with trigger price not allowed",
                                OrderField.PRICE);
                    }
                    break;
                case NF:
                case BF:
                    // NF Bracket option orders are limited to NIFTY, BANKNIFTY and FINNIFTY
                    // contracts and return at once with the ACTION field.
                    if (scrip.getExchange() == Exchanges.NF
                            && orderVariety == OrderType.Bracket
                            && (((IDerScrip) scrip).getOptionType() == OptionType.CE
                            || ((IDerScrip) scrip).getOptionType() == OptionType.PE)) {
                        // Only NIFTY, BANKNIFTY and FINNIFTY options are allowed
                        if (!scrip.getDisplayName(context).equalsIgnoreCase("NIFTY")
                                && !scrip.getDisplayName(context).equalsIgnoreCase("BANKNIFTY")
                                && !scrip.getScripCode().equalsIgnoreCase("FINNIFTY")) {
                            return new TripleHolder<>(
                                    false, "BigTrade Plus is not allowed for this options contract.",
                                    OrderField.ACTION);
                        }
                    }

                    // The first matching rule wins: a BigTradePlus market order with a trigger; a
                    // market order on an option outside the five named underlyings; a market
                    // option order with a trigger; otherwise the tick check. A future with price 0
                    // reaches the tick check, where 0 is always aligned.
                    if (bigTradeType == ProductType.BIGTRADEPLUS
                            && price == 0 && triggerPrice > 0) {
                        result = new TripleHolder<>(
                                false, "Market Order with trigger price not allowed",
                                OrderField.PRICE);
                    } else if (!(scrip.getDisplayName(context).equalsIgnoreCase("NIFTY")
                            || scrip.getDisplayName(context).equalsIgnoreCase("BANKNIFTY")
                            || scrip.getScripCode().equalsIgnoreCase("FINNIFTY")
                            || scrip.getScripCode().equalsIgnoreCase("SENSEX")
                            || scrip.getScripCode().equalsIgnoreCase("BANKEX"))
                            && (((IDerScrip) scrip).getOptionType() == OptionType.CE
                            || ((IDerScrip) scrip).getOptionType() == OptionType.PE)
                            && price == 0) {
                        result = new TripleHolder<>(
                                false, "Market orders are allowed only for selected contracts of NIFTY, BANKNIFTY, FINNIFTY, SENSEX & BANKEX options",
                                OrderField.PRICE);
                    } else if (price == 0 & triggerPrice > 0
                            && (((IDerScrip) scrip).getOptionType() == OptionType.CE
                            || ((IDerScrip) scrip).getOptionType() == OptionType.PE)) {
                        result = new TripleHolder<>(
                                false, "Market Order with trigger price not allowed in options",
                                OrderField.TRIGGER_PRICE);
                    } else {
                        priceValidationResponse = validateTickSize(
                                scrip.getLotSize(context));
                        if (!priceValidationResponse.getFirst()) {
                            result = new TripleHolder<>(
                                    false, "Kindly enter proper tick Price.",
                                    priceValidationResponse.getThird());
                        }
                    }
                    break;
                case MX:
                case NX:
                    // MX and NX refuse only market option orders; futures, and options with a
                    // price, get the tick check.
                    if (!(((IDerScrip) scrip).getOptionType() == OptionType.CE
                            || ((IDerScrip) scrip).getOptionType() == OptionType.PE)
                            || price != 0) {
                        priceValidationResponse = validateTickSize(
                                scrip.getLotSize(context));
                        if (!priceValidationResponse.getFirst()) {
                            result = new TripleHolder<>(
                                    false, "Kindly enter proper tick Price.",
                                    priceValidationResponse.getThird());
                        }
                    } else {
                        result = new TripleHolder<>(
                                false, "Market orders are not allowed for options",
                                OrderField.PRICE);
                    }
                    break;
                case RN:
                case RM:
                    // RN and RM take the tick from orderDetail.scrip and look at market option
                    // orders only after the tick check passes.
                    priceValidationResponse = validateTickSize(
                            orderDetail.scrip.getLotSize(context));
                    if (!priceValidationResponse.getFirst()) {
                        result = new TripleHolder<>(
                                false, "Kindly enter proper tick Price.",
                                priceValidationResponse.getThird());
                    } else if ((((IDerScrip) scrip).getOptionType() == OptionType.CE
                            || ((IDerScrip) scrip).getOptionType() == OptionType.PE)
                            && price == 0) {
                        result = new TripleHolder<>(
                                false, "Market orders are not allowed for options",
                                OrderField.PRICE);
                    }
                    break;
            }
        } catch (Exception ex) {
            LogHelper.logError("PriceValidation",
                    "PriceValidation...->" + ex.getMessage());
            // Any exception, such as a failed IDerScrip cast on a cash scrip, gives a failure with
            // an empty message.
            result = new TripleHolder<>(false, "", OrderField.NONE);
        }
        return result;
    }

    /**
     * Collects order warnings: split order, daily price range, surveillance,
     * trigger price, price deviation, ban list and eDIS checks.
     *
     * @param context  the application context used for scrip lookups
     * @param listener the callback for order actions
     * @return a list of validation result triples (may contain warnings)
     */
    @Override
    public List<TripleHolder<Boolean, String, OrderField>> validateAll(
            Context context, OrderCallback listener) {
        // Each entry is a warning for the user to confirm, with first set to false; an empty list
        // means nothing to confirm. checkSplitOrder and checkDailyPriceRange run outside the try,
        // so an exception there leaves this method, while later exceptions are logged and the
        // entries gathered so far are returned.
        List<TripleHolder<Boolean, String, OrderField>> validationResult = new ArrayList<>();
        TripleHolder<Boolean, String, OrderField> validate;
        // Besides adding its entry, checkSplitOrder prepares the split state that init reads, so
        // validateAll must run before the order is sent.
        checkSplitOrder(validationResult);
        checkDailyPriceRange(validationResult);
        try {
            // Surveillance and trade-to-trade notices apply only to cash scrips and only to orders
            // whose action is NEW.
            if (orderDetail.scrip.getPriceData() == ExchangeSegment.CASH) {
                // Surveillance Measure Start
                String sm = ScripRepository.getInstance()
                        .getSurveillanceCode(context, scrip.getExchange()
                                .getValue(), scrip.getQuantity());

                boolean isTradeToTrade;

                // The instrument type is derived from the scrip's display text; the types listed
                // below are treated as trade-to-trade.
                InstrumentType instrumentType = InstrumentType
                        .getInstrumetTypeFromString(orderDetail.scrip
                                .getDisplayText(context));

                isTradeToTrade = instrumentType == InstrumentType.BE
                        || instrumentType == InstrumentType.BZ
                        || instrumentType == InstrumentType.ST
                        || instrumentType == InstrumentType.T
                        || instrumentType == InstrumentType.XT
                        || instrumentType == InstrumentType.P
                        || instrumentType == InstrumentType.Z
                        || instrumentType == InstrumentType.ZP
                        || instrumentType == InstrumentType.MT;

                // An empty surveillance code means no measure. Three combinations each add one
                // TRADETOTRADE warning with their own wording; a scrip with neither a measure nor
                // a trade-to-trade type adds nothing.
                if (sm.isEmpty() && isTradeToTrade
                        && orderDetail.exchange.equals(OrderAction.NEW)) {
                    validationResult.add(new TripleHolder<>(
                            false, "This scrip is in the Trade-to-Trade segment (T2T). You will not be able to square it off on the same day, you will be able to see/sell the shares in/from Holding after settlement.\nWould you want to continue?",
                            OrderField.TRADETOTRADE));
                } else if (!sm.isEmpty() && isTradeToTrade
                        && orderDetail.exchange.equals(OrderAction.NEW)) {
                    String errorMessage = "Caution: Security is under Surveillance Measure - " + sm
                            + " and Trade-to-Trade Segment T2T. You will not be able to Square it Off on the Same Day, you will be able to see/sell the shares in/from Holding after settlement. Would you like to continue?";
                    validationResult.add(new TripleHolder<>(
                            false, errorMessage, OrderField.TRADETOTRADE));
                } else if (!sm.isEmpty() && !isTradeToTrade
                        && orderDetail.exchange.equals(OrderAction.NEW)) {
                    String errorMessage = "Caution: Security is under Surveillance Measure - " + sm
                            + ", would you like to continue?";
                    validationResult.add(new TripleHolder<>(
                            false, errorMessage, OrderField.TRADETOTRADE));
                }
                // Surveillance Measure End
            }

            // The trigger is compared with the last traded price: a buy trigger below it, or a
            // SELL or SAM trigger above it, gets a TRIGGER_PRICE warning; other sides add nothing.
            if (triggerPrice > 0) {
                switch (side) {
                    case BUY:
                        if (triggerPrice < feed.getLastPrice()) {
                            String errorMessage = "Trigger Price should be greater than Market Price for buy order. Do you want to continue?";
                            validate = new TripleHolder<>(
                                    false, errorMessage, OrderField.TRIGGER_PRICE);
                            validationResult.add(validate);
                        }
                        break;
                    case SELL:
                    case SAM:
                        if (triggerPrice > feed.getLastPrice()) {
                            String errorMessage = "Trigger Price should be less than Market Price for Sell order. Do you want to continue?";
                            validate = new TripleHolder<>(
                                    false, errorMessage, OrderField.TRIGGER_PRICE);
                            validationResult.add(validate);
                        }
                        break;
                }
            }

            // A limit price more than 10% away from the last price, with no trigger, gets a
            // warning. With last price 200 the margin is 20, so a buy above 220 or a sell below
            // 180 is flagged, and exactly 220 or 180 passes. Fully executed orders are skipped,
            // and the side comes from orderDetail.orderType.
            if (price > 0
                    && orderDetail.productType != OrderStatus.FullyExecuted) {
                switch (orderDetail.orderType) {
                    case BUY: {
                        double per = feed.getLastPrice() * 10 / 100;
                        if (feed.getLastPrice() + per < price && triggerPrice == 0) {
                            // Wording and key are chosen in order: BigTradePlus wording, also used
                            // for FNO orders whose orderDetail.validity is BIGTRADEPLUS; then the
                            // execute-at-market wording; otherwise a stop-loss question keyed
                            // TWOPERCENTVALIDATION.
                            String msg = isBigTradePlus
                                    || ((scrip.getPriceData() == ExchangeSegment.FNO)
                                    && (orderDetail.validity == ProductType.BIGTRADEPLUS))
                                    ? "Price enter by you is higher than current market price, Do you want to continue ?"
                                    : executesAtMarket
                                    ? "Trade will execute at market price since input price is higher than LTP, Do you want to continue ?"
                                    : "Do you intend to place StopLoss Order?";
                            OrderField key = isBigTradePlus ||
                                    ((scrip.getPriceData() == ExchangeSegment.FNO)
                                            && (orderDetail.validity == ProductType.BIGTRADEPLUS))
                                    ? OrderField.PRICE
                                    : executesAtMarket ? OrderField.PRICE : OrderField.TWOPERCENTVALIDATION;
                            validate = new TripleHolder<>(false, msg, key);
                            validationResult.add(validate);
                        }
                    }
                    break;
                    case SELL:
                    case SAM: {
                        double per = feed.getLastPrice() * 10 / 100;
                        if (feed.getLastPrice() - per > price && triggerPrice == 0) {
                            String msg;
                            OrderField key;
                            // Sell follows the same order, but here the BigTradePlus wording
                            // depends on isBigTradePlus alone.
                            if (isBigTradePlus) {
                                msg = "Price enter by you is Lower than current market price, Do you want to continue ?";
                                key = OrderField.PRICE;
                            } else if (executesAtMarket) {
                                msg = "Trade will execute at market price since input price is lower than LTP, Do you want to continue ?";
                                key = OrderField.PRICE;
                            } else {
                                msg = "Do you intend to place StopLoss Order?";
                                key = OrderField.TWOPERCENTVALIDATION;
                            }
                            validationResult.add(new TripleHolder<>(
                                    false, msg, key));
                        }
                    }
                    break;
                }
            }

            // BAN List
            Short symbolToken = AppConfig.getInstance().banScrips
                    .get(scrip.getScripCode().toUpperCase(Locale.US));
            // banScrips maps an upper-cased scrip code to an exchange value; a warning is added
            // only when that value is positive and equals this scrip's exchange, so the same code
            // on another exchange passes.
            if (symbolToken != null && symbolToken > 0
                    && symbolToken == scrip.getExchange().getValue()) {
                validate = new TripleHolder<>(
                        false, "\"Security is in BAN for Trade\",\n would you like to continue?", OrderField.TRADETOTRADE);
                validationResult.add(validate);
            }
            // eDIS notice for cash Bracket MyGTD orders, shown only when the feature flag is on
            // and the session has edisEnabled set.
            if (FeatureSettings.getInstance().isEnabled(FeatureFlag.EQUITY_MYGTD_180) == 1
                    && scrip.getPriceData() == ExchangeSegment.CASH
                    && orderVariety == OrderType.Bracket
                    && validity == Validity.MyGTD && UserSession.getInstance().edisEnabled) {
                validate = new TripleHolder<>(false,
                        "Kindly note that you haven\u2019t submitted your Power of Attorney to Acme Broking. As per the regulation, non-DDPI/POA customers need to authorise their Delivery SELL transactions using the NSDL/CDSL TPIN and OTP for the debit of securities from their Demat account on a daily basis. Failing which the sale order will be rejected by the system.\n\nAlternatively you can visit profile Section to submit DDPI (i.e.digital POA) to avoid daily authorisation of shares while selling from your Demat account.\n",
                        OrderField.CASH_BRACKET_MYGTD_EDISUSER);
                validationResult.add(validate);
            }
        } catch (Exception ex) {
            LogHelper.logError("CustomerValidation",
                    "CustomerValidation...->" + ex.getMessage());
        }
        return validationResult;
    }

    /**
     * Validates that the order quantity is non-zero and respects
     * exchange-specific lot size and quantity limits.
     *
     * @param context the application context used for scrip lookups
     * @return a result holder indicating whether the quantity is valid
     */
    public TripleHolder<Boolean, String, OrderField> validateQuantity(Context context) {
        // Zero quantity fails first, with the lot-based field for RN and RM. Cash exchanges then
        // refuse index scrips, and NF, BF, MX and NX check lot multiples and limits; other
        // exchanges pass. This check may change quantity to a suggested value while still
        // returning a failure.
        TripleHolder<Boolean, String, OrderField> result =
                new TripleHolder<>(true, null, OrderField.NONE);

        try {
            if (quantity == 0) {
                if (this.scrip.getExchange() == Exchanges.RN
                        || this.scrip.getExchange() == Exchanges.RM) {
                    return new TripleHolder<>(
                            false, "Quantity in lot cannot be zero/empty",
                            OrderField.QUANTITYINLOT);
                } else {
                    return new TripleHolder<>(
                            false, "Quantity cannot be zero",
                            OrderField.QUANTITY);
                }
            }

            switch (this.scrip.getExchange()) {
                case NC:
                case BC:
                    // isAvailableIndices2 returns 1 for index scrips, and those cannot be traded.
                    if (ScripRepository.getInstance().isAvailableIndices2(context,
                            this.scrip.getExchange().getValue(), this.scrip.getScripCode()) == 1) {

                        return new TripleHolder<>(
                                false, "Index Scrip not allow for Buy/Sell.",
                                OrderField.NONE);
                    }
                    break;
                case NF:
                case BF:
                case MX:
                case NX:
                    DerivativesScripInfo derivativesScrip = (DerivativesScripInfo) this.scrip;

                    int lotSize = derivativesScrip.getMarketLotCount(context, true);

                    // An off-lot quantity is rounded down to the nearest lot, or up to one lot
                    // when it is below one, and the message names both neighbours. With lot 50 and
                    // quantity 120: rem 20, rem1 100, rem2 150, quantity becomes 100 and the
                    // message shows 100.0 or 150.0 because the values are floats. With quantity
                    // 30, rem1 is 0 and quantity becomes 50.
                    float rem = quantity % lotSize;
                    if (rem != 0) {
                        float rem1 = quantity - rem;
                        float rem2 = quantity + (lotSize - rem);

                        if (rem1 == 0) {
                            this.quantity = lotSize;
                            String msg = "Minimum Lot Size  should be "
                                    + derivativesScrip.getMarketLotCount(context, true) + ".";
                            result = new TripleHolder<>(false, msg, OrderField.QUANTITY);
                        } else {
                            this.quantity = (int) rem1;
                            String msg = "Invalid Lot Size. The Nearest Lot Sizes are "
                                    + rem1 + " or " + rem2 + ".";
                            result = new TripleHolder<>(false, msg, OrderField.QUANTITY);
                        }
                    } else {
                        // When splitOrderLimit is above 0, it acts as the maximum quantity for NF/BF
                        // orders, and exceeding it returns at once.
                        if (AppHelper2.getInstance().splitOrderLimit > 0 &&
                                (this.scrip.getExchange() == Exchanges.NF
                                        || this.scrip.getExchange() == Exchanges.BF)) {
                            if (quantity > AppHelper2.getInstance().splitOrderLimit) {
                                String msg = "Maximum allowed quantity for this order cannot exceed "
                                        + AppHelper2.getInstance().splitOrderLimit;
                                result = new TripleHolder<>(false, msg, OrderField.TOAST);
                                return result;
                            }
                        }

                        // With fnoLimitCheck set, an FNO quantity above the repository freeze
                        // quantity fails here, and a freeze quantity of 0 means no limit; without
                        // the flag, checkSplitOrder splits such an order instead.
                        if (fnoLimitCheck && this.scrip.getPriceData() == ExchangeSegment.FNO) {
                            long qtyLimit = ScripRepository.getInstance().getSplitOrderFreezeQty(context,
                                    (DerivativesScripInfo) this.scrip);
                            if (qtyLimit != 0 && qtyLimit < quantity) {
                                String msg = "Your order exceeds the Exchange quantity limit for \""
                                        + this.scrip.getScripCode() + " is " + qtyLimit + "\". "
                                        + "Request you to place an order below the exchange limit";
                                result = new TripleHolder<>(false, msg, OrderField.QUANTITY);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            LogHelper.logError("QtyValidation",
                    "QtyValidation..-> " + e.getMessage());
            result = new TripleHolder<>(
                    false, "Exception in Qty Validation..!", OrderField.NONE);
        }
        return result;
    }

    /**
     * Checks that the price and trigger price are aligned to the exchange tick size.
     *
     * @param lotSize the tick size of the scrip, scaled by the price multiplier
     * @return a result holder indicating whether the tick size is valid
     */
    public TripleHolder<Boolean, String, OrderField> validateTickSize(float lotSize) {
        TripleHolder<Boolean, String, OrderField> result =
                new TripleHolder<>(true, "", OrderField.NONE);
        try {
            // The local price below hides the field, so scripPrice keeps the field value before
            // the local is rounded to 4 decimals for RM and RN and 2 otherwise.
            double scripPrice = price;
            double price = Double.parseDouble(ViewUtils2
                    .formatDouble(scripPrice, (scrip
                            .getExchange() == Exchanges.RM
                            || scrip.getExchange() == Exchanges.RN ? 4 : 2)));

            // The factor turns a rounded price into whole units: 101.35 becomes 10135, which tick
            // size 5 divides, so it passes; 101.37 gives 10137, remainder 2, and the PRICE field
            // fails.
            int factor = scrip.getExchange() == Exchanges.RM
                    || scrip.getExchange() == Exchanges.RN ? 10000 : 100;

            if (!isTickAligned(price, lotSize, factor)) {
                result = new TripleHolder<>(false, "", OrderField.PRICE);
            } else {
                // The trigger is checked only after the price passes, with the same rounding and
                // factor; a trigger of 0 is always aligned.
                price = Double.parseDouble(ViewUtils2
                        .formatDouble(triggerPrice, (scrip.getExchange() == Exchanges.RM
                                || scrip.getExchange() == Exchanges.RN ? 4 : 2)));

                if (!isTickAligned(price, lotSize, factor)) {
                    result = new TripleHolder<>(false, "", OrderField.TRIGGER_PRICE);
                }
            }
        } catch (Exception ex) {
            LogHelper.logError("TickValidation",
                    "TickValidation...->" + ex.getMessage());
            result = new TripleHolder<>(false, "Error: FeedOrder Validation..", OrderField.NONE);
        }
        return result;
    }

    /**
     * Validates that the trigger price is logically consistent with the order price
     * based on the order side (buy/sell/short sell).
     *
     * @return a result holder indicating whether the trigger price is valid
     */
    public TripleHolder<Boolean, String, OrderField> validateTriggerPrice() {
        // Applies only when both prices are set. A buy needs the trigger at or below the price, so
        // price 100 with trigger 101 fails; SELL and SAM need it at or above. Other sides pass.
        TripleHolder<Boolean, String, OrderField> response = new TripleHolder<>(true, "", OrderField.NONE);
        try {
            if (triggerPrice != 0 && price != 0) {
                switch (side) {
                    case BUY:
                        if (price < triggerPrice) {
                            response = new TripleHolder<>(
                                    false,
                                    "Trigger price should be less than or equal to order price in case of Buy order", OrderField.TRIGGER_PRICE);
                        }
                        break;
                    case SELL:
                    case SAM:
                        if (price > triggerPrice) {
                            response = new TripleHolder<>(
                                    false,
                                    "Trigger price should be greater than or equal to order price in case of Sell / Short Sell order", OrderField.TRIGGER_PRICE);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            LogHelper.logError("Trigger PriceValidation", "Trigger PriceValidation...->" + ex.getMessage());
            response = new TripleHolder<>(false, "", OrderField.NONE);
        }
        return response;
    }

    /**
     * Validates that MyGTD/GTD orders are not placed on a holiday date
     * and not used with BigTrade.
     *
     * @return a result holder indicating whether the order date is valid
     */
    public TripleHolder<Boolean, String, OrderField> validateHoliday() {
        // Switches on validity rather than orderDetail.priceType; other validities pass, and a
        // null validity throws and ends as a failure with an empty message.
        TripleHolder<Boolean, String, OrderField> response = new TripleHolder<>(true, "", OrderField.NONE);
        try {
            switch (validity) {
                case MyGTD:
                case GTD:
                    // BigTrade products are refused before any date is looked at.
                    if (bigTradeType == ProductType.BIGTRADE || bigTradeType == ProductType.BIGTRADEPLUS) {
                        response = new TripleHolder<>(false, "MyGTD not allow for BigTrade", OrderField.VALIDITY);
                    } else {
                        // gtdDate is formatted as yyyyMMdd and parsed into an eight-digit integer,
                        // the form isHoliday3 takes together with the exchange value.
                        int date = Integer.parseInt(AppConfig.getInstance()
                                .formatDate(orderDetail.gtdDate, "yyyyMMdd"));
                        boolean status = ScripRepository.getInstance().isHoliday3(
                                context, this.scrip.getExchange().getValue(), date);
                        if (status) {
                            String msg = "The selected date is a holiday. Please select another "
                                    + validity.name() + " date.";
                            response = new TripleHolder<>(false, msg, OrderField.DATEPICKER);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            LogHelper.logError("setMyGTD", "setMyGTD...->" + ex.getMessage());
            response = new TripleHolder<>(false, "", OrderField.NONE);
        }
        return response;
    }

    @Override
    public OrderType getOrderType() {
        return orderVariety;
    }

    // ==================== Private Methods ====================

    /**
     * Checks if the order qualifies for split ordering and prepares splitting details.
     *
     * @param validationResult the list to which split-order info is added
     */
    private void checkSplitOrder(List<TripleHolder<Boolean, String,
            OrderField>> validationResult) {
        // Reset on every call, so a revalidated order that now fits is no longer split. Only FNO
        // orders with an orderDetail whose action is not MODIFY are considered.
        splitRequired = false;

        if (orderDetail != null
                && orderDetail.exchange != OrderAction.MODIFY
                && scrip.getPriceData() == ExchangeSegment.FNO) {
            splitLimit = ScripRepository.getInstance()
                    .getSplitOrderFreezeQty(context,
                            (DerivativesScripInfo) scrip);
            // A freeze quantity of 0 means no split. With quantity 1900 and limit 900, 1900 / 900
            // gives 2, plus one for the remainder 100, so splitCount is 3 and remainingQty starts
            // at 1900.
            if (splitLimit != 0 && quantity > splitLimit) {
                remainingQty = quantity;

                splitRequired = true;

                splitCount = quantity / splitLimit;

                if (quantity % splitLimit > 0) {
                    splitCount = splitCount + 1;
                }

                // The SPLITORDER entry lets the caller ask for confirmation before init sends the
                // parts.
                validationResult.add(
                        new TripleHolder<>(false, "Split Order",
                                OrderField.SPLITORDER));
            }
        }
    }

    /**
     * Builds the request payload bytes field by field, appending each optional
     * field that is present and recording the presence bitmask in fieldMask.
     *
     * @param splitQty the quantity override for split orders (0 means use full quantity)
     * @return byte array of the encoded order request payload
     */
    private byte[] buildRequestBytes(long splitQty) {
        // sb collects one binary digit per field, leftmost first, and becomes fieldMask.
        StringBuffer sb = new StringBuffer();

        byte[] concatBytes = null;

        try {
            // Prices and premium are scaled to 4 decimals when the exchange value ends in 3,
            // otherwise to 2.
            int decimalpoint = scrip.getExchange().getValue() % 10 == 3 ? 4 : 2;
            byte[] fieldBytes;

            // Fields 0 and 1, the exchange as a short and the trimmed customer id as a long, are
            // always written first, so the mask starts with 11.
            concatBytes = ByteConverter.encodeShort((short)
                    scrip.getExchange().getValue());
            concatBytes = ArrayUtils.addAll(concatBytes,
                    ByteConverter.encodeLong(Long.parseLong(
                    UserSession.getInstance().customerId.trim())));

            sb.append("11");

            // Fields 2 onward are appended in ascending order, each only when buildField returns
            // bytes, so the mask tells which fields follow. With fieldCount 5 and field 3 absent
            // the mask is 11101, that is 29.
            for (int f = 2; f < fieldCount; ++f) {
                fieldBytes = buildField(f, decimalpoint, splitQty);
                if (fieldBytes != null) {
                    concatBytes = ArrayUtils.addAll(concatBytes, fieldBytes);
                    sb.append("1");
                } else {
                    sb.append("0");
                }
            }

            // A long holds at most 63 such digits, so a fieldCount above 63 throws here; the catch
            // logs it and fieldMask keeps its earlier value. An earlier exception returns the
            // bytes built so far, or null.
            fieldMask = Long.parseLong(sb.toString(), 2);
        } catch (Exception ex) {
            LogHelper.logError("concatBytes**", ex.getMessage());
        }

        LogHelper.logError("concatBytes**", "" + concatBytes);

        return concatBytes;
    }

    /**
     * Logs the split order confirmation analytics event with order quantities breakdown.
     */
    private void notifySplitConfirmed() {
        // With quantity 1900 and limit 900 the break-up reads 2 orders of 900 Qty, 1 order of 100
        // Qty; with no remainder the second part is left out. The message joins symbol, quantity,
        // limit and break-up with ~ and is logged on a thread pool, and nothing is logged when
        // splitLimit is 0.
        try {
            if (splitLimit > 0) {
                long totalOrderNo = quantity / splitLimit;
                long remQty = quantity % splitLimit;
                String breakUp = totalOrderNo + " orders of " + splitLimit + " Qty" +
                        (remQty == 0 ? "" : ", 1 order of " + remQty + " Qty");
                String msg = "Split Order Confirmed~" + scrip.getSymbol() + "~" + quantity + "~" + splitLimit + "~" + breakUp;
                new AnalyticsLogTask(msg).runOnThreadPool();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * The daily band runs from the feed's stop-loss price to its target price, each compared as
     * its formatted text parsed back, so the test uses the displayed rounding. Both ends must be
     * above 0, or no check is made.
     */
    private void checkDailyPriceRange(List<TripleHolder<Boolean, String, OrderField>>
                                              finalCheckMsg) {
        // The trigger is tested first; when it lies outside the band the warning is added and the
        // method returns, so at most one band warning is added. With band 95.00 to 105.00 and
        // trigger 106 the warning is added and the price is not checked.
        if ((feed.getStopLossPrice() > 0)
                && (feed.getTargetPrice() > 0)
                && (triggerPrice > 0)) {
            boolean priceToBeTweakedForValidation = triggerPrice
                    >= Double.parseDouble(feed.formatStopLossPrice())
                    && triggerPrice
                    <= Double.parseDouble(feed.formatTargetPrice());

            if (!priceToBeTweakedForValidation) {
                TripleHolder<Boolean, String, OrderField> tripleHolder =
                        new TripleHolder<>(false,
                                "Price should be within the Daily Price Range ( "
                                        + feed.formatStopLossPrice() + " - "
                                        + feed.formatTargetPrice() + " )",
                                OrderField.TOAST);

                finalCheckMsg.add(tripleHolder);

                return;
            }
        }

        // The limit price then gets the same test; a market order with price 0 is not checked.
        if ((feed.getStopLossPrice() > 0)
                && (feed.getTargetPrice() > 0)
                && (price > 0)) {
            boolean priceToBeTweakedForValidation = price
                    >= Double.parseDouble(feed.formatStopLossPrice())
                    && price
                    <= Double.parseDouble(feed.formatTargetPrice());

            if (!priceToBeTweakedForValidation) {
                TripleHolder<Boolean, String, OrderField> tripleHolder =
                        new TripleHolder<>(false,
                                "Price should be within the Daily Price Range ( "
                                        + feed.formatStopLossPrice() + " - "
                                        + feed.formatTargetPrice() + " )",
                                OrderField.TOAST);

                finalCheckMsg.add(tripleHolder);
            }
        }
    }

    /**
     * Handles a decoded order response. For split orders it counts the responses,
     * finishes once every part has been answered and, in sequential mode,
     * sends the next part.
     */
    private void handleOrderResponse(OrderCallback listener, String action,
                                     String errorCode, String userId, int orderTag) {
        // Every response, including a failed or empty one, counts as one part. With SplitOrderFlag
        // at 1 all parts were already sent, so responses only advance progress until the count
        // reaches splitCount. Otherwise parts go one at a time and each response before the last
        // sends the next. With splitCount 3, responses one and two advance progress and the third
        // finishes.
        if (splitRequired) {
            splitExecCount += 1;
            if (FeatureRegistry.getInstance().flags
                    .get(FeatureSetting.SplitOrderFlag) == 1) {
                ContextHelper.log(context,
                        "Split : response parsing | splitOrderExeCount = " + splitExecCount);
                if (splitCount == splitExecCount) {
                    finishSplitOrder(listener, action, errorCode, userId, orderTag);
                } else {
                    if (splitTracker != null) {
                        splitTracker.incrementProgress();
                    }
                }
            } else if (splitCount == splitExecCount) {
                finishSplitOrder(listener, action, errorCode, userId, orderTag);
            } else {
                if (splitTracker != null) {
                    splitTracker.incrementProgress();
                }
                sendRemainingSplits(listener);
            }
        } else {
            finishSplitOrder(listener, action, errorCode, userId, orderTag);
        }
    }

    // ==================== Protected Methods (overridable by subclasses) ====================

    protected byte[] buildField(int field, int decimalpoint, long qty) {
        // Returns null for an absent field, which buildRequestBytes records as a 0 bit and skips;
        // an exception is logged and also gives null. Strings are written as a short length
        // followed by encodeString's bytes. An override must keep field numbers and order, because
        // each field's position in the mask is its number.
        byte[] bytes = null;

        try {
            switch (field) {
                // Fields 0 and 1 match the leading values buildRequestBytes writes itself; its
                // loop starts at 2 and does not reach these cases.
                case 0:
                    bytes = ByteConverter.encodeShort((short) this.scrip.getExchange().getValue());
                    break;
                case 1:
                    byte[] clientId = ByteConverter.encodeLong(
                            Long.parseLong(UserSession.getInstance().customerId));
                    bytes = clientId;
                    break;
                case 2:
                    if (UserSession.getInstance().s2kCustId.length() > 0
                            && UserSession.getInstance().s2kCustId != null) {
                        byte[] s2kCustIdLenBytes = ByteConverter.encodeShort(
                                (short) UserSession.getInstance().s2kCustId.length());

                        byte[] custIdBytes = ArrayUtils.addAll(s2kCustIdLenBytes,
                                ByteConverter.encodeString(UserSession.getInstance().s2kCustId));

                        bytes = custIdBytes;
                    }
                    break;

                case 3:
                    if (this.scrip.getQuantity() > 0) {
                        bytes = ByteConverter.encodeInt(this.scrip.getQuantity());
                    }
                    break;
                case 4:
                    if (this.scrip.getScripCode().length() > 0
                            && this.scrip.getScripCode() != null) {
                        byte[] symbolLenBytes = ByteConverter.encodeShort(
                                (short) this.scrip.getScripCode().length());

                        byte[] symbolBytes = ArrayUtils.addAll(symbolLenBytes,
                                ByteConverter.encodeString(this.scrip.getScripCode()));

                        bytes = symbolBytes;
                    }
                    break;
                // Field 5 carries orderDetail.priceText as a length-prefixed string whenever an
                // orderDetail exists.
                case 5:
                    if (orderDetail != null) {
                        byte[] orderIdLenBytes = ByteConverter.encodeShort(
                                (short) orderDetail.priceText.length());

                        byte[] orderIdBytes = ArrayUtils.addAll(orderIdLenBytes,
                                ByteConverter.encodeString(orderDetail.priceText));

                        bytes = orderIdBytes;
                    }
                    break;
                case 6:
                    // The side code depends on the product and the scrip's segment, through
                    // OrderSide.getValue.
                    bytes = ByteConverter.encodeShort((short)
                            side.getValue(bigTradeType, this.scrip.getPriceData()));
                    break;
                case 7:
                    // qty is the split part size from SendOrderTask and 0 for a whole order, in
                    // which case quantity is sent; when both are 0, the else branch writes 0.
                    if (this.quantity > 0 && qty == 0) {
                        bytes = ByteConverter.encodeLong(this.quantity);
                    } else {
                        bytes = ByteConverter.encodeLong(qty);
                    }
                    break;
                case 8:
                    // Price and trigger are always present, scaled to decimalpoint places, so a
                    // market order sends 0.
                    bytes = ByteConverter.encodeDoubleScaled(price, decimalpoint);
                    break;
                case 9:
                    bytes = ByteConverter.encodeDoubleScaled(this.triggerPrice, decimalpoint);
                    break;
                case 10:
                    bytes = ByteConverter.encodeLong(disclosedQty);
                    break;
                case 11:
                    // Pending quantity and stop price are sent only when they are above 0.
                    if (orderDetail != null && orderDetail.pendingQuantity > 0) {
                        bytes = ByteConverter.encodeLong(orderDetail.pendingQuantity);
                    }
                    break;
                case 12:
                    if (orderDetail != null && orderDetail.stopPrice > 0) {
                        bytes = ByteConverter.encodeFloatScaled(orderDetail.stopPrice, decimalpoint);
                    }
                    break;

                case 13:
                    if (this.segmentFlag.length() > 0 && this.segmentFlag != null) {
                        byte[] segmentFlagLenBytes = ByteConverter.encodeShort(
                                (short) this.segmentFlag.length());

                        byte[] segmentFlagBytes = ArrayUtils.addAll(segmentFlagLenBytes,
                                ByteConverter.encodeString(this.segmentFlag));

                        bytes = segmentFlagBytes;
                    }
                    break;
                case 14:
                    if (this.marketFlag.length() > 0 && this.marketFlag != null) {
                        byte[] marketFlagLenBytes = ByteConverter.encodeShort(
                                (short) this.marketFlag.length());

                        byte[] marketFlagBytes = ArrayUtils.addAll(marketFlagLenBytes,
                                ByteConverter.encodeString(this.marketFlag));

                        bytes = marketFlagBytes;
                    }
                    break;
                case 15:
                    if (this.afterHourOpen > 0) {
                        bytes = ByteConverter.encodeShort((short) this.afterHourOpen);
                    }
                    break;
                case 16:
                    // The order type code combines the product with the order variety.
                    bytes = ByteConverter.encodeInt(OrderType.getOrderTypeForSendOrder(bigTradeType,
                            orderVariety));
                    break;
                case 17:
                    // Fields 17 to 20 describe derivatives and are absent for cash scrips; each
                    // one casts the scrip to IDerScrip.
                    if (this.scrip.getPriceData() != ExchangeSegment.CASH) {
                        IDerScrip drv = (IDerScrip) this.scrip;
                        if (drv.getExpiryTime() > 0) {
                            bytes = ByteConverter.encodeLong(drv.getExpiryTime());
                        }
                    }
                    break;
                case 18:
                    if (this.scrip.getPriceData() != ExchangeSegment.CASH) {
                        bytes = ByteConverter.encodeShort(
                                (short) InstrumentType.getInstrumetTypeFromString(
                                        this.scrip.getDisplayText(context)).toValue());
                    }
                    break;
                case 19:
                    if (this.scrip.getPriceData() != ExchangeSegment.CASH) {
                        bytes = ByteConverter.encodeShort(
                                (short) ((IDerScrip) this.scrip).getOptionType().getValue());
                    }
                    break;
                case 20:
                    if (this.scrip.getPriceData() != ExchangeSegment.CASH) {
                        IDerScrip drv = (IDerScrip) this.scrip;
                        // Options send their premium; FUT and XX send -1, scaled like a price.
                        if (drv.getOptionType() != OptionType.FUT
                                && drv.getOptionType() != OptionType.XX) {
                            bytes = ByteConverter.encodeFloatScaled(drv.getPremium(), decimalpoint);
                        } else {
                            bytes = ByteConverter.encodeFloatScaled(-1, decimalpoint);
                        }
                    }
                    break;
                case 21:
                    // Platform is always present and defaults to MOBILE_AND.
                    bytes = ByteConverter.encodeShort((short) this.platform.toValue());
                    break;
                case 22:
                    if (this.loginId.length() > 0 && this.loginId != null) {
                        byte[] loginIdLenBytes = ByteConverter.encodeShort(
                                (short) this.loginId.length());

                        byte[] loginIdBytes = ArrayUtils.addAll(loginIdLenBytes,
                                ByteConverter.encodeString(this.loginId));

                        bytes = loginIdBytes;
                    }
                    break;
                case 23:
                    if (this.customerType != ClientType.None) {
                        bytes = ByteConverter.encodeShort((short) this.customerType.getValue());
                    }
                    break;
                case 24:
                    // For a whole order with no pending title, the remark is sent and
                    // splitOrderProductId is cleared. A pending title on a whole order is sent
                    // once and then cleared. A split part, with qty above 0, sends
                    // splitOrderProductId instead, and an empty one still counts as present with a
                    // zero length.
                    if (TextUtils.isEmpty(AppHelper2.getInstance().pendingTitle)
                            && qty == 0) {
                        AppHelper2.getInstance().splitOrderProductId = "";

                        if (this.remark.length() > 0 && this.remark != null) {
                            byte[] remarkLenBytes = ByteConverter.encodeShort(
                                    (short) this.remark.length());

                            byte[] remarkBytes = ArrayUtils.addAll(remarkLenBytes,
                                    ByteConverter.encodeString(this.remark));

                            bytes = remarkBytes;
                        }
                    } else {
                        if (qty == 0) {
                            byte[] pendingLenBytes =
                                    ByteConverter.encodeShort(
                                            (short) AppHelper2.getInstance()
                                                    .pendingTitle.length());

                            byte[] pendingBytes =
                                    ArrayUtils.addAll(pendingLenBytes, ByteConverter
                                            .encodeString(AppHelper2
                                                    .getInstance().pendingTitle.toString()));

                            bytes = pendingBytes;
                            AppHelper2.getInstance().pendingTitle = "";
                        } else {
                            byte[] pendingLenBytes =
                                    ByteConverter.encodeShort(
                                            (short) AppHelper2.getInstance()
                                                    .splitOrderProductId.length());

                            byte[] pendingBytes =
                                    ArrayUtils.addAll(pendingLenBytes, ByteConverter
                                            .encodeString(AppHelper2.getInstance()
                                                    .splitOrderProductId));

                            bytes = pendingBytes;
                        }
                    }
                    break;
                case 25:
                    if (this.validity != Validity.NONE) {
                        bytes = ByteConverter.encodeShort(
                                (short) this.validity.getValue());
                    }
                    break;
                case 26:
                    // Field 26 sends the GTD date for MyGTD and GTD when it is above 0; it reads
                    // orderDetail, so such orders need one.
                    if (this.validity.toString().equals(Validity.MyGTD.toString())
                            || this.validity.toString().equals(Validity.GTD.toString())) {
                        if (orderDetail.gtdDate > 0) {
                            bytes = ByteConverter.encodeLong(orderDetail.gtdDate);
                        }
                    }
                    break;
                case 27:
                    // sourceId only decides whether field 27 is sent; the value written is the
                    // session's dpClientId1.
                    if (this.sourceId > 0) {
                        byte[] dpClientId1LenBytes = ByteConverter.encodeShort(
                                (short) UserSession.getInstance().dpClientId1.length());

                        byte[] dpClientId1Bytes = ArrayUtils.addAll(dpClientId1LenBytes,
                                ByteConverter.encodeString(UserSession.getInstance().dpClientId1));

                        bytes = dpClientId1Bytes;
                    }
                    break;
                case 28:
                    if (transactionType != OrderAction.None) {
                        bytes = ByteConverter.encodeShort((short)
                                transactionType.toValue());
                    }
                    break;
                case 29:
                    // The trade reference goes out only when it is above 0.
                    if (this.tradeRefNo > 0) {
                        bytes = ByteConverter.encodeLong(tradeRefNo);
                    }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return bytes;
    }

    /**
     * buildRequestBytes must run before fieldMask is read, because it sets it. The LinkedHashMap
     * keeps keys in insertion order. ordtype is 0 for Normal and 1 for any other variety. If the
     * byte array is null, reading its length throws and the returned map holds only the entries
     * put before it.
     */
    public HashMap<String, Object> toRequestMap(long splitQty) {
        HashMap<String, Object> retMap = new LinkedHashMap<>();

        try {
            byte[] bytesArray = buildRequestBytes(splitQty);

            retMap.put("req", fieldMask);
            retMap.put("digits", this.fieldCount);
            retMap.put("ordtype", this.orderVariety == OrderType.Normal ? 0 : 1);
            retMap.put("loginId", UserSession.getInstance().loginId);
            retMap.put("Length", (short) bytesArray.length);
            retMap.put("data", bytesArray);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return retMap;
    }

    /**
     * Takes the next part off remainingQty, stores it in quantity and hands it to a new task. With
     * 1900 left and limit 900 the parts are 900, 900 and 100; a remainder equal to the limit is
     * sent whole and leaves 0. Does nothing once remainingQty is 0.
     */
    public void sendRemainingSplits(OrderCallback listener) {
        if (remainingQty > 0) {
            if (remainingQty < splitLimit) {
                this.quantity = remainingQty;
                remainingQty = 0;
            } else {
                this.quantity = splitLimit;
                remainingQty = remainingQty - splitLimit;
            }

            SendOrderTask sendOrderTask = new SendOrderTask(this, listener);

            // The part size is copied into the task, so its payload quantity field keeps that size
            // even after quantity changes for the next part.
            sendOrderTask.setSplitQty(this.quantity);

            sendOrderTask.executeOnExecutor(AsyncTask
                    .THREAD_POOL_EXECUTOR);

            ContextHelper.log(context, "Split : Order Send : "
                    + this.quantity + " | "
                    + "Remaining Qty to send : " + remainingQty);

            // With SplitOrderFlag at 1 the method recurses until every part is queued, one call
            // per part; otherwise handleOrderResponse calls it again after each response.
            if (FeatureRegistry.getInstance().flags
                    .get(FeatureSetting.SplitOrderFlag) == 1) {
                if (remainingQty > 0) {
                    sendRemainingSplits(listener);
                }
            }
        }
    }

    /**
     * Checks whether a value is aligned on tick size.
     *
     * @param value      the price to check
     * @param tickSize   the tick size, in units of the multiplied price
     * @param multiplier the factor that turns the price into whole units
     * @return true if the value is round off to the tick size
     */
    public boolean isTickAligned(Double value, float tickSize, int multiplier) {
        // The value passes through its decimal text and BigDecimal before scaling, and Math.round
        // absorbs float error: 0.3 times 100 gives 30.000000000000004, rounded to 30. tickSize is
        // cut to a long. A parse failure is logged and the value counts as aligned.
        String priceStr = value.toString();
        try {
            DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            format.setParseBigDecimal(true);
            BigDecimal bigDecimal = (BigDecimal) format.parse(priceStr);
            double price = bigDecimal.doubleValue();
            long priceToCheck = Math.round(price * multiplier);
            long tickSizeToCheck = (long) tickSize;
            if (priceToCheck % tickSizeToCheck != 0) {
                return false;
            }
        } catch (ParseException e) {
            ExceptionLogger.logException(e);
        }
        return true;
    }

    @Override
    public OrderAction getActionType() {
        return transactionType;
    }

    // ==================== Split Order Helpers ====================

    /**
     * Dismisses the split progress tracker, if any, and reports the result to the callback.
     *
     * @param listener  the callback listener for order action results
     * @param action    the first value reported to the callback
     * @param errorCode the second value reported to the callback
     * @param userId    the last value reported to the callback
     * @param orderTag  the order tag for correlation
     */
    void finishSplitOrder(OrderCallback listener, String action,
                          String errorCode, String userId, int orderTag) {
        // The tracker advances once more for the final response before it is dismissed; for an
        // unsplit order there is no tracker. orderTag reaches the callback as a string.
        if (splitTracker != null) {
            splitTracker.incrementProgress();
            splitTracker.dismiss();
        }
        listener.onOrderAction(action, errorCode,
                String.valueOf(orderTag), userId, this);
        ContextHelper.log(context, "Split Order Done");
    }

    // ==================== SendOrderTask ====================

    /**
     * Background task that sends the order request and decodes the response
     * before handing it to the order.
     */
    class SendOrderTask extends AsyncTask<String, Void, String> {
        private final AbstractOrder owner;
        /**
         * 0 unless setSplitQty was called; split parts set it to the part size.
         */
        private long splitQty;
        OrderCallback listener;

        SendOrderTask(AbstractOrder owner, OrderCallback listener) {
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            String httpResponse;
            try {
                ApiClient apiClient = new ApiClient();
                // MX and NX requests send splitQty 0, so their payload quantity is the order's
                // quantity field at build time.
                if (scrip.getExchange() != Exchanges.MX
                        && scrip.getExchange() != Exchanges.NX) {
                    httpResponse = apiClient.sendRequest(context,
                            "https://dftmobile.broker.example/skmobtiger/service/order/appOrder", 3009,
                            owner.toRequestMap(splitQty), false, true, false);
                } else {
                    httpResponse = apiClient.sendRequest(context,
                            "https://dftmobile.broker.example/skmobtiger/service/order/appOrder", 3009,
                            owner.toRequestMap(0), false, true, false);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                // A failed request returns null, which onPostExecute handles as an empty response.
                httpResponse = null;
            }

            return httpResponse;
        }

        @Override
        protected void onPostExecute(String responseStr) {
            // onPostExecute runs on the main thread. A connection_timeout response clears pending
            // state, shows an alert (using the application context when none is set) and reports
            // at once without going through handleOrderResponse, so a timed-out split part is not
            // counted.
            if ("connection_timeout".equals(responseStr)) {
                AppHelper2.getInstance().clearPendingState();
                new DialogBoxes(context == null ? MyApplication.getInstance().context : context)
                        .showSingleButtonAlert("Alert", ErrorCode.ERR_CODE_CONNECTION_TIMEOUT
                                .getErrDescription(), "Ok", true);
                listener.onOrderAction("", "connection_timeout", "", "", owner);
            } else {
                // These defaults are reported when nothing can be decoded; orderTag stays 0.
                String action = "";
                String errCode = "";
                String userId = "";
                int orderTag = 0;

                // A missing, empty or unparsable response still reaches handleOrderResponse with
                // blank values, so it counts as one answered split part.
                if (responseStr != null && !responseStr.isEmpty()) {
                    try {
                        JSONObject parentObj = new JSONObject(responseStr);
                        // resData holds Base64 binary; a decode failure is logged and leaves data
                        // null.
                        String resData = parentObj.get("resData").toString();

                        byte[] data = null;
                        try {
                            data = Base64.decode(resData, Base64.DEFAULT);
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }

                        ByteReader popReader = new ByteReader(data);
                        // The data starts with an int, and only a positive value means more
                        // follows: a short and a long that are skipped, then five length-prefixed
                        // strings of which the first, third and fifth are kept as userId, action
                        // and errCode.
                        if (popReader.readInt() > 0) {
                            popReader.readShort();
                            popReader.readLong();
                            userId = popReader.readPrefixedString();
                            popReader.readPrefixedString();
                            action = popReader.readPrefixedString();
                            popReader.readPrefixedString();
                            errCode = popReader.readPrefixedString();
                        }
                    } catch (JSONException e) {
                        // Only JSON errors are caught here, and the values then stay at their
                        // defaults.
                        ExceptionLogger.logException(e);
                    }
                }

                handleOrderResponse(listener, action, errCode, userId, orderTag);
            }
        }

        /**
         * Must be called before executeOnExecutor, because doInBackground reads the value when it
         * builds the payload.
         */
        public void setSplitQty(long splitQty) {
            this.splitQty = splitQty;
        }
    }
}
