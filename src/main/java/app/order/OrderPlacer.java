/*
 * Builds a mutual-fund order through the engine's OrderFactory from a holder record and scheme
 * details, fills in the engine order's fields for its transaction type, and places it. The shared
 * order field is set by createEngineOrder, then read by configureOrder and by placement. So
 * submitOrder must run these steps in that order. A failed configuration is reported to the
 * caller's callback with empty strings, and the order is not placed.
 */
package app.order;

import android.content.Context;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderHolderInfo;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.AdditionalPurchaseOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.FlexiInvestOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.PurchaseOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.RedeemOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SwitchOrder;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.TransactionType;

import app.util.ExceptionLogger;
import app.order2.OrderAction;

import app.codec.TripleHolder;

public class OrderPlacer implements OrderCallback {

    Context context;
    IOrder order;
    OrderHolderInfo holderInfo;
    TransactionType transactionType;
    MFProfile profile;
    OrderAction orderAction;
    ExchangeSource executionMode;
    SchemeDetailInfo schemeDetail;
    long timeoutMillis;
    String remark;
    boolean immediate;
    String reference;

    /**
     * The holder info must not be null, since the transaction type and channel are read from it at
     * once. The timeout argument is multiplied by 1000, so an argument of 30 is stored as 30000.
     */
    public OrderPlacer(Context c, SchemeDetailInfo schemeDetail, OrderHolderInfo holderInfo, long timeoutMillis, String remark, boolean immediate, String reference) {
        this.context = c;
        this.holderInfo = holderInfo;
        this.schemeDetail = schemeDetail;
        this.transactionType = holderInfo.orderType;
        this.profile = MFProfile.getInstance();
        // Every instance passes CANCEL as the order action to the factory; nothing in this class
        // changes it.
        this.orderAction = OrderAction.CANCEL;
        this.executionMode = holderInfo.channel;
        this.timeoutMillis = timeoutMillis * 1000L;
        this.remark = remark;
        this.immediate = immediate;
        this.reference = reference;
    }

