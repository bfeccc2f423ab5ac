/*
 * Contract for an order that builds its request parameters, checks its own eligibility and submits
 * itself, reporting results through OrderCallback; it is Parcelable so orders can pass between
 * screens.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine;

import android.content.Context;
import android.os.Parcelable;

import app.codec.TripleHolder;
import app.mf.form.FormField;
import app.mf.form.TransactionType;

import java.util.HashMap;

public interface IOrder extends Parcelable {

    HashMap<String, Object> buildParams(Context context);

    void placeOrder(Context context, OrderCallback cb);

    TripleHolder<Boolean, String, FormField> validate(Context context, OrderCallback cb);

    TransactionType getOrderType();
}
