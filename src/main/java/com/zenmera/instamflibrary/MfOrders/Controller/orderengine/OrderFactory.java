/*
 * Turns a transaction type into the matching order object, passing each one the holding, profile,
 * scheme details, order action and exchange source. Only REDEEM and SWITCH orders also get the
 * holder info; every other case passes null in that slot. Any failure is logged and turned into a
 * null result, so callers get either an order or null.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine;

import android.content.Context;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.AdditionalPurchaseOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.FlexiInvestOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.PurchaseOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.RedeemOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SwitchOrder;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.mf.form.ExchangeSource;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;

import app.util.ExceptionLogger;
import app.order2.OrderAction;

public class OrderFactory {
    /**
     * Returns null when the type has no case here or when a constructor throws. The exception is
     * logged and swallowed, so callers must check the result for null.
     */
    public final IOrder createOrder(Context context, HoldingForm holdingInfo, TransactionType transactionType, SchemeDetailInfo schemeDetailInfo, OrderCallback orderCallback, MFProfile mfProfile, OrderAction orderAction, ExchangeSource exchangeSource, OrderHolderInfo orderHolderInfo) {
        try {
            // A null transactionType makes this switch throw a NullPointerException, which the
            // catch below logs before null is returned.
            switch (transactionType) {
                case FRESH_PURCHASE:
                    return new PurchaseOrder(holdingInfo, mfProfile, schemeDetailInfo, orderAction, exchangeSource, null);
                case ADDITIONAL_PURCHASE:
                    return new AdditionalPurchaseOrder(holdingInfo, mfProfile, schemeDetailInfo, orderAction, exchangeSource, null);
                case REDEEM:
                    // REDEEM and SWITCH are the only cases that pass orderHolderInfo through.
                    return new RedeemOrder(holdingInfo, mfProfile, schemeDetailInfo, orderAction, exchangeSource, orderHolderInfo);
                case SIP:
                // SIP and XSIP build the same class, so the type itself is passed on as the first
                // argument.
                case XSIP:
                    return new SIPOrder(transactionType, holdingInfo, mfProfile, schemeDetailInfo, orderAction, exchangeSource, null);
                case SOP:
                    return new FlexiInvestOrder(holdingInfo, mfProfile, schemeDetailInfo, orderAction, exchangeSource, null);
                case SWITCH:
                    return new SwitchOrder(holdingInfo, mfProfile, schemeDetailInfo, orderAction, exchangeSource, orderHolderInfo);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Reached when no case matched or a constructor threw.
        return null;

    }
}