    /**
     * Casts the engine order to the concrete class for the given type. If the factory returned a
     * different class, the ClassCastException is caught and the method returns false. If
     * createEngineOrder has not run yet, the order is null and the method also returns false. A
     * type with no case here leaves the order unchanged and returns true.
     */
    public boolean configureOrder(TransactionType type) {
        try {
            switch (type) {
                case FRESH_PURCHASE:
                    PurchaseOrder purchaseOrder = (PurchaseOrder) this.order;
                    purchaseOrder.txnId = String.valueOf(holderInfo.orderNumber);
                    purchaseOrder.amount = holderInfo.amount;
                    purchaseOrder.folioNumber = holderInfo.reference;
                    // Fresh and additional purchases take the reinvest flag from the holder's
                    // status. The other types are fixed to Growth.
                    purchaseOrder.reinvestFlag = holderInfo.status.getValue();
                    purchaseOrder.euinFlag = 1;
                    purchaseOrder.investorType = 1;
                    purchaseOrder.paymentMode = 1;
                    // The remark given to the constructor becomes the exchange number. Only the
                    // two purchase types receive it.
                    purchaseOrder.exchangeNo = remark;
                    break;

                case SIP:
                case XSIP:
                    SIPOrder sipOrder = (SIPOrder) this.order;
                    sipOrder.txnId = String.valueOf(holderInfo.orderNumber);
                    sipOrder.amount = holderInfo.amount;
                    sipOrder.reinvestFlag = DividendOption.Growth.getValue();
                    sipOrder.euinFlag = 1;
                    sipOrder.investorType = 1;
                    sipOrder.paymentMode = 1;
                    // SIP and XSIP share this branch. The stored value is the timeout already
                    // scaled by 1000, the hold flag is the constructor's immediate flag, and the
                    // reason is its reference string.
                    sipOrder.cancelSipStartDate = timeoutMillis;
                    sipOrder.isOnHold = immediate;
                    sipOrder.cancelReason = reference;
                    break;

                case REDEEM:
                    RedeemOrder redeemOrder = (RedeemOrder) this.order;
                    // Redemption sets redeemAmount instead of amount, sets the minimum-redeem
                    // flag, and sets no payment mode or folio.
                    redeemOrder.txnId = String.valueOf(holderInfo.orderNumber);
                    ((RedeemOrder) this.order).redeemAmount = holderInfo.amount;
                    ((RedeemOrder) this.order).reinvestFlag = DividendOption.Growth.getValue();
                    ((RedeemOrder) this.order).euinFlag = 1;
                    ((RedeemOrder) this.order).investorType = 1;
                    ((RedeemOrder) this.order).minRedeemFlag = 1;
                    break;

                case ADDITIONAL_PURCHASE:
                    AdditionalPurchaseOrder additionalPurchaseOrder = (AdditionalPurchaseOrder) this.order;
                    additionalPurchaseOrder.txnId = String.valueOf(holderInfo.orderNumber);
                    additionalPurchaseOrder.amount = holderInfo.amount;
                    additionalPurchaseOrder.folioNumber = holderInfo.reference;
                    additionalPurchaseOrder.reinvestFlag = holderInfo.status.getValue();
                    additionalPurchaseOrder.euinFlag = 1;
                    additionalPurchaseOrder.investorType = 1;
                    additionalPurchaseOrder.paymentMode = 1;
                    additionalPurchaseOrder.exchangeNo = remark;
                    break;

                case SOP:
                    FlexiInvestOrder flexiInvestOrder = (FlexiInvestOrder) this.order;
                    // This order type uses orderId rather than txnId. Its amount is forced to 0,
                    // and the holder's amount goes into sipAmount instead.
                    flexiInvestOrder.orderId = String.valueOf(holderInfo.orderNumber);
                    flexiInvestOrder.amount = 0L;
                    flexiInvestOrder.sipAmount = holderInfo.amount;
                    flexiInvestOrder.reinvestFlag = DividendOption.Growth.getValue();
                    flexiInvestOrder.euinFlag = 1;
                    flexiInvestOrder.investorType = 1;
                    flexiInvestOrder.paymentMode = 1;
                    break;

                case SWITCH:
                    SwitchOrder switchOrder = (SwitchOrder) this.order;
                    // Switch orders get the same common fields as SIP orders, with no folio,
                    // exchange number or SIP-specific values.
                    switchOrder.txnId = String.valueOf(holderInfo.orderNumber);
                    switchOrder.amount = holderInfo.amount;
                    switchOrder.reinvestFlag = DividendOption.Growth.getValue();
                    switchOrder.euinFlag = 1;
                    switchOrder.investorType = 1;
                    switchOrder.paymentMode = 1;
                    break;
            }
            return true;
        } catch (Exception e) {
            // Any failure, including a wrong cast or a null order, is logged and reported by returning false.
            ExceptionLogger.logException(e);
        }
        return false;
    }

    public void submitOrder(OrderCallback cb) {
        //NOTE: Submit the order
        createEngineOrder(cb);
        // Configuration uses the transaction type captured in the constructor, so every call
        // configures the same type.
        if (!configureOrder(transactionType)) {
            // Reported as the engine reports a request that fails: no order id, no description.
            cb.onOrderResult("", "", "", order);
            return;
        }
        // Runs only when configuration succeeded; configureOrder logs exceptions and returns
        // false instead of rethrowing them.
        order.placeOrder(context, cb);
    }

    public void createEngineOrder(OrderCallback cb) {
        // Replaces any existing order with a new one on each call. The callback given here goes to
        // the factory, and submitOrder passes the same callback to placeOrder.
        order = new OrderFactory().createOrder(context, holderInfo.getMode(), transactionType, schemeDetail, cb, profile, orderAction, executionMode, holderInfo);
    }

    /**
     * Does nothing. submitOrder gives the engine the caller's callback rather than this object, so
     * results arrive there.
     */
    @Override
    public void onOrderResult(String orderid, String error, String portfolio, IOrder order) {

    }

    /**
     * Does nothing. Validation results are not handled by this object.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> tripleHolder) {

    }
}
