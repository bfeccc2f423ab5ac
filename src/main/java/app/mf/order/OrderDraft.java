/*
 * A mutable holder for one order being prepared on a scrip. It defaults to empty folio and
 * remarks, and index -1 until set.
 */
package app.mf.order;

import com.zenmera.genericmodule.CommonModels.IScrip;

public class OrderDraft {
    public IScrip scrip;
    public boolean selected;
    public byte orderType;
    public float price,quantity;
    public String folioNo = "";
    public String remarks = "";
    public int index = -1;

    public OrderDraft(IScrip scrip, boolean selected) {
        this.scrip = scrip;
        this.selected = selected;
    }
}
