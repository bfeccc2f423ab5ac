/*
 * Builds order objects for each OrderType through a singleton created on first use. createDetail
 * bundles the scrip, type, action, side, product and validity into an OrderDetail that starts as
 * OrderStatus.NewOrder. createOrder makes a new order bound to a callback. createOrderFromDetail
 * rebuilds an order from an existing detail. Both choose the order class from the OrderType value.
 */
package app.order2;

import android.content.Context;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketPlusTsl;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.TSLOrder;
import com.zenmera.genericmodule.CommonModels.IScrip;

public class OrderFactory {
    private static OrderFactory instance;

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static OrderFactory getInstance() {
        if (instance == null) {
            instance = new OrderFactory();
        }
        return instance;
    }

    /**
     * The parameter named orderSide carries the OrderType, and side carries the OrderSide.
     */
    public final OrderDetail createDetail(IScrip scrip,
                                          OrderType orderSide, OrderAction action,
                                          OrderSide side, ProductType type, Validity validity) {
        return new OrderDetail(scrip, orderSide, action, side, type, validity, OrderStatus.NewOrder);
    }

    public final AbstractOrder createOrder(Context context, OrderCallback callback, OrderType orderSide) {
        AbstractOrder newOrder = null;

        // OrderType.COVER matches no case, so it yields null, as does a null type, which throws
        // NullPointerException instead.
        switch (orderSide) {
            case Normal:
                newOrder = new NormalOrder(context, callback);
                break;
            case Bracket:
                newOrder = new BracketOrder(context, callback);
                break;
            case BracketTSL:
                newOrder = new BracketPlusTsl(context, callback);
                break;
            case TSL:
                newOrder = new TSLOrder(context, callback);
                break;
        }
        return newOrder;
    }

    public final IEquityOrder createOrderFromDetail(Context context, OrderDetail detail) {
        AbstractOrder newOrder = null;
        // Same mapping as createOrder, read from detail.orderSide; COVER again yields null.
        switch (detail.orderSide) {
            case Normal:
                newOrder = new NormalOrder(context, detail);
                break;
            case Bracket:
                newOrder = new BracketOrder(context, detail);
                break;
            case BracketTSL:
                newOrder = new BracketPlusTsl(context, detail);
                break;
            case TSL:
                newOrder = new TSLOrder(context, detail);
                break;
        }
        return newOrder;
    }
}
