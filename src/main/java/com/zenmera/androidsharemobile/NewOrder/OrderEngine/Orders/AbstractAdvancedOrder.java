/*
 * Adds bracket-style exit prices (book profit, stop loss, limit loss, trailing values) to the base
 * order, along with their checks, wire encoding and parceling. validateOrder runs the base checks
 * first, then validateBracketPrices, which for NC and BC scrips goes on to validatePriceLevels.
 * Each of these returns the first broken rule as a TripleHolder of pass flag, message and field to
 * highlight. validateAll instead gathers rules into a list and appends at most one daily-range
 * rule. buildField encodes prices for tags 30 to 35, while writeToParcel and the Parcel
 * constructor carry four of the prices in a fixed order after the base state.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.genericmodule.CommonModels.IDerScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.codec.ByteConverter;
import app.codec.TripleHolder;

import app.order2.OrderCallback;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.Validity;
import app.order2.ProductType;
import app.order2.OrderField;
import app.order2.OrderSide;

/**
 * The checks read shared state from the base order: price, triggerPrice, side, feed, scrip,
 * orderDetail, isBigTradePlus, bigTradeType, orderVariety and validity. The fields here hold only
 * the extra prices, and 0 means the price is not set.
 */
public abstract class AbstractAdvancedOrder extends AbstractOrder {

    /**
     * Limit-loss price, encoded as tag 33. It must be non-zero under MyGTD validity. On a buy it
     * may not exceed the stop loss, and on a sell it caps the stop loss from above.
     */
    public double limitLoss = 0;
    /**
     * Target price, encoded as tag 32 and parceled first.
     */
    public double bookProfitPrice = 0;
    /**
     * Encoded as tag 34. Both validation paths reject a stop loss of 0 or below.
     */
    public double stopLossPrice = 0;
    /**
     * Only ever encoded, as tag 30; it is neither validated nor parceled here.
     */
    public double triggerPrice2 = 0;
    public double unusedPrice = 0;
    /**
     * Encoded as tag 31 and range-checked for TSL orders. It is not parceled, so it comes back as
     * 0 after a parcel round trip.
     */
    public double tslPrice = 0;
    /**
     * Encoded as tag 35 and parceled last.
     */
    public double trailingAmount = 0;

    /**
     * Both constructors leave every extra price at 0, so a stop loss must be set before
     * validateBracketPrices can pass.
     */
    public AbstractAdvancedOrder(Context context, OrderCallback orderCallback) {
        super(context, orderCallback);
    }

    public AbstractAdvancedOrder(Context context, OrderDetail orderDetail) {
        super(context, orderDetail);
    }

