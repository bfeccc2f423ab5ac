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
}
