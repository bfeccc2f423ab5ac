/*
 * Groups trade fields as public members; Serializable lets a record be written with Java object
 * serialization.
 */
package trading;

import java.io.Serializable;

public class TradeRecord implements Serializable {
    public int segment;
    public long lastTradeTime;
    public String remark;
    public int lotSize;
    public int tickSize;
    public float ratio;
    public short flags;
}
