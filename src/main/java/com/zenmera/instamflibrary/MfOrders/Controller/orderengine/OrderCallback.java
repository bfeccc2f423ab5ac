/*
 * Receives the outcome of validating an order and of submitting it, including the submitted order.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine;

import app.codec.TripleHolder;
import app.mf.form.FormField;

public interface OrderCallback {
    void onValidationResult(TripleHolder<Boolean, String, FormField> result);
    void onOrderResult(String orderid, String error, String portfolio, IOrder order);
}
