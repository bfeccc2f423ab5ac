/*
 * Turns trading report rows into order objects for an order dialog and decides which rows still
 * count as open. It also folds child-order details into their parent rows, attaches IScrip
 * instances to rows, and recomputes price and P&L fields from FeedOrder ticks. The class holds no
 * fields; the update methods change the models and lists the caller passes in, in place. The DPSR,
 * currency, commodity and equity-order feed and colour methods find rows through scrip fields that
 * the assign methods set, so those must run first. The child-mapping methods write the summary,
 * bracket-leg and statusNow/statusPrev fields that the open tests and order builders read, so they
 * also come first.
 */
package app.process

import android.app.Activity
import analytics.FirebaseTracker
import androidx.core.content.ContextCompat
import app.codec.AppConfig
import app.model.DerivativeTrade
import app.model.EquityNetPositionReportModel
import app.model.EquityOrder
import app.model.OrderBook
import app.model.OrderDetail2
import app.model.OrderHistory
import app.model.OrderSummary
import app.model.PnlCalculator
import app.model.ScripDetails
import app.order2.OrderAction
import app.order2.OrderCallback
import app.order2.OrderFactory
import app.order2.OrderSide
import app.order2.OrderStatus
import app.order2.OrderType
import app.order2.OrderUtils
import app.order2.ProductType
import app.order2.Validity
import app.service.AppHelper2
import app.util.AesGcmCipher
import app.util.ExceptionLogger
import app.util.LogHelper
import app.util.ThemeManager
import app.util.UserSession
import app.util.ViewUtils2
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder
import com.zenmera.androidsharemobile.NewReports.Model.EquityDpsrReportModel
import com.zenmera.androidsharemobile.R
import com.zenmera.genericmodule.CommonModels.IScrip
import com.zenmera.genericmodule.Utils.Exchanges
import java.util.Locale
import kotlin.math.pow

/**
 * Holds no fields, so the instance methods and the companion functions share nothing between
 * calls. Call order matters only through the fields they write on the caller's models.
 */
class OrderModelUpdater {
    /**
     * Builds an IEquityOrder from an OrderDetail2 row. An OrderDetail is constructed with
     * OrderAction.CANCEL, row values are copied onto it, and OrderFactory turns it into the
     * concrete order. Any exception from construction, Validity.valueOf, parsing or the factory is
     * logged and the method returns null, which openOrderDialog treats as nothing to show.
     */
    private fun createOrderFromReport(context: Activity, model: OrderDetail2): IEquityOrder? {
        return try {
            // remarks2 goes to Validity.valueOf as it stands, so it must be a name that valueOf
            // accepts, or the whole build ends in the catch.
            val orderDetail = OrderDetail(model.scrip3, model.orderType2, OrderAction.CANCEL, model.transactionType, model.productType, Validity.valueOf(model.remarks2), model.status)
            // Sub-state and state both start at None here, as they do in createOrderFromDpsr.
            orderDetail.orderSubState = OrderStatus.None
            orderDetail.orderState = OrderStatus.None
            orderDetail.orderType = OrderUtils.parseActionType(model.transactionType.toString())
            orderDetail.averagePrice = model.price2
            orderDetail.triggerPrice = model.avgPrice
            orderDetail.stopPrice = model.triggerPrice
            orderDetail.filledQuantity = model.quantity2
            // The status text is upper-cased with Locale.US and searched for PART, so a status
            // whose text contains part in any case counts as partial. Example: quantity2 100 and
            // triggerQty 40 give filledQuantity 60 for a partial row and 100 for any other.
            if (model.status.toString().uppercase(Locale.US).contains("PART")) {
                orderDetail.filledQuantity = model.quantity2 - model.triggerQty
            }
            orderDetail.pendingQuantity = model.triggerQty
            orderDetail.disclosedQuantity = model.lastQty
            orderDetail.symbol = model.orderId2
            orderDetail.priceType = Validity.valueOf(model.remarks2)
            orderDetail.quantity = model.orderTime
            orderDetail.priceText = model.clientId
            orderDetail.exchange = OrderAction.CANCEL
            // The singleton factory picks the concrete order; a throw inside it also lands in the
            // catch below.
            OrderFactory.getInstance().createOrderFromDetail(context, orderDetail)
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
            null
        }
    }

    /**
     * Same build as createOrderFromReport but for OrderBook rows. The product type is always
     * ProductType.NORMAL, and filledQuantity has one more subtracting case.
     */
    private fun createOrderFromCurrencyReport(context: Activity, model: OrderBook): IEquityOrder? {
        return try {
            val orderDetail = OrderDetail(model.scrip4, model.orderType3, OrderAction.CANCEL, model.transactionType, ProductType.NORMAL, Validity.valueOf(model.remarks3), model.status)
            orderDetail.orderSubState = OrderStatus.None
            orderDetail.orderState = OrderStatus.None
            orderDetail.orderType = OrderUtils.parseActionType(model.transactionType.toString())
            orderDetail.averagePrice = model.price3
            orderDetail.triggerPrice = model.avgPrice
            orderDetail.stopPrice = model.triggerPrice
            orderDetail.filledQuantity = model.quantity3
            if (model.status.toString().uppercase(Locale.US).contains("PART")) {
                orderDetail.filledQuantity = model.quantity3 - model.triggerQty
            } else {
                // For rows without PART in the status, quantity3 is reduced by triggerQty only
                // when orderDetail.productType equals OrderStatus.Pending. Otherwise
                // filledQuantity keeps the full quantity3 set above.
                if (orderDetail.productType == OrderStatus.Pending) {
                    orderDetail.filledQuantity = model.quantity3 - model.triggerQty
                }
            }
            orderDetail.pendingQuantity = model.triggerQty
            orderDetail.disclosedQuantity = model.lastQty
            orderDetail.symbol = model.orderId3
            orderDetail.priceType = Validity.valueOf(model.remarks3)
            orderDetail.quantity = model.orderTime
            orderDetail.priceText = model.clientId
            orderDetail.exchange = OrderAction.CANCEL
            OrderFactory.getInstance().createOrderFromDetail(context, orderDetail)
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
            null
        }
    }

