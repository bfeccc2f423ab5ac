package app.model;

import com.zenmera.genericmodule.CommonModels.IScrip;

public class OrderRequest {
    public String orderType;
    public IScrip scrip;
    public float quantity;
    public float price;
    public String remarks = "";
    /**
     * Stays -1 until a caller assigns an id. Remarks start empty rather than null.
     */
    public int orderId = -1;
    /**
     * Live quote of the order's scrip, set by OrderModelUpdater from the feed: the last price and
     * the one before it, the last price as shown, the change as shown and its colour (-1 until a
     * feed arrives, which keeps the layout's colour).
     */
    public float currentPrice, prevPrice;
    public String currentPriceText = "", changeText = "";
    public int changeColor = -1;
}
