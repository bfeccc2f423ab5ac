/*
 * Mutable holder for one order's inputs: instrument or scheme, side, type, product, exchange,
 * prices kept as strings, and quantity. A single static listener shared by all tickets receives
 * order events.
 */
package app.trading;

import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.ProductType;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;

public class OrderTicket {
    public PortfolioModel portfolio;
    public IScrip scrip;
    public ISchemeDetails schemeDetails;
    public int selectedIndex= -1;
    public int segment;
    public OrderSide orderSide;
    public OrderType orderType;
    public ProductType orderProduct;
    public String exchange = "";
    public String orderNumber;
    public String remarks = "";
    public String validity;
    /**
     * Prices stay as text, with defaults "0" for the trigger, "0.00" for the last price and empty
     * for the limit.
     */
    public String triggerPrice = "0";
    public String lastPrice="0.00";
    public String limitPrice="";
    public int quantity = 0;
    // Quantity a research call suggests for the order form.
    public String presetQuantity;
    public boolean confirmed = false;
    public String productType;
    /**
     * Static, so setCallback replaces the listener for every ticket at once.
     */
    public static OrderListener callback;
    public static void setCallback(OrderListener callback) {
        OrderTicket.callback = callback;
    }

}