    /**
     * Appends at most one TOAST rule, because each failing check adds its rule and returns at
     * once. The range checks run only when both circuit limits are positive, yet the price is
     * compared against the daily low and high, inclusive at both ends.
     */
    private void checkDailyPriceRange(List<TripleHolder<Boolean, String, OrderField>> brokenRules) {
        if (bigTradeType == ProductType.BIGTRADEPLUS) {
            if (feed.getCircuitLow() > 0 && feed.getCircuitHigh() > 0) {
                if (bookProfitPrice > 0) {
                    // With a daily range of 100 to 110, a book profit of 100 or 110 passes and
                    // 110.05 fails. A book profit of 0 skips this check.
                    boolean isBKPriceInLimit = (bookProfitPrice >= Double.valueOf(feed.getDailyLow())) && (bookProfitPrice <= Double.valueOf(feed.getDailyHigh()));
                    if (!isBKPriceInLimit) {
                        brokenRules.add(new TripleHolder(false, "Book Profit Price should be within the Daily Price Range.( " + feed.getCircuitLow() + " - " + feed.getDailyHigh() + " )", OrderField.TOAST));
                        return;
                    }
                }
            }
            // There is no positive guard here, so a stop loss of 0 counts as out of range whenever
            // the daily low is above 0.
            if (feed.getCircuitLow() > 0 && feed.getCircuitHigh() > 0) {
                boolean isSLPriceInLimit = (stopLossPrice >= Double.valueOf(feed.getDailyLow())) && (stopLossPrice <= Double.valueOf(feed.getDailyHigh()));
                if (!isSLPriceInLimit) {
                    brokenRules.add(new TripleHolder(false, "StopLoss Price should be within the Daily Price Range" + " ( " + feed.getDailyLow() + " - " + feed.getDailyHigh() + " )", OrderField.TOAST));
                    return;
                }
            }
        }

        // This check does not depend on the BIGTRADEPLUS block. It is still reached only when that
        // block added nothing, since every add there is followed by a return.
        if (orderVariety == OrderType.TSL) {
            if (feed.getCircuitLow() > 0 && feed.getCircuitHigh() > 0) {
                if (tslPrice > 0) {
                    boolean isBKPriceInLimit = (tslPrice >= Double.valueOf(feed.getDailyLow())) && (tslPrice <= Double.valueOf(feed.getDailyHigh()));
                    if (!isBKPriceInLimit) {
                        brokenRules.add(new TripleHolder(false, "Book Profit Price should be within the Daily Price Range.( " + feed.getCircuitLow() + " - " + feed.getDailyHigh() + " )", OrderField.TOAST));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Short-circuits: a failing base result is returned as is, and validateBracketPrices runs only
     * after the base checks pass. Success carries an empty message and a null field. Any exception
     * becomes a failure that points at OrderField.NONE.
     */
    @Override
    public TripleHolder<Boolean, String, OrderField> validateOrder(Context ctx, OrderCallback orderCallback) {
        try {
            TripleHolder<Boolean, String, OrderField> result = super.validateOrder(ctx, orderCallback);
            if (!result.getFirst()) {
                return result;
            }

            result = validateBracketPrices(ctx);
            if (!result.getFirst()) {
                return result;
            }
            return new TripleHolder<Boolean, String, OrderField>(true, "", null);
        } catch (Exception ex) {
            return new TripleHolder<Boolean, String, OrderField>(false, "Validation Failed...!!!Pls check with Customer Care", OrderField.NONE);
        }
    }

    @Override
    public List<TripleHolder<Boolean, String, OrderField>> validateAll(Context ctx, OrderCallback orderCallback) {
        List<TripleHolder<Boolean, String, OrderField>> brokenRules = new ArrayList<TripleHolder<Boolean, String, OrderField>>();
        brokenRules = super.validateAll(ctx, orderCallback);
        // Extends the base list in place, so the base rules come first and the daily-range rule,
        // if any, comes last.
        checkDailyPriceRange(brokenRules);
        return brokenRules;
    }

    // Encodes the advanced-order price fields; tags up to 29 are handled by the base order.
    @Override
    protected byte[] buildField(int version, int decimalPlaces, long comboContractId)
    {
        LogHelper.logInfo("AdvanceOrder GETDATA","AdvanceOrder GETDATA");
        // Stays null for tags above 35, for a price of 0 or below, and when encoding throws; the
        // exception is only logged.
        byte[] data = null;

        try
        {

            if (version <= 29)
            {
                return super.buildField(version, decimalPlaces, comboContractId);
            }
            else
            {
                // Each case encodes its price with the caller's decimalPlaces only when the price
                // is above 0. For example, tag 34 with stopLossPrice 0 yields null, while with
                // 101.25 it passes 101.25 and decimalPlaces to encodeDoubleScaled.
                switch (version)
                {
                    case 30:
                        if (triggerPrice2 > 0 && triggerPrice2 > 0)
                        {
                            data = ByteConverter.encodeDoubleScaled(triggerPrice2, decimalPlaces);
                        }
                        break;
                    case 31:
                        if (tslPrice > 0 && tslPrice > 0)
                        {
                            data = ByteConverter.encodeDoubleScaled(tslPrice, decimalPlaces);
                        }
                        break;
                    case 32:
                        if (bookProfitPrice > 0 && bookProfitPrice > 0)
                        {
                            data = ByteConverter.encodeDoubleScaled(bookProfitPrice, decimalPlaces);
                        }
                        break;
                    case 33:
                        if (limitLoss > 0 && limitLoss > 0)
                        {
                            data = ByteConverter.encodeDoubleScaled(limitLoss, decimalPlaces);
                        }
                        break;
                    case 34:
                        if (stopLossPrice > 0 && stopLossPrice > 0 )
                        {
                            data = ByteConverter.encodeDoubleScaled(stopLossPrice, decimalPlaces);
                        }
                        break;

                    case 35:
                        if ( trailingAmount>0 && trailingAmount>0)
                        {
                            data = ByteConverter.encodeDoubleScaled(trailingAmount, decimalPlaces);
                        }
                        break;
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return data;
    }

    /**
     * Returns the base map unchanged; no advanced price is put into it here.
     */
    @Override
    public HashMap<String, Object> toRequestMap(long comboContractId) {
        return super.toRequestMap(comboContractId);
    }

    /**
     * Checks how book profit, stop loss and limit loss sit around the entry reference and returns
     * the first broken rule. The reference is the market price for a market order, the trigger
     * when one is set outside BIGTRADEPLUS, and otherwise the limit price. It is reached from
     * validateBracketPrices only for NC and BC scrips. Many relative checks are lifted under
     * isBigTradePlus or when orderDetail.productType equals OrderStatus.FullyExecuted. Any
     * exception is logged and treated as a pass.
     */
    public TripleHolder<Boolean, String, OrderField> validatePriceLevels()
    {
        try {

            // The zero and equality checks form one else-if chain. Once a branch matches, even an
            // empty exempted one, the remaining branches are skipped and control moves on to the
            // MyGTD check.
            if (bookProfitPrice == 0 && !isBigTradePlus) {
                return new TripleHolder(false, "Book Profit Price cannot be zero", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
            } else if (stopLossPrice == 0) {
                return new TripleHolder(false, "Stop Loss Price cannot be zero", OrderField.STOP_LOSS_PRICE);
            } else if ((price != 0 && price == stopLossPrice) || price == bookProfitPrice) {
                if (orderDetail.productType == OrderStatus.FullyExecuted || isBigTradePlus) {
                } else {
                    // When the price equals both values, the stop-loss field is the one
                    // highlighted.
                    boolean hasStopLossPriceIssue = price == stopLossPrice;
                    return new TripleHolder(false, "Limit price should not be equal to Book profit price or Stop loss price", hasStopLossPriceIssue ? OrderField.STOP_LOSS_PRICE : OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                }
            } else if (triggerPrice == stopLossPrice || triggerPrice == bookProfitPrice) {
                if (isBigTradePlus) {
                } else {
                    // If the trigger equals only the book profit, TRIGGER_PRICE is highlighted
                    // rather than the book-profit field.
                    boolean hasStopLossPriceIssue = triggerPrice == stopLossPrice;
                    return new TripleHolder(false, "Trigger price should not be equal to Book profit price or Stop loss price", hasStopLossPriceIssue ? OrderField.STOP_LOSS_PRICE : OrderField.TRIGGER_PRICE);
                }
            } else if (price == 0 && (feed.getMarketPrice() == stopLossPrice || feed.getMarketPrice() == bookProfitPrice)) {
                if (orderDetail.productType == OrderStatus.FullyExecuted) {
                } else {

                    boolean hasStopLossPriceIssue = feed.getMarketPrice() == stopLossPrice;
                    return new TripleHolder(false, "Market price should not be equal to Book profit price or Stop loss price", hasStopLossPriceIssue ? OrderField.STOP_LOSS_PRICE : OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                }
            }

            // Runs after the chain, so it applies even when an earlier branch was exempted.
            if (validity == Validity.MyGTD && limitLoss == 0) {
                return new TripleHolder<Boolean, String, OrderField>(false, "In MyGTD order Limit loss to field cannot be zero", OrderField.LIMIT_LOSS);
            }


            // A side other than BUY, SELL or SAM skips every directional rule and passes.
            switch (side) {
                // A buy needs the target above the entry and the stop loss below it. The
                // book-profit checks form one else-if chain keyed on order kind. So the
                // book-profit versus stop-loss check runs only when the order is neither a market
                // order nor a triggered non-BIGTRADEPLUS order, and the limit-price check did not
                // fire.
                case BUY:
                    if (price == 0 && triggerPrice == 0) {
                        // Under BigTradePlus, a book profit of 0 counts as unset and skips this
                        // check.
                        if ((bookProfitPrice < feed.getMarketPrice() && !isBigTradePlus) || (isBigTradePlus && bookProfitPrice != 0.0 && bookProfitPrice < feed.getMarketPrice())) {

                            if (!(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should be greater than the Market Price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                            }
                        }

                    } else if (triggerPrice > 0 && (bigTradeType != ProductType.BIGTRADEPLUS)) {
                        // Triggered orders outside BIGTRADEPLUS compare the target with the
                        // trigger, then with the limit price, then with the market price, stopping
                        // at the first failure.
                        if (bookProfitPrice < triggerPrice) {

                            return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should be greater than the Trigger Price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                        } else if (orderDetail.productType != OrderStatus.FullyExecuted && bookProfitPrice < price) {

                            return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should be greater than the Limit Price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                        } else if (bookProfitPrice < feed.getMarketPrice() && !(orderDetail.productType == OrderStatus.FullyExecuted)) {

                            return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should be greater than the Market Price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                        }
                    } else if ((orderDetail.productType != OrderStatus.FullyExecuted && bookProfitPrice < price && !isBigTradePlus) || (isBigTradePlus && bookProfitPrice != 0.0 && bookProfitPrice < price && orderDetail.productType != OrderStatus.FullyExecuted)) {

                        return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should be greater than the Limit Price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                    } else if ((bookProfitPrice < stopLossPrice && !isBigTradePlus) || (isBigTradePlus && bookProfitPrice != 0.0 && bookProfitPrice < stopLossPrice)) {

                        return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should be greater than the StopLoss Price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                    }

                    // FullyExecuted skips stop-loss placement entirely. Otherwise the reference
                    // again follows order kind: market price, else trigger, else limit price.
                    if (!(orderDetail.productType == OrderStatus.FullyExecuted)) {
                        if (price == 0 && triggerPrice == 0) {
                            if (stopLossPrice > feed.getMarketPrice()) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Stop loss price should be less than the Market Price.", OrderField.STOP_LOSS_PRICE);
                            }
                        } else if (triggerPrice > 0) {
                            if (stopLossPrice > triggerPrice) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Stop loss price should be less than the Trigger Price.", OrderField.STOP_LOSS_PRICE);
                            }
                        } else if (stopLossPrice > price) {
                            return new TripleHolder<Boolean, String, OrderField>(false, "Stop loss price should be less than the Limit Price.", OrderField.STOP_LOSS_PRICE);
                        }
                    }
                    // On a buy the limit loss must be at or below the stop loss. With a stop loss
                    // of 95, a limit loss of 94 passes and 96 fails; 0 means unset.
                    if (limitLoss != 0 && limitLoss > stopLossPrice && !isBigTradePlus) {

                        return new TripleHolder<Boolean, String, OrderField>(false, "Limit loss price should be less than the Stop loss price.", OrderField.LIMIT_LOSS);
                    }
                    // Catches a negative stop loss; 0 was already rejected by the opening chain.
                    if (stopLossPrice <= 0) {

                        return new TripleHolder<Boolean, String, OrderField>(false, "Stop loss price should not be zero.", OrderField.STOP_LOSS_PRICE);
                    }
                    if (limitLoss < 0 && !isBigTradePlus) {

                        return new TripleHolder<Boolean, String, OrderField>(false, "Limit loss price should not be less than.", OrderField.LIMIT_LOSS);
                    }

                    /* Require a gap of more than 0.5% between book profit and stop loss prices */
                    if (bigTradeType != ProductType.BIGTRADEPLUS) {

                        // The threshold is 0.5% of the stop loss. With a stop loss of 100 it is
                        // 0.5, so a book profit of 100.5 fails (gap 0.5) and 100.6 passes. A book
                        // profit of 0 skips the check.
                        if ((bookProfitPrice != 0) && ((bookProfitPrice - stopLossPrice) <= (0.5 * stopLossPrice) / 100)) {
                            return new TripleHolder<Boolean, String, OrderField>(false, "A Difference of more than 0.5% should be maintain  between Book profit price & Stop loss Price.", OrderField.STOP_LOSS_PRICE);
                        }
                    }
                    break;
                // SELL and SAM share one rule set that mirrors the buy case: target below the
                // entry, stop loss above it.
                case SELL:
                case SAM:
                    // A negative target would satisfy every less-than check below, so it is
                    // rejected up front.
                    if (bookProfitPrice < 0) {

                        return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should not be less than zero.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                    }

                    if (price == 0 && triggerPrice == 0) {
                        // Outside BigTradePlus the ternary reduces to bookProfitPrice > market
                        // price. Under BigTradePlus, a book profit of 0 is treated as unset.
                        if ((!isBigTradePlus ? bookProfitPrice > feed.getMarketPrice() : false) || (isBigTradePlus && bookProfitPrice != 0.0 && bookProfitPrice > feed.getMarketPrice())) {

                            if (!(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should be less than the Market price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                            }
                        }

                    } else if (triggerPrice > 0 && (bigTradeType != ProductType.BIGTRADEPLUS)) {
                        if (bookProfitPrice > triggerPrice) {

                            return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should be less than the Trigger price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                        }
                    } else if (bookProfitPrice > price) {
                        // This branch is taken whenever the book profit exceeds the limit price.
                        // For FullyExecuted it returns nothing, yet it still skips the stop-loss
                        // comparison in the next branch.
                        if (!(orderDetail.productType == OrderStatus.FullyExecuted)) {
                            return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should be less than the Limit price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                        }
                    } else if ((bookProfitPrice > stopLossPrice)) {

                        return new TripleHolder<Boolean, String, OrderField>(false, "Book profit price should be less than the StopLoss Price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                    }
                    // Mirror of the buy placement: the stop loss must reach at least the market,
                    // trigger or limit price, depending on order kind. FullyExecuted skips it.
                    if (!(orderDetail.productType == OrderStatus.FullyExecuted)) {
                        if (price == 0 && triggerPrice == 0) {
                            if (stopLossPrice < feed.getMarketPrice() && !(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Stop loss price should be greater than the Market price.", OrderField.STOP_LOSS_PRICE);
                            }
                        } else if (triggerPrice > 0) {
                            if (stopLossPrice < triggerPrice) {

                                return new TripleHolder<Boolean, String, OrderField>(false, "Stop loss price should be greater than the Trigger price.", OrderField.STOP_LOSS_PRICE);
                            }
                        } else if (stopLossPrice < price) {

                            return new TripleHolder<Boolean, String, OrderField>(false, "Stop loss price should be greater than the Limit price.", OrderField.STOP_LOSS_PRICE);
                        }
                    }
                    // 0 was already rejected by the opening chain; this catches a negative stop
                    // loss.
                    if (stopLossPrice <= 0) {

                        return new TripleHolder<Boolean, String, OrderField>(false, "Limit loss price should not be 0.", OrderField.STOP_LOSS_PRICE);
                    }


                    // On a sell the limit loss caps the stop loss. With a limit loss of 105, a
                    // stop loss of 104 passes and 106 fails; a limit loss of 0 skips the check.
                    if (limitLoss != 0 && stopLossPrice > limitLoss) {

                        return new TripleHolder<Boolean, String, OrderField>(false, "Stop loss price should be less than Limit Loss to Price in case of Sell/Short Sell orders.", OrderField.STOP_LOSS_PRICE);
                    }
                    /* Require a gap of more than 0.5% between book profit and stop loss prices */
                    if (bigTradeType != ProductType.BIGTRADEPLUS) {

                        // There is no book-profit guard here, so an unset book profit of 0 always
                        // leaves a wide gap. A stop loss of 200 gives a threshold of 1.0: a book
                        // profit of 199 fails (gap 1.0) and 198.9 passes.
                        if ((stopLossPrice - bookProfitPrice) <= (0.5 * stopLossPrice) / 100) {

                            return new TripleHolder<Boolean, String, OrderField>(false, "A Difference of more than 0.5% should be maintain  between Book profit price & Stop loss Price.", OrderField.STOP_LOSS_PRICE);
                        }
                    }
                    break;

            }


            // A pass here carries a null message and OrderField.NONE, unlike validateOrder's empty
            // message and null field.
            return new TripleHolder<Boolean, String, OrderField>(true,null,OrderField.NONE);

        } catch (Exception e) {
            // After logging, control falls through to the passing return below.
            LogHelper.logError("BKTValidaion","BKTValidaion"+e.getMessage());
        }

        return new TripleHolder<Boolean, String, OrderField>(true,null,OrderField.NONE);

    }

    /**
     * The main bracket check called from validateOrder. For NF and BF scrips, or any BigTradePlus
     * order, it checks the contract first. It then places the stop loss and book profit around the
     * current market price (CMP), the limit price or the trigger. Next, for every scrip, it
     * rejects equal prices and passes NC and BC scrips on to validatePriceLevels. It returns the
     * first broken rule; an exception yields a failure with a null message.
     */
    public TripleHolder<Boolean, String, OrderField> validateBracketPrices(Context ctx) {
        try {
            // Scrips on other exchanges skip this whole block unless the order is BigTradePlus.
            if (scrip.getExchange().getValue() == Exchanges.NF.getValue() || scrip.getExchange().getValue() == Exchanges.BF.getValue() || isBigTradePlus) {
                if (!isBigTradePlus) {
                    // Outside BigTradePlus the scrip is cast to IDerScrip; a scrip that does not
                    // implement it throws and is reported as a failure by the catch below. An
                    // option (CA, CE, PA or PE) passes only if its display name is NIFTY or
                    // BANKNIFTY, ignoring case, or its scrip code is FINNIFTY.
                    if ((((IDerScrip) scrip).getOptionType() == OptionType.CA || ((IDerScrip) scrip).getOptionType() == OptionType.CE || ((IDerScrip) scrip).getOptionType() == OptionType.PA || ((IDerScrip) scrip).getOptionType() == OptionType.PE)//option scrips
                            && !(scrip.getDisplayName(ctx).equalsIgnoreCase("NIFTY") || scrip.getDisplayName(ctx).equalsIgnoreCase("BANKNIFTY")
                            || scrip.getScripCode().equalsIgnoreCase("FINNIFTY")))//any option except NIFTY, BANKNIFTY and FINNIFTY
                    {
                        return new TripleHolder<Boolean, String, OrderField>(false, "BigTrade Plus is not allowed for this options contract.", OrderField.BIGTRADE);
                    }
                }

                // Bracket orders are rejected on BF, while other order varieties go on to the
                // price checks.
                if (scrip.getExchange() == Exchanges.BF && orderVariety == OrderType.Bracket)
                {
                    return new TripleHolder<Boolean, String, OrderField>(false, "Bracket Order is not allowed for this selected contract.", OrderField.ACTION);
                }

                // A stop loss is required in this block for both sides; 0 or below fails before
                // any side-specific rule.
                if (stopLossPrice <= 0) {
                    return new TripleHolder(false, "StopLoss Price should be greater than Zero", OrderField.STOP_LOSS_PRICE);
                } else if (side == OrderSide.BUY) {


                    // A FullyExecuted order whose validity is BIGTRADEPLUS only needs its stop
                    // loss at or below a set book profit. All CMP, limit and trigger checks are
                    // skipped for it.
                    if (orderDetail.productType == OrderStatus.FullyExecuted && orderDetail.validity == ProductType.BIGTRADEPLUS) {
                        if (bookProfitPrice > 0 && stopLossPrice > bookProfitPrice) {
                            return new TripleHolder<Boolean, String, OrderField>(false, "StopLoss Price should be less than book profit price.", OrderField.STOP_LOSS_PRICE);
                        }
                    } else {
                        // A market order needs the stop loss strictly below CMP and a set book
                        // profit strictly above it. For example, with CMP 500, a stop loss of 490
                        // and book profit of 510 pass, but a stop loss of 500 fails. A CMP of 0
                        // skips both checks.
                        if (price == 0 && triggerPrice == 0) {
                            if (feed.getMarketPrice() != 0 && stopLossPrice >= Double.parseDouble(String.valueOf(feed.getMarketPrice())) && !(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "StopLoss Price should be less than CMP", OrderField.STOP_LOSS_PRICE);
                            } else if (bookProfitPrice > 0 && feed.getMarketPrice() != 0 && bookProfitPrice <= Double.parseDouble(String.valueOf(feed.getMarketPrice()))) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Book Profit Price should be greater than CMP", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                            }

                        } else if (price > 0.0 && feed.getMarketPrice() != 0 && price < feed.getMarketPrice()) {
                            // With the limit below CMP, the stop loss may not exceed the limit and
                            // the book profit may not fall below it, except for FullyExecuted.
                            if (stopLossPrice > price && !(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "StopLoss Price should be less than limit price.", OrderField.STOP_LOSS_PRICE);
                            } else if (bookProfitPrice > 0 && bookProfitPrice < price && !(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Book Profit Price should be greater than limit price", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                            }
                        } else if (price > 0.0 && triggerPrice == 0 && feed.getMarketPrice() != 0 && price > feed.getMarketPrice()) {
                            // With the limit above CMP and no trigger, the stop loss is held to
                            // CMP instead of the limit, with no FullyExecuted exemption. A limit
                            // exactly at CMP matches neither branch.
                            if (feed.getMarketPrice() != 0 && stopLossPrice > feed.getMarketPrice()) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "StopLoss Price should be less than CMP.", OrderField.STOP_LOSS_PRICE);
                            } else if (bookProfitPrice > 0 && bookProfitPrice < price && !(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Book Profit Price should be greater than limit price", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                            }
                        }


                        // trigger price is added in buy order case

                        if (price > 0 && triggerPrice > 0) {

                            // A price and trigger together are checked only under BIGTRADEPLUS,
                            // where the book profit may not be below the limit.
                            if (bigTradeType == ProductType.BIGTRADEPLUS) {

                                if (bookProfitPrice > 0 && bookProfitPrice < price && !(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                    return new TripleHolder<Boolean, String, OrderField>(false, "Book Profit Price should be greater than limit price", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                                }
                            }
                        }

                        // Strict: with a trigger of 200, a stop loss of 199.95 passes and 200
                        // fails.
                        if (triggerPrice > 0 && bigTradeType == ProductType.BIGTRADEPLUS) {
                            if (stopLossPrice >= triggerPrice) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "StopLoss Price should be less than trigger price.", OrderField.STOP_LOSS_PRICE);
                            }
                        }
                    }
                }


                //SELL/sHORT sELL POSITION

                else {
                    // Every side other than BUY takes this mirrored branch. The FullyExecuted
                    // BIGTRADEPLUS case only needs the stop loss at or above a set book profit.
                    if (orderDetail.productType == OrderStatus.FullyExecuted && orderDetail.validity == ProductType.BIGTRADEPLUS) {
                        if (bookProfitPrice > 0 && stopLossPrice < bookProfitPrice) {
                            return new TripleHolder<Boolean, String, OrderField>(false, "StopLoss Price should be greater than book profit price.", OrderField.STOP_LOSS_PRICE);
                        }
                    } else {
                        // An order with no limit price, triggered or not, checks book profit and
                        // limit loss against CMP, but checks the stop loss only when there is no
                        // trigger. These are else-ifs, so the daily-range check on limit loss runs
                        // only after the CMP checks pass.
                        if (price == 0) {
                            if (bookProfitPrice > 0 && feed.getMarketPrice() != 0 && bookProfitPrice >= Double.parseDouble(String.valueOf(feed.getMarketPrice()))) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Book Profit Price should be less than CMP", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                            } else if (feed.getMarketPrice() != 0 && stopLossPrice <= Double.parseDouble(String.valueOf(feed.getMarketPrice())) && triggerPrice == 0) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "StopLoss Price should be greater than CMP", OrderField.STOP_LOSS_PRICE);
                            } else if (limitLoss > 0 && feed.getMarketPrice() != 0 && limitLoss <= Double.parseDouble(String.valueOf(feed.getMarketPrice()))) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Limitloss Price should be greater than CMP", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                            } else if (feed.getCircuitLow() != 0 && feed.getCircuitHigh() != 0) {
                                if (limitLoss > 0 && feed.getCircuitLow() > 0 && feed.getCircuitHigh() > 0) {
                                    // Inclusive at both ends, and applied only when the limit loss
                                    // is set and both circuit limits are positive.
                                    boolean isLLPriceInLimit = (limitLoss >= Float.valueOf(feed.getDailyLow())) && (limitLoss <= Float.valueOf(feed.getDailyHigh()));
                                    if (!isLLPriceInLimit) {

                                        return new TripleHolder<Boolean, String, OrderField>(false, "Limitloss Price should be within the Daily Price Range.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                                    }
                                }
                            }

                        } else if ((price > 0 && feed.getMarketPrice() != 0 && price < feed.getMarketPrice() && triggerPrice == 0)) {

                            // With the limit below CMP and no trigger, the stop loss must be at
                            // least CMP and the book profit at most the limit. Both are waived for
                            // FullyExecuted.
                            if (feed.getMarketPrice() != 0 && stopLossPrice < feed.getMarketPrice() && !(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "StopLoss Price should be greater than CMP", OrderField.STOP_LOSS_PRICE);
                            } else if (bookProfitPrice > 0 && bookProfitPrice > price && !(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Book Profit Price should be less than limit price", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                            }
                        } else if ((price > 0 && feed.getMarketPrice() != 0 && price > feed.getMarketPrice())) {
                            // With the limit above CMP, triggered or not, the stop loss must reach
                            // the limit with no FullyExecuted exemption. A limit exactly at CMP
                            // matches neither branch.
                            if (stopLossPrice < price) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "StopLoss Price should be greater than limit price", OrderField.STOP_LOSS_PRICE);
                            } else if (bookProfitPrice > 0 && bookProfitPrice > price && !(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Book Profit Price should be less than limit price", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                            }
                        }

                        if (price > 0 && triggerPrice > 0) {

                            // Mirror of the buy rule: under BIGTRADEPLUS, a set book profit may
                            // not exceed the limit.
                            if (bigTradeType == ProductType.BIGTRADEPLUS && bookProfitPrice > 0 && bookProfitPrice > price && !(orderDetail.productType == OrderStatus.FullyExecuted)) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "Book Profit Price should be less than limit price", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                            }
                        }

                        if (triggerPrice > 0 && bigTradeType == ProductType.BIGTRADEPLUS) {
                            // Strict, as on a buy: a stop loss equal to the trigger fails.
                            if (stopLossPrice <= triggerPrice) {
                                return new TripleHolder<Boolean, String, OrderField>(false, "StopLoss Price should be greater than trigger price.", OrderField.STOP_LOSS_PRICE);
                            }
                        }
                    }
                }
            }

            // Runs for every scrip once the exchange block passes. Equal prices fail only when
            // both values are set, and a limit equal to a price is waived for FullyExecuted.
            if (bookProfitPrice > 0 && stopLossPrice > 0 && bookProfitPrice == stopLossPrice) {
                return new TripleHolder(false, "Book profit price & Stop loss Price can not be equal, For Bracket Buy/Sell Order.", OrderField.STOP_LOSS_PRICE);
            } else if (price > 0 && stopLossPrice > 0 && !(orderDetail.productType == OrderStatus.FullyExecuted) && price == stopLossPrice) {
                return new TripleHolder(false, "StopLoss Price should not be equal to limit price.", OrderField.STOP_LOSS_PRICE);
            } else if (price > 0 && bookProfitPrice > 0 && !(orderDetail.productType == OrderStatus.FullyExecuted) && price == bookProfitPrice) {
                return new TripleHolder(false, "Book profit Price should not be equal to limit price.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
            } else if (scrip.getExchange().getValue() == Exchanges.NC.getValue() || scrip.getExchange().getValue() == Exchanges.BC.getValue()) {
               // For NC and BC scrips, the result of the ordering and gap rules is returned only
               // when it fails; otherwise the method goes on to its passing return.
               TripleHolder<Boolean, String, OrderField> bracketValidateMsg = validatePriceLevels();
               if(!bracketValidateMsg.getFirst()){
                  return bracketValidateMsg;
               }
            }

        } catch (Exception e) {

            // After logging, returns a failure carrying a null message and OrderField.NONE.
            LogHelper.logError("MPAndroidChart","PriceVaidation"+e.getMessage()+"-->"+e.getStackTrace());
            return new TripleHolder<Boolean, String, OrderField>(false, null,OrderField.NONE);
        }
        return new TripleHolder<Boolean, String, OrderField>(true, null,OrderField.NONE);
    }


    /**
     * Writes the base state first, then four prices in the order the Parcel constructor reads
     * them; triggerPrice2 and tslPrice are not written. Any change to this order or count must be
     * matched in that constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        // If a write throws, the remaining values are skipped and the exception is logged.
        try {
            out.writeDouble(bookProfitPrice);
            out.writeDouble(limitLoss);
            out.writeDouble(stopLossPrice);
            out.writeDouble(trailingAmount);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Whichever object was written, this creator always rebuilds a BracketPlusTsl through its
     * Parcel constructor.
     */
    public static final Parcelable.Creator<BracketPlusTsl> CREATOR = new Parcelable.Creator<BracketPlusTsl>() {

        @Override
        public BracketPlusTsl createFromParcel(Parcel parcel) {
            return new BracketPlusTsl(parcel);
        }

        @Override
        public BracketPlusTsl[] newArray(int size) {
            // Returns an array of the given size with every entry null.
            return new BracketPlusTsl[size];
        }
    };

    /**
     * Reads the base state through super(in), then the four prices in writeToParcel's order.
     * Fields not read, such as tslPrice and triggerPrice2, keep their initializer value of 0,
     * since initializers run after the super call.
     */
    public AbstractAdvancedOrder(Parcel in) {
        super(in);

        try {
            bookProfitPrice = in.readDouble();
            limitLoss = in.readDouble();
            stopLossPrice = in.readDouble();
            trailingAmount = in.readDouble();
        } catch (Exception e) {
            // A read failure is logged, and any price not yet read stays 0.
            ExceptionLogger.logException(e);
        }
    }
}