    /**
     * Builds an order from an EquityOrder row. The order type comes from OrderType.fromString on
     * the trigger text and the product from orderType5. Bracket, trailing and GTD extras are
     * copied only for the trigger or validity that uses them. Errors are logged and give null.
     */
    private fun createOrderFromEquityBook(context: Activity, model: EquityOrder): IEquityOrder? {
        return try {
            val orderDetail = OrderDetail(model.scrip, OrderType.fromString(model.trigger.toString()), OrderAction.CANCEL, model.side, model.orderType5, Validity.valueOf(model.validity), model.status)
            // Filled quantity is orderQty minus the remaining qty when productType equals
            // PartlyExecuted or Pending, and the whole orderQty otherwise. Example: orderQty 100
            // and qty 30 give 70 in those two cases and 100 in any other.
            if (orderDetail.productType == OrderStatus.PartlyExecuted) {
                orderDetail.filledQuantity = model.orderQty - model.qty
            } else if (orderDetail.productType == OrderStatus.Pending) {
                orderDetail.filledQuantity = model.orderQty - model.qty
            } else {
                orderDetail.filledQuantity = model.orderQty
            }
            orderDetail.averagePrice = model.price5
            orderDetail.triggerPrice = model.marketPrice
            orderDetail.disclosedQuantity = model.orderTime
            orderDetail.priceText = model.symbol
            orderDetail.pendingQuantity = model.qty
            orderDetail.symbol = model.remarks5
            // The GTD date is copied from tradeId only when validity matches MyGTD ignoring case;
            // other validities leave gtdDate untouched.
            if (model.validity.equals(Validity.MyGTD.toString(), ignoreCase = true)) {
                orderDetail.gtdDate = model.tradeId
            }
            // Bracket and BracketTSL both copy the leg price, stop loss and target into
            // marketPrice, dayHigh and dayLow. BracketTSL and TSL also put the row's stopLoss into
            // closePrice. Other triggers set none of these.
            if (model.trigger.toString().equals(OrderType.Bracket.toString(), ignoreCase = true)) {
                orderDetail.marketPrice = model.bracketLegs.price
                orderDetail.dayHigh = model.bracketLegs.stopLoss
                orderDetail.dayLow = model.bracketLegs.target
            } else if (model.trigger.toString().equals(OrderType.BracketTSL.toString(), ignoreCase = true)) {
                orderDetail.marketPrice = model.bracketLegs.price
                orderDetail.dayHigh = model.bracketLegs.stopLoss
                orderDetail.dayLow = model.bracketLegs.target
                orderDetail.closePrice = model.stopLoss
            } else if (model.trigger.toString().equals(OrderType.TSL.toString(), ignoreCase = true)) {
                orderDetail.closePrice = model.stopLoss
            }
            if (model.bracketLegs != null) {
                // For a fully executed parent whose leg carries a child id that is neither empty
                // nor the text 0, priceText switches from the symbol to that child id and
                // pendingQuantity is forced to 0. mapEquityChildOrders fills childOrderId from the
                // child's symbol.
                if (model.status == OrderStatus.FullyExecuted && model.bracketLegs.childOrderId != "0" && model.bracketLegs.childOrderId.isNotEmpty()) {
                    orderDetail.priceText = model.bracketLegs.childOrderId
                    orderDetail.pendingQuantity = 0L
                }
            } else {
                orderDetail.priceText = model.symbol
            }
            orderDetail.exchange = OrderAction.CANCEL
            OrderFactory.getInstance().createOrderFromDetail(context, orderDetail)
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
            null
        }
    }

