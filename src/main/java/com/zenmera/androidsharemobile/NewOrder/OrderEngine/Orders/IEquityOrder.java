/*
 * Parcelable contract for an equity order: it can be initialised with a context and callback, have
 * its scrip read or replaced, be validated, and report its order type, action, plan type and
 * backing order detail.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders;

import android.content.Context;
import android.os.Parcelable;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.genericmodule.CommonModels.IScrip;

import app.codec.TripleHolder;

import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderField;
import app.order2.OrderType;
import app.order2.ProductType;

import java.util.List;

public interface IEquityOrder extends Parcelable {
    void init(Context context, OrderCallback view);

    IScrip getScrip();

    void setScrip(IScrip scrip);

    /**
     * Each result is a triple of pass flag, message and offending field; validateAll returns a
     * list of such triples.
     */
    TripleHolder<Boolean, String, OrderField> validateOrder(Context context, OrderCallback orderCallback);

    List<TripleHolder<Boolean, String, OrderField>> validateAll(Context context, OrderCallback orderCallback);

    OrderType getOrderType();

    OrderAction getActionType();

    ProductType getPlanType();

    OrderDetail getOrderDetail();
}
