/*
 * Single callback reporting the result of an order action, with its id, message, code and the
 * order involved.
 */
package app.order2;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;

public interface OrderCallback {
    void onOrderAction(String action, String orderId, String message, String code, IEquityOrder order);
}