    /**
     * Builds an order from an OrderHistory row. Quantities follow the same partial/pending rule as
     * the equity book. When mapChildOrderBooks has attached a summary, the child id, market price
     * and day low come from it. Unlike its siblings it returns from inside the try and falls
     * through to null only after logging.
     */
    private fun createOrderFromDpsr(context: Activity, model: OrderHistory): IEquityOrder? {
        var orderDetail: OrderDetail? = null
        try {
            orderDetail = OrderDetail(model.scrip, model.orderType4, OrderAction.CANCEL, model.transactionType, model.productType, Validity.valueOf(model.validity), model.status)
            orderDetail.priceText = model.scripCode
            orderDetail.orderType = OrderUtils.parseActionType(model.transactionType.toString())
            orderDetail.averagePrice = model.price4
            orderDetail.triggerPrice = model.lastPrice
            orderDetail.stopPrice = model.avgPrice
            // Example: quantity4 100 and filledQty 25 give filledQuantity 75 when productType
            // equals PartlyExecuted or Pending, and 100 otherwise; pendingQuantity below then
            // takes filledQty, 25.
            if (orderDetail.productType == OrderStatus.PartlyExecuted) {
                orderDetail.filledQuantity = model.quantity4 - model.filledQty
            } else if (orderDetail.productType == OrderStatus.Pending) {
                orderDetail.filledQuantity = model.quantity4 - model.filledQty
            } else {
                orderDetail.filledQuantity = model.quantity4
            }
            orderDetail.disclosedQuantity = model.tradeTime
            orderDetail.symbol = model.clientCode
            orderDetail.series = model.platform.toString()
            orderDetail.pendingQuantity = model.filledQty
            orderDetail.exchange = OrderAction.CANCEL
            orderDetail.priceType = Validity.valueOf(model.validity)
            orderDetail.quantity = model.lotSize
            orderDetail.orderSubState = OrderStatus.None
            orderDetail.orderState = OrderStatus.None
            // The summary is written by mapChildOrderBooks; without it, priceText keeps scripCode
            // as set above.
            if (model.summary != null) {
                if (model.status == OrderStatus.FullyExecuted && model.summary.childOrderId != "0" && model.summary.childOrderId.isNotEmpty()) {
                    orderDetail.priceText = model.summary.childOrderId
                    orderDetail.pendingQuantity = 0L
                }
                // Side is read from the first letter of the parsed action type's text. B takes the
                // summary's openPrice; S takes closePrice once the row is fully executed and
                // openPrice before that. Both use limitPrice as dayLow, and any other first letter
                // sets neither field.
                if (orderDetail.orderType.toString().startsWith("B")) {
                    orderDetail.marketPrice = model.summary.openPrice
                    orderDetail.dayLow = model.summary.limitPrice
                } else if (orderDetail.orderType.toString().startsWith("S")) {
                    if (model.status == OrderStatus.FullyExecuted) {
                        orderDetail.marketPrice = model.summary.closePrice
                    } else {
                        orderDetail.marketPrice = model.summary.openPrice
                    }
                    orderDetail.dayLow = model.summary.limitPrice
                }
            } else {
                orderDetail.priceText = model.scripCode
            }
            orderDetail.exchange = OrderAction.CANCEL
            return OrderFactory.getInstance().createOrderFromDetail(context, orderDetail)
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
        return null
    }

    /**
     * Exactly four statuses count as open: Pending, PartlyExecuted, Triggered and AfterHour.
     * OrderBook and OrderDetail2 rows are judged by this test alone.
     */
    private fun isOpenStatus(status: OrderStatus): Boolean {
        return status == OrderStatus.Pending || status == OrderStatus.PartlyExecuted || status == OrderStatus.Triggered || status == OrderStatus.AfterHour
    }

    /**
     * An equity row is open in two cases. Either its status is one of the four open statuses and
     * its trigger is Normal, Bracket, TSL or BracketTSL, or it is a FullyExecuted Bracket or
     * BracketTSL parent, not BIGTRADEPLUS, whose statusPrev or statusNow still shows a working
     * state. Those two fields come from mapEquityChildOrders. Example: a completed Bracket parent
     * with positive accountId and a Pending child gets statusNow Pending and counts as open.
     */
    private fun isOpenEquityOrder(model: EquityOrder): Boolean {
        if (model.status == OrderStatus.Pending || model.status == OrderStatus.PartlyExecuted || model.status == OrderStatus.Triggered || model.status == OrderStatus.AfterHour || model.status == OrderStatus.FullyExecuted) {
            // The outer check differs from isOpenStatus only by FullyExecuted, which goes on to
            // the bracket test below; every other status returns false.
            if (isOpenStatus(model.status) && (model.trigger == OrderType.Normal || model.trigger == OrderType.Bracket || model.trigger == OrderType.TSL || model.trigger == OrderType.BracketTSL)) {
                return true
            } else {
                if (model.status == OrderStatus.FullyExecuted && (model.trigger == OrderType.Bracket || model.trigger == OrderType.BracketTSL)) {
                    // The working states are InProcess, Pending, NotSentToExch, PartlyExecuted,
                    // Triggered and AfterHour, in either field. A parent whose two fields both
                    // hold some other value, such as Cancelled or Rejected, stays closed.
                    if (model.orderType5 != ProductType.BIGTRADEPLUS && (model.statusPrev == OrderStatus.InProcess || model.statusPrev == OrderStatus.Pending || model.statusPrev == OrderStatus.NotSentToExch || model.statusPrev == OrderStatus.PartlyExecuted || model.statusPrev == OrderStatus.Triggered || model.statusPrev == OrderStatus.AfterHour || model.statusNow == OrderStatus.InProcess || model.statusNow == OrderStatus.Pending || model.statusNow == OrderStatus.NotSentToExch || model.statusNow == OrderStatus.PartlyExecuted || model.statusNow == OrderStatus.Triggered || model.statusNow == OrderStatus.AfterHour)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Used for OrderHistory rows. It applies the same open statuses as isOpenStatus but accepts
     * only the Normal or Bracket types, so TSL and BracketTSL rows never count as open here.
     */
    private fun isOpenNormalOrBracket(status: OrderStatus, type: OrderType): Boolean {
        return (status == OrderStatus.Pending || status == OrderStatus.PartlyExecuted || status == OrderStatus.Triggered || status == OrderStatus.AfterHour) && (type == OrderType.Normal || type == OrderType.Bracket)
    }

    /**
     * Chooses the builder by the runtime class of model and, when a build succeeds, initialises
     * the order with the context and callback. Rows of any other class, and builds that return
     * null, do nothing and never reach listener.
     */
    fun openOrderDialog(context: Activity, model: Any, listener: OrderCallback) {
        var orderModel: IEquityOrder? = null
        if (model is EquityOrder) {
            orderModel = createOrderFromEquityBook(context, model)
        } else if (model is OrderHistory) {
            orderModel = createOrderFromDpsr(context, model)
        } else if (model is OrderBook) {
            orderModel = createOrderFromCurrencyReport(context, model)
        } else if (model is OrderDetail2) {
            orderModel = createOrderFromReport(context, model)
        }
        if (orderModel != null) {
            orderModel.init(context, listener)
        }
    }

    /**
     * Routes the same four row classes to their open tests; any other object counts as not open.
     */
    fun isOpenOrder(model: Any): Boolean {
        return when (model) {
            is EquityOrder -> {
                isOpenEquityOrder(model)
            }
            is OrderHistory -> {
                isOpenNormalOrBracket(
                    model.status,
                    model.orderType4
                )
            }
            is OrderBook -> {
                isOpenStatus(model.status)
            }
            is OrderDetail2 -> {
                isOpenStatus(model.status)
            }
            else -> {
                false
            }
        }
    }

    /**
     * Opens the pledge web flow. It picks the action and title from the flag, builds a
     * pipe-separated customer detail string and encrypts its UTF-8 bytes with AesGcmCipher. It
     * then hands the URL and parameter string to openWebView and logs one analytics event for the
     * chosen direction.
     */
    fun launchEdisPledge(context: Activity, unPledge: Boolean) {
        val action: String
        val title: String
        // true maps to action UNPLEDGE with title Pledge to Dp; false maps to PLEDGE with title Dp
        // To Pledge.
        if (unPledge) {
            action = "UNPLEDGE"
            title = "Pledge to Dp"
        } else {
            action = "PLEDGE"
            title = "Dp To Pledge"
        }
        // Fields are KEY=value pairs joined by | in a fixed order: LOGINID, CUSTOMERID,
        // TXNREQUESTID, ACTION, IPADDRESS, CHANNEL, TIMEDIFF. Only the last field has no trailing
        // |, and TXNREQUESTID is always 0.
        var custDetails = "LOGINID=" + UserSession.getInstance().loginId + "|"
        custDetails += "CUSTOMERID=" + UserSession.getInstance().customerId + "|"
        custDetails += "TXNREQUESTID=" + "0" + "|"
        custDetails += "ACTION=$action|"
        custDetails += "IPADDRESS=192.168.1.1|"
        custDetails += "CHANNEL=MOBAND|"
        custDetails += "TIMEDIFF=" + AppConfig.getInstance().timeDiff
        LogHelper.logError("dptopledge", custDetails)
        val custByte = AesGcmCipher.encryptWithKey(custDetails.toByteArray(Charsets.UTF_8), "<EDIS_KEY>", "<EDIS_IV>")
        // Whatever encryptWithKey returns is inserted through string templating as the custDtls
        // field, followed by an IV field with a constant value, joined by & as in a query string.
        val custDtls = "custDtls=$custByte&IV=12"
        val redictUrl = "https://trade.example/edis/edisService.jsp?"
        LogHelper.logError("dptopledge", "$redictUrl$custDtls")
        // The URL ending in ? and the custDtls string are passed as separate arguments; how they
        // are combined or sent is decided inside openWebView.
        AppHelper2.getInstance().openWebView(context, title, redictUrl, custDtls, null)
        // The event is logged after openWebView returns, with no parameters; only its name differs
        // between the two directions.
        if (unPledge) {
            FirebaseTracker.getInstance(context).logEventWithParams("equity_pledge_to_dp", null)
        } else {
            FirebaseTracker.getInstance(context).logEventWithParams("equity_dp_to_pledge", null)
        }
    }

    /**
     * Folds each child order into every parent whose trigger text contains Bracket and whose
     * productCode equals the child's symbol, ignoring case. The child's leg details are copied
     * onto parent.bracketLegs, then statusNow, statusPrev and the price and quantity fields are
     * rewritten by one of several rules. Unmatched parents stay as they were, and later matching
     * children overwrite what earlier ones wrote. One exception stops all remaining children.
     */
    fun mapEquityChildOrders(equityOrderParentList: ArrayList<EquityOrder>, equityOrderChildList: ArrayList<EquityOrder>) {
        try {
            equityOrderChildList.forEach { equityOrderChild ->
                val matchedAlerts = equityOrderParentList.mapNotNull { if (it.trigger.toString().contains("Bracket") && it.productCode.equals(equityOrderChild.symbol.toString(), ignoreCase = true)) it else null }
                matchedAlerts.forEach {
                    // copy the child leg's details onto the parent's bracket legs
                    it.bracketLegs.childOrderId = equityOrderChild.symbol
                    it.bracketLegs.tradePrice = equityOrderChild.tradePrice
                    it.bracketLegs.exchangeRef = equityOrderChild.exchangeOrderId
                    it.bracketLegs.placedDate = equityOrderChild.orderTime
                    it.bracketLegs.placedTime = equityOrderChild.exchangeTime
                    it.bracketLegs.qty = equityOrderChild.qty
                    // BIGTRADEPLUS parents are always rewritten, using the child's status and
                    // accountId. Other products are rewritten only when their statusText reads
                    // COMPLETED.
                    if (it.orderType5 == ProductType.BIGTRADEPLUS) {
                        // A rejected child marks both parent states Rejected. It keeps the leg
                        // price as avgFillPrice and the leg target as limitPrice, and puts the
                        // child's qty in filledQtyTotal.
                        if (equityOrderChild.status == OrderStatus.Rejected) {
                            it.statusNow = OrderStatus.Rejected
                            it.statusPrev = OrderStatus.Rejected
                            it.avgFillPrice = it.bracketLegs.price
                            it.triggerPrice = 0.0f
                            it.limitPrice = it.bracketLegs.target
                            it.stopPrice = 0.0f
                            it.executedTime = it.orderQty
                            it.filledQtyTotal = equityOrderChild.qty
                            it.filledTime = it.executedTime
                            it.lastFillTime = 0L
                        } else if (equityOrderChild.accountId > 0) {
                            it.statusNow = equityOrderChild.status
                            if (it.statusNow != OrderStatus.FullyExecuted) {
                                it.statusPrev = OrderStatus.NotSentToExch
                            } else {
                                it.statusPrev = OrderStatus.Cancelled
                                if (it.trigger == OrderType.BracketTSL && equityOrderChild.stopLoss == 0.0f) {
                                    it.trigger = OrderType.Bracket
                                }
                            }
                            // A child whose segment is Modify moves its target into the leg price.
                            // For BracketTSL, the parent stop loss is the child's marketPrice plus
                            // its stopLoss when buying and minus it otherwise. Example:
                            // marketPrice 100 and stopLoss 2 give 102 for BUY and 98 for SELL.
                            if (equityOrderChild.segment.equals("Modify", ignoreCase = true)) {
                                it.bracketLegs.price = equityOrderChild.target
                                if (it.trigger == OrderType.BracketTSL) {
                                    if (it.side == OrderSide.BUY) {
                                        it.stopLoss = equityOrderChild.marketPrice + equityOrderChild.stopLoss
                                    } else {
                                        it.stopLoss = equityOrderChild.marketPrice - equityOrderChild.stopLoss
                                    }
                                }
                            }
                            // The leg target is replaced by the child's price5 only when the
                            // child's bracketBase is exactly 0.
                            if (equityOrderChild.bracketBase == 0.0f) {
                                it.bracketLegs.target = equityOrderChild.price5
                            }
                            // A Cancelled statusPrev, set above for a fully executed child, zeroes
                            // both avgFillPrice and the leg price. Otherwise avgFillPrice copies
                            // the leg price.
                            if (it.statusPrev == OrderStatus.Cancelled) {
                                val b = 0.0f
                                it.avgFillPrice = b
                                it.bracketLegs.price = b
                            } else {
                                it.avgFillPrice = it.bracketLegs.price
                            }
                            it.triggerPrice = 0.0f
                            it.limitPrice = it.bracketLegs.target
                            it.stopPrice = it.bracketLegs.tradePrice
                            it.executedTime = it.orderQty
                            it.filledQtyTotal = 0L
                            it.filledTime = it.executedTime
                            it.lastFillTime = it.bracketLegs.qty
                        } else {
                            it.statusPrev = equityOrderChild.status
                            if (it.statusPrev != OrderStatus.FullyExecuted) {
                                it.statusNow = OrderStatus.NotSentToExch
                            } else {
                                it.statusNow = OrderStatus.Cancelled
                                if (it.trigger == OrderType.BracketTSL && equityOrderChild.stopLoss == 0.0f) {
                                    it.trigger = OrderType.Bracket
                                }
                                it.bracketLegs.price = equityOrderChild.price5
                            }
                            it.avgFillPrice = it.bracketLegs.price
                            it.triggerPrice = it.bracketLegs.tradePrice
                            it.limitPrice = it.bracketLegs.target
                            it.stopPrice = 0.0f
                            it.executedTime = it.orderQty
                            it.filledQtyTotal = equityOrderChild.qty
                            it.filledTime = it.executedTime
                            it.lastFillTime = 0L
                        }
                    } else if (it.statusText.uppercase(Locale.US).contains("COMPLETED")) {
                        if (it.accountId > 0) {
                            it.statusNow = equityOrderChild.status
                            if (it.statusNow != OrderStatus.FullyExecuted) {
                                it.statusPrev = OrderStatus.NotSentToExch
                            } else {
                                it.statusPrev = OrderStatus.Cancelled
                            }
                            it.avgFillPrice = it.bracketLegs.price
                            it.triggerPrice = 0.0f
                            it.limitPrice = it.bracketLegs.target
                            it.stopPrice = it.bracketLegs.tradePrice
                            it.executedTime = it.orderQty
                            it.filledQtyTotal = 0L
                            it.filledTime = it.executedTime
                            it.lastFillTime = it.bracketLegs.qty
                        } else {
                            it.statusPrev = equityOrderChild.status
                            if (it.statusPrev != OrderStatus.FullyExecuted) {
                                it.statusNow = OrderStatus.NotSentToExch
                            } else {
                                it.statusNow = OrderStatus.Cancelled
                            }
                            it.avgFillPrice = it.bracketLegs.price
                            it.triggerPrice = it.bracketLegs.tradePrice
                            it.limitPrice = it.bracketLegs.target
                            it.stopPrice = 0.0f
                            it.executedTime = it.orderQty
                            it.filledQtyTotal = it.bracketLegs.qty
                            it.filledTime = it.executedTime
                            it.lastFillTime = 0L
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * Attaches child order details to parent OrderHistory rows. Every parent whose remarks4 equals
     * a child's scripCode gets a new OrderSummary filled from that child. The status pair and
     * two-line display strings are chosen by the child's status and orderCategory. A parent
     * matched by several children keeps the last child's summary, which createOrderFromDpsr later
     * reads.
     */
    fun mapChildOrderBooks(parentList: ArrayList<OrderHistory>, childList: ArrayList<OrderHistory>) {
        try {
            childList.forEach { child ->
                val matchedAlerts = parentList.mapNotNull { if (it.remarks4 == child.scripCode) it else null }
                matchedAlerts.forEach { parent ->
                    parent.summary = OrderSummary()
                    parent.summary.openPrice = child.stopLoss
                    parent.summary.closePrice = child.targetPrice
                    parent.summary.limitPrice = child.trailingStop
                    // childOrderId is the child's scripCode. createOrderFromDpsr uses it as
                    // priceText for fully executed parents unless it is empty or the text 0.
                    parent.summary.childOrderId = child.scripCode
                    parent.summary.netValue = child.avgPrice
                    parent.summary.displayPrice = child.tradeDate
                    parent.summary.buyQty = child.lastQty
                    parent.summary.sellQty = child.marketQty
                    parent.summary.statusSent = child.status
                    // For a Pending child the final state is NotSentToExch and the pending state
                    // keeps Pending. Both display quantities show the child quantity over 0; for
                    // example, quantity4 50 gives the text 50, a newline, then 0.
                    if (parent.summary.statusSent == OrderStatus.Pending) {
                        parent.summary.statusFinal = OrderStatus.NotSentToExch
                        parent.summary.statusPending = parent.summary.statusSent
                        parent.summary.displayQtyTotal = child.quantity4.toString() + "\n" + "0"
                        parent.summary.displayQty = child.quantity4.toString() + "\n" + "0"
                        // Sell-side BIGTRADEPLUS parents show the summary's closePrice on the
                        // first line where other parents show openPrice. The second line is
                        // netValue, which holds the child's avgPrice.
                        if (parent.transactionType == OrderSide.SELL && parent.productType == ProductType.BIGTRADEPLUS) {
                            parent.summary.displayBuy = ViewUtils2.formatString(parent.summary.closePrice.toString(), 2) + "\n" + ViewUtils2.formatFloat(parent.summary.netValue, 2)
                        } else {
                            parent.summary.displayBuy = ViewUtils2.formatString(parent.summary.openPrice.toString(), 2) + "\n" + ViewUtils2.formatFloat(parent.summary.netValue, 2)
                        }
                        parent.summary.displaySell = ViewUtils2.formatString(parent.summary.limitPrice.toString(), 2) + "\n" + ViewUtils2.formatFloat(parent.summary.netValue, 2)
                    } else {
                        // A child with orderCategory P sets the final state to its own status and
                        // the pending state to Cancelled. displayQtyTotal shows the parent
                        // quantity over the child's filledQty, and the sell column shows the
                        // parent's trailingStop over 0.00.
                        if (child.orderCategory == "P") {
                            parent.summary.statusFinal = child.status
                            parent.summary.statusPending = OrderStatus.Cancelled
                            parent.summary.displayQtyTotal = parent.quantity4.toString() + "\n" + child.filledQty.toString()
                            parent.summary.displayQty = parent.quantity4.toString() + "\n" + "0"
                            if (parent.transactionType == OrderSide.SELL && parent.productType == ProductType.BIGTRADEPLUS) {
                                parent.summary.displayBuy = ViewUtils2.formatFloat(parent.summary.closePrice, 2) + "\n" + ViewUtils2.formatFloat(child.avgPrice, 2)
                            } else {
                                parent.summary.displayBuy = ViewUtils2.formatFloat(parent.summary.openPrice, 2) + "\n" + ViewUtils2.formatFloat(child.avgPrice, 2)
                            }
                            parent.summary.displaySell = ViewUtils2.formatFloat(parent.trailingStop, 2) + "\n" + "0.00"
                        } else {
                            // Any other non-pending child swaps that pair: final is Cancelled and
                            // pending holds the child status. The filled quantity moves to
                            // displayQty, and the buy column shows the parent's own targetPrice or
                            // stopLoss over 0.00.
                            parent.summary.statusFinal = OrderStatus.Cancelled
                            parent.summary.statusPending = child.status
                            parent.summary.displayQtyTotal = parent.quantity4.toString() + "\n" + "0"
                            parent.summary.displayQty = parent.quantity4.toString() + "\n" + child.filledQty.toString()
                            if (parent.transactionType == OrderSide.SELL && parent.productType == ProductType.BIGTRADEPLUS) {
                                parent.summary.displayBuy = ViewUtils2.formatFloat(parent.targetPrice, 2) + "\n" + "0.00"
                            } else {
                                parent.summary.displayBuy = ViewUtils2.formatFloat(parent.stopLoss, 2) + "\n" + "0.00"
                            }
                            parent.summary.displaySell = ViewUtils2.formatFloat(parent.summary.limitPrice, 2) + "\n" + ViewUtils2.formatFloat(child.avgPrice, 2)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }
    /**
     * Gives each DPSR report the IScrip whose scripCode equals its isinCode ignoring case, storing
     * it in scripInfo rather than scrip. Reports with no match keep their old value, and when
     * several scrips match one report the last in iScripList wins.
     */
    fun assignScripToDpsrReports(dpsrList: ArrayList<EquityDpsrReportModel>, iScripList: List<IScrip>) {
        try {
            iScripList.forEach {
                val matchedAlerts = dpsrList.mapNotNull { report -> if (report.isinCode.equals(it.scripCode, ignoreCase = true)) report else null }
                matchedAlerts.forEach { model ->
                    model.scripInfo = it
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * Links commodity rows to scrips by comparing the text of the row's updateTime with the text
     * of the scrip's quantity. The match goes into scrip3, which createOrderFromReport and
     * applyFeedColorsToCommodities read.
     */
    fun assignScripToCommodities(commodityList: ArrayList<OrderDetail2>, iScripList: List<IScrip>) {
        try {
            iScripList.forEach {
                val matchedAlerts = commodityList.mapNotNull { x -> if (x.updateTime.toString() == it.quantity.toString()) x else null }
                matchedAlerts.forEach { model ->
                    model.scrip3 = it
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * Currency rows need both that updateTime/quantity text match and an exchange number from
     * clientCode equal to the scrip's exchange value. The match goes into scrip4.
     */
    fun assignScripToCurrencies(currecyList: ArrayList<OrderBook>, iScripList: List<IScrip>) {
        try {
            iScripList.forEach {
                val matchedAlerts = currecyList.mapNotNull { x -> if (x.updateTime.toString() == it.quantity.toString() && Exchanges.getExchangeNumber(x.clientCode).toInt() == it.exchange.value) x else null }
                matchedAlerts.forEach { model ->
                    model.scrip4 = it
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * DPSR order rows match when updateTime equals the scrip quantity converted to Long. The scrip
     * is then used by createOrderFromDpsr and applyFeedColorsToDpsr.
     */
    fun assignScripToDpsrOrders(dpsrList: ArrayList<OrderHistory>, iScripList: List<IScrip>) {
        try {
            iScripList.forEach {
                val matchedAlerts = dpsrList.mapNotNull { x -> if (x.updateTime == it.quantity.toLong()) x else null }
                matchedAlerts.forEach { model ->
                    model.scrip = it
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * Refreshes ScripDetails rows from feed ticks. Rows whose scrip quantity equals a feed's
     * orderStatus take the tick's last price and previous close, and their P&L fields are
     * recomputed through PnlCalculator. Prices pass through ViewUtils2.formatFloat with 2 and are
     * parsed back, and quantities are parsed from text, so non-numeric text throws and stops every
     * remaining feed. A row hit by two feeds ends with the later one.
     */
    fun updateTurnOverFromFeeds(turnOverList: ArrayList<ScripDetails>, orderFeeds: List<FeedOrder>) {
        try {
            orderFeeds.forEach {
                val matchedAlerts = turnOverList.mapNotNull { x -> if (x.scrip.quantity == it.orderStatus) x else null }
                // The old margin is moved into charges before margin takes the new last price, so
                // charges holds the price from the previous tick.
                matchedAlerts.forEach { model ->
                    model.charges = model.margin
                    model.margin = it.lastPrice
                    model.displayStatus = it.formatLastPrice()
                    model.buyAvg = it.previousClose
                    val sumRate = ViewUtils2.formatFloat(model.buyAvg, 2).toFloat()
                    val buyPrice = ViewUtils2.formatFloat(model.sellPrice, 2).toFloat()
                    val buyQty = model.time.toString().toInt().toLong()
                    val buyTotal = model.buyTime.toInt().toLong()
                    val buyValue = model.sellTime.toLong()
                    val sumQty = model.orderNumber.toString().toLong()
                    val high = ViewUtils2.formatFloat(model.ltp, 2).toFloat()
                    val low = ViewUtils2.formatFloat(model.buyPrice, 2).toFloat()
                    var buyAvg = ViewUtils2.formatFloat(model.high, 2).toFloat()
                    val lastPrice = it.lastPrice
                    // Mark-to-market P&L compares buyTotal, buyQty, buyPrice, buyValue, high and
                    // buyAvg against the live lastPrice. The result becomes openQty and is also
                    // added into closeQty.
                    val netFactor = model.multiplier.toFloat() ; var openRate = PnlCalculator.computeMtmPnl(buyTotal, buyQty, buyPrice, buyValue, high, lastPrice, buyAvg, netFactor, sumRate)
                    // normalise negative zero
                    if (openRate == -0.0f) {
                        openRate = 0.0f
                    }
                    // netValue is written before computeCharges, which reads it as an argument, so
                    // this order of steps has to stay.
                    model.netValue = PnlCalculator.differenceByQty(low, sumQty, sumRate) * model.multiplier
                    var buyRate = PnlCalculator.computeRealisedPnl(buyQty, buyPrice, buyValue, high, sumRate, sumQty, 2)
                    var lastRate = PnlCalculator.computeCharges(buyQty, buyValue, low, sumQty, model.netValue, sumRate, low, model.multiplier.toFloat(), 4)
                    lastRate += openRate
                    var deposit = PnlCalculator.computeNetPnl(buyQty, buyPrice, buyValue, high, low, sumQty, 4)
                    // buyAvg is reused to hold the multiplier, which scales realised and net P&L
                    // and is passed to the pnl and pnlPercent helpers.
                    buyAvg = model.multiplier.toFloat()
                    buyRate *= buyAvg
                    val sellRate = deposit * buyAvg
                    model.pnl = PnlCalculator.multiplyByQtyAndRate(buyPrice, buyQty, buyAvg)
                    model.pnlPercent = PnlCalculator.scaleByQtyAndRate(high, buyValue, buyAvg)
                    model.openQty = openRate
                    model.closeQty = lastRate
                    model.buyValue = buyRate
                    model.sellValue = sellRate
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * DerivativeTrade version of the feed update. Stored prices are divided by 10 squared, so a
     * highPrice of 12345 is used as 123.45. The previous taxAmount is kept in hasLoss before the
     * last price replaces it. Results go to buyRate, sellRate, lastRate, closeRate, openRate,
     * netValue and grossValue.
     */
    fun updateTurnOverRowsFromFeeds(turnOverList: ArrayList<DerivativeTrade>, orderFeeds: List<FeedOrder>) {
        try {
            orderFeeds.forEach {
                val matchedAlerts = turnOverList.mapNotNull { x -> if (x.scrip.quantity == it.orderStatus) x else null }
                matchedAlerts.forEach { model ->
                    model.hasLoss = model.taxAmount
                    model.taxAmount = it.lastPrice
                    model.remarks = it.formatLastPrice()
                    var sumRate = it.previousClose
                    model.brokerage = sumRate
                    var buyPrice = model.highPrice / 10.0.pow(2).toFloat()
                    var buyQty = model.tradeId.toString().toInt().toLong()
                    var buyTotal = model.lotQty.toInt().toLong()
                    var buyValue = model.qty
                    val low = model.lowPrice / 10.0.pow(2).toFloat()
                    val high = model.avgPrice / 10.0.pow(2).toFloat()
                    val sumQty = model.orderId.toString().toLong()
                    var buyAvg = model.pnl / 10.0.pow(2).toFloat()
                    val lastPrice = it.lastPrice
                    // Mark-to-market is taken against the live price. Here model.multiplier goes
                    // in directly and the previous close is unrounded, unlike in
                    // updateTurnOverRowsWithRates.
                    var openRate = PnlCalculator.computeMtmPnl(buyTotal, buyQty, buyPrice, buyValue, low, lastPrice, buyAvg, model.multiplier, sumRate)
                    // normalise negative zero
                    if (openRate == -0.0f) {
                        openRate = 0.0f
                    }
                    var netValue = PnlCalculator.differenceByQty(high, sumQty, sumRate) * model.multiplier
                    // openRate is stored on the model before computeCharges, which receives it
                    // back from there.
                    model.openRate = netValue
                    var buyRate = PnlCalculator.computeRealisedPnl(buyQty, buyPrice, buyValue, low, sumRate, sumQty, 4)
                    // netValue is reused to hold the multiplier as Float for computeCharges.
                    netValue = model.multiplier.toFloat()
                    val lastRate = PnlCalculator.computeCharges(buyQty, buyValue, high, sumQty, model.openRate, sumRate, high, netValue, 4)
                    val sellRate = lastRate + openRate
                    val deposit = PnlCalculator.computeNetPnl(buyQty, buyPrice, buyValue, low, high, sumQty, 4)
                    buyAvg = model.multiplier.toFloat()
                    // buyRate keeps MTM alone and sellRate is charges plus MTM. lastRate and
                    // closeRate are realised and net P&L scaled by the multiplier.
                    model.buyRate = openRate
                    model.sellRate = sellRate
                    model.lastRate = buyRate * buyAvg
                    model.closeRate = deposit * buyAvg
                    model.netValue = PnlCalculator.multiplyByQtyAndRate(buyPrice, buyQty, model.multiplier)
                    model.grossValue = PnlCalculator.scaleByQtyAndRate(low, buyValue.toLong(),model.multiplier)
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * Second DerivativeTrade variant. Prices pass through formatFloat with 2 and are parsed back
     * instead of being divided by 100, and the calculators' trailing argument is 2 rather than 4.
     * netValue and grossValue use the plain qty helpers without a multiplier. Only realised P&L is
     * scaled, so closeRate holds unscaled net P&L.
     */
    fun updateTurnOverRowsWithRates(turnOverList: ArrayList<DerivativeTrade>, orderFeeds: List<FeedOrder>) {
        try {
            orderFeeds.forEach {
                val matchedAlerts = turnOverList.mapNotNull { x -> if (x.scrip.quantity == it.orderStatus) x else null }
                matchedAlerts.forEach { model ->
                    model.hasLoss = model.taxAmount
                    model.taxAmount = it.lastPrice
                    model.remarks = it.formatLastPrice()
                    model.brokerage = it.previousClose
                    var sumRate = ViewUtils2.formatFloat(model.brokerage, 2).toFloat()
                    var buyPrice = ViewUtils2.formatFloat(model.highPrice, 2).toFloat()
                    var buyQty = model.tradeId.toString().toInt().toLong()
                    var buyTotal = model.qty
                    val low = ViewUtils2.formatFloat(model.lowPrice, 2).toFloat()
                    val high = ViewUtils2.formatFloat(model.avgPrice, 2).toFloat()
                    val sumQty = model.orderId
                    val multiplier = model.multiplier
                    var openRate = model.pnl
                    model.netValue = PnlCalculator.multiplyByQty(buyPrice, buyQty)
                    model.grossValue = PnlCalculator.scaleByQty(low,buyTotal)
                    // lotQty, qty and pnl go in directly as the total, value and average
                    // arguments. openRate is then set from differenceByQty before computeCharges
                    // reads it.
                    var pnlRate = PnlCalculator.computeMtmPnl(model.lotQty, buyQty, buyPrice, buyTotal, low, it.lastPrice, openRate, multiplier, sumRate)
                    model.openRate = PnlCalculator.differenceByQty(high, sumQty, sumRate)
                    var realisedPnl = PnlCalculator.computeRealisedPnl(buyQty, buyPrice, buyTotal, low, sumRate, sumQty, 2)
                    // normalise negative zero
                    if (pnlRate == -0.0f) {
                        pnlRate = 0.0f
                    }
                    // sumRate, until now the rounded previous close, is reused for charges plus
                    // MTM and ends up in sellRate. Every call that needs the previous close has
                    // already received it.
                    sumRate = PnlCalculator.computeCharges(buyQty, buyTotal, high, sumQty, model.openRate, sumRate, high, model.multiplier, 2) + pnlRate
                    val netPnl = PnlCalculator.computeNetPnl(buyQty, buyPrice, buyTotal, low, high, sumQty, 2)
                    var buyValue = pnlRate
                    model.buyRate = buyValue
                    val lastRate = realisedPnl * multiplier
                    model.lastRate = lastRate
                    model.sellRate = sumRate
                    model.closeRate = netPnl
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * Applies feed ticks to DPSR holdings in two passes. The first matches rows through scrip and
     * recomputes value, margin, day change and return figures from the tick. The second matches
     * through scripInfo and only stores the last price in adjustedValue. Rows with a null scrip or
     * scripInfo are skipped in that pass rather than failing.
     */
    fun updateDpsrFromFeeds(dpsrList: ArrayList<EquityDpsrReportModel>, orderStatusModelList: List<FeedOrder>) {
        try {
            orderStatusModelList.forEach {
                val matchedAlerts = dpsrList.mapNotNull { x -> if (x.scrip != null && x.scrip.quantity == it.orderStatus) x else null }
                // profitLoss holds the latest price, and its previous value is kept in
                // returnPercent before being overwritten. The holding quantity used below is
                // totalValue as Float plus netAmount.
                matchedAlerts.forEach { x ->
                    x.returnPercent = x.profitLoss
                    x.profitLoss = it.lastPrice
                    // marketValue is quantity times price via multiplyByPrice, and totalMargin is
                    // that minus marginRequired. dayChange is percentOf of totalMargin over
                    // marginRequired.
                    x.marketValue = PnlCalculator.multiplyByPrice(x.totalValue.toFloat() + x.netAmount,x.profitLoss)
                    x.totalMargin = (x.marketValue - x.marginRequired)
                    x.dayChange = (PnlCalculator.percentOf(x.totalMargin,x.marginRequired))
                    // Example: totalValue 8 and netAmount 2 give quantity 10. With last price 110
                    // and previous close 100, exposure is 100, totalCharges is 100 / 1100 × 100 ≈
                    // 9.09, ltpChange is 10 and unrealised is 10. These are floating divisions, so
                    // a zero quantity, price or previous close yields infinity or NaN rather than
                    // an exception.
                    x.exposure = (x.profitLoss - it.previousClose) * (x.totalValue.toFloat() + x.netAmount)
                    x.totalCharges = (x.exposure / (it.lastPrice * (x.totalValue.toFloat() + x.netAmount))) * 100
                    x.ltpChange = (x.profitLoss - it.previousClose)
                    x.unrealised = (x.ltpChange / it.previousClose) * 100
                }
            }
            orderStatusModelList.forEach {
                val matchedAlerts = dpsrList.mapNotNull { x -> if (x.scripInfo != null && x.scripInfo.quantity == it.orderStatus) x else null }
                matchedAlerts.forEach { x ->
                    x.adjustedValue = it.lastPrice
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * Links DPSR rows to scrips only when Exchanges.fromReportString recognises seriesName and
     * isinCode equals scripCode with exact case. A match stores the scrip and rewrites seriesName
     * from the scrip's exchange. For exchange BC it also sets scripInfo, which the second pass of
     * updateDpsrFromFeeds uses.
     */
    fun assignScripWithExchangeToDpsrReports(dpsrList: ArrayList<EquityDpsrReportModel>, iScripList: List<IScrip>) {
        try {
            iScripList.forEach {
                val matchedAlerts = dpsrList.mapNotNull { x -> if (Exchanges.fromReportString(x.seriesName) != null && x.isinCode == it.scripCode) x else null }
                matchedAlerts.forEach { model ->
                    model.scrip = it
                    model.seriesName = Exchanges.getExchangeString(it.exchange.value, false)
                    if (it.exchange == Exchanges.BC) {
                        model.scripInfo = it
                    }
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * Carries totalMargin, exposure and dayChange from an older list to the new one for rows whose
     * scrips share a quantity. Rows lacking a scrip on either side are skipped, and every other
     * field keeps the new list's value.
     */
    fun copyOldDpsrValues(dpsrList: ArrayList<EquityDpsrReportModel>, oldDpsrList: ArrayList<EquityDpsrReportModel>) {
        try {
            oldDpsrList.forEach {
                val matchedAlerts = dpsrList.mapNotNull { x ->
                    if (it.scrip != null && x.scrip != null && x.scrip.quantity == it.scrip.quantity) x else null
                }
                matchedAlerts.forEach { model ->
                    model.totalMargin = it.totalMargin
                    model.exposure = it.exposure
                    model.dayChange = it.dayChange
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * For each tick, net positions whose instrument quantity equals orderStatus keep their
     * previous price in dayValue. They take the last price in dayMtm and recompute strike through
     * roundedDelta.
     */
    fun updateNetPositionsFromFeeds(netPositionList: ArrayList<EquityNetPositionReportModel>, orderFeeds: List<FeedOrder>) {
        try {
            orderFeeds.forEach {
                val matchedAlerts = netPositionList.mapNotNull { x -> if (x.instrument.quantity == it.orderStatus) x else null }
                matchedAlerts.forEach { model ->
                    model.dayValue = model.dayMtm
                    model.dayMtm = it.lastPrice
                    // A symbol equal to BIGTRADE uses riskAmount as the reference amount; any
                    // other symbol uses sellAvg.
                    val atm = if (model.symbol == "BIGTRADE") {
                        model.riskAmount
                    } else {
                        model.sellAvg
                    }
                    // A zero last price skips the recompute, so strike keeps its previous value
                    // while dayMtm still becomes 0.
                    if (model.dayMtm != 0.0f) {
                        model.strike = PnlCalculator.roundedDelta(model.netQty.toInt(), atm, model.netValue, model.dayMtm)
                    }
                }
            }
        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * Equity rows match a scrip when isin equals scripCode exactly and the exchange number from
     * series equals the scrip's exchange value. The scrip is then read by
     * createOrderFromEquityBook and applyFeedColorsToEquity.
     */
    fun assignScripToEquityOrders(eqList: ArrayList<EquityOrder>, iScripList: List<IScrip>) {
        try {
            iScripList.forEach {
                val matchedAlerts = eqList.mapNotNull { x -> if (x.isin == it.scripCode && Exchanges.getExchangeNumber(x.series).toInt() == it.exchange.value) x else null }
                matchedAlerts.forEach { model ->
                    model.scrip = it
                }
            }

        } catch (ex: Exception) {
            ExceptionLogger.logException(ex)
        }
    }

    /**
     * Colour helpers reached through the companion named instance. The four functions share one
     * algorithm and differ only in the row class and the scrip field they match on.
     */
    companion object instance {
        /**
         * Updates each equity row from every matching feed. changeText, prevPrice, currentPrice
         * and currentPriceText are always set, and changeColor depends on the sign of the change.
         * Each row is compared with every feed, so the work is rows times feeds, and a row matched
         * by several feeds ends with the last.
         */
        fun applyFeedColorsToEquity(activity: Activity?, orderStatusModelList: List<FeedOrder>?, equityOrderList: List<EquityOrder>?) {
            // A null activity, or a null or empty list, returns at once without touching any row.
            if (activity != null && orderStatusModelList != null && orderStatusModelList.isNotEmpty() && equityOrderList != null && equityOrderList.isNotEmpty()) {
                // Colours are resolved once per call: red, blackRussian and whiteSmoke from
                // resources, and green from the theme attribute feedGreenStyle.
                val red = ContextCompat.getColor(activity, R.color.red)
                val black = ContextCompat.getColor(activity, R.color.blackRussian)
                val white = ContextCompat.getColor(activity, R.color.whiteSmoke)
                val green = AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle)
                equityOrderList.forEach { x ->
                    orderStatusModelList.forEach {
                        // The try sits inside the inner loop, so a failing parse skips only that
                        // row and feed pair and the rest continue.
                        try {
                            if (x.scrip != null && x.scrip.quantity == it.orderStatus) {
                                // The text is a leading space, the change, then the percent in
                                // parentheses. prevPrice takes the old currentPrice before the new
                                // last price replaces it.
                                x.changeText = " " + it.formatChange() + " (" + it.formatChangePercent() + ")"
                                x.prevPrice = x.currentPrice
                                x.currentPrice = it.lastPrice
                                x.currentPriceText = it.formatLastPrice()
                                // A change reported as N/A leaves changeColor as it was; otherwise
                                // the text is parsed to Double. Negative is red and positive is
                                // green. Exactly zero is black when ThemeManager.currentTheme is 0
                                // and white for any other theme; for example, -0.5 gives red and
                                // 0.00 on theme 0 gives black.
                                if (it.formatChange() != "N/A") {
                                    val change = it.formatChange().toDouble()
                                    if (change < 0) {
                                        x.changeColor = red
                                    } else if (change > 0) {
                                        x.changeColor = green
                                    } else {
                                        if (ThemeManager.currentTheme == 0) {
                                            x.changeColor = black
                                        } else {
                                            x.changeColor = white
                                        }
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            ExceptionLogger.logException(ex)
                        }
                    }
                }
            }
        }

        /**
         * Same rules as applyFeedColorsToEquity, for OrderHistory rows matched through the scrip
         * set by assignScripToDpsrOrders.
         */
        fun applyFeedColorsToDpsr(activity: Activity?, orderStatusModelList: List<FeedOrder>?, dpsrOrderList: List<OrderHistory>?) {
            if (activity != null && orderStatusModelList != null && orderStatusModelList.isNotEmpty() && dpsrOrderList != null && dpsrOrderList.isNotEmpty()) {
                val red = ContextCompat.getColor(activity, R.color.red)
                val black = ContextCompat.getColor(activity, R.color.blackRussian)
                val white = ContextCompat.getColor(activity, R.color.whiteSmoke)
                val green = AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle)
                dpsrOrderList.forEach { x ->
                    orderStatusModelList.forEach {
                        try {
                            if (x.scrip != null && x.scrip.quantity == it.orderStatus) {
                                x.changeText = " " + it.formatChange() + " (" + it.formatChangePercent() + ")"
                                x.prevPrice = x.currentPrice
                                x.currentPrice = it.lastPrice
                                x.currentPriceText = it.formatLastPrice()
                                if (it.formatChange() != "N/A") {
                                    val change = it.formatChange().toDouble()
                                    if (change < 0) {
                                        x.changeColor = red
                                    } else if (change > 0) {
                                        x.changeColor = green
                                    } else {
                                        if (ThemeManager.currentTheme == 0) {
                                            x.changeColor = black
                                        } else {
                                            x.changeColor = white
                                        }
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            ExceptionLogger.logException(ex)
                        }
                    }
                }
            }
        }

        /**
         * Same rules for OrderBook rows, matched through scrip4 from assignScripToCurrencies; rows
         * without scrip4 are skipped.
         */
        fun applyFeedColorsToCurrencies(activity: Activity?, orderStatusModelList: List<FeedOrder>?, currencyList: List<OrderBook>?) {
            if (activity != null && orderStatusModelList != null && orderStatusModelList.isNotEmpty() && currencyList != null && currencyList.isNotEmpty()) {
                val red = ContextCompat.getColor(activity, R.color.red)
                val black = ContextCompat.getColor(activity, R.color.blackRussian)
                val white = ContextCompat.getColor(activity, R.color.whiteSmoke)
                val green = AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle)
                currencyList.forEach { x ->
                    orderStatusModelList.forEach {
                        try {
                            if (x.scrip4 != null && x.scrip4.quantity == it.orderStatus) {
                                x.changeText = " " + it.formatChange() + " (" + it.formatChangePercent() + ")"
                                x.prevPrice = x.currentPrice
                                x.currentPrice = it.lastPrice
                                x.currentPriceText = it.formatLastPrice()
                                if (it.formatChange() != "N/A") {
                                    val change = it.formatChange().toDouble()
                                    if (change < 0) {
                                        x.changeColor = red
                                    } else if (change > 0) {
                                        x.changeColor = green
                                    } else {
                                        if (ThemeManager.currentTheme == 0) {
                                            x.changeColor = black
                                        } else {
                                            x.changeColor = white
                                        }
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            ExceptionLogger.logException(ex)
                        }
                    }
                }
            }
        }

        /**
         * Same rules for OrderDetail2 rows, matched through scrip3 from assignScripToCommodities;
         * rows without scrip3 are skipped.
         */
        fun applyFeedColorsToCommodities(activity: Activity?, orderStatusModelList: List<FeedOrder>?, commodityList: List<OrderDetail2>?) {
            if (activity != null && orderStatusModelList != null && orderStatusModelList.isNotEmpty() && commodityList != null && commodityList.isNotEmpty()) {
                val red = ContextCompat.getColor(activity, R.color.red)
                val black = ContextCompat.getColor(activity, R.color.blackRussian)
                val white = ContextCompat.getColor(activity, R.color.whiteSmoke)
                val green = AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle)
                commodityList.forEach { x ->
                    orderStatusModelList.forEach {
                        try {
                            if (x.scrip3 != null && x.scrip3.quantity == it.orderStatus) {
                                x.changeText = " " + it.formatChange() + " (" + it.formatChangePercent() + ")"
                                x.prevPrice = x.currentPrice
                                x.currentPrice = it.lastPrice
                                x.currentPriceText = it.formatLastPrice()
                                if (it.formatChange() != "N/A") {
                                    val change = it.formatChange().toDouble()
                                    if (change < 0) {
                                        x.changeColor = red
                                    } else if (change > 0) {
                                        x.changeColor = green
                                    } else {
                                        if (ThemeManager.currentTheme == 0) {
                                            x.changeColor = black
                                        } else {
                                            x.changeColor = white
                                        }
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            ExceptionLogger.logException(ex)
                        }
                    }
                }
            }
        }
    }
}
