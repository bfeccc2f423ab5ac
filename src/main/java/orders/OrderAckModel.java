package orders;

/**
 * Order acknowledgement read by NotificationHelper. exchAckCode selects the status shown, and
 * ExDateTime is multiplied by 1000 before formatting, so it holds seconds.
 */
public class OrderAckModel {
    public long ExDateTime;
    public String OrderQty;
    public String OrderPrice;
    /**
     * Starts empty rather than null, so toString prints '' when the field is unset.
     */
    public String OrderType = "";
    public int buySell;
    public String errMsg;
    public int exchAckCode;
    public String exchange;
    public long expiryDate;
    public float TradePrice;
    public int strikePrice;
    public String optionType;
    public String scripSymbol;
    public String skOrderId;
    public String skToken;


    @Override
    public String toString() {
        return "OrderAckModel{" +
                "exchange='" + exchange + '\'' +
                ", exchAckCode=" + exchAckCode +
                ", skOrderId='" + skOrderId + '\'' +
                ", scripSymbol='" + scripSymbol + '\'' +
                ", BuySell=" + buySell +
                ", OrderQty='" + OrderQty + '\'' +
                ", OrderPrice='" + OrderPrice + '\'' +
                ", TradePrice=" + TradePrice +
                ", ExDateTime=" + ExDateTime +
                ", errMsg='" + errMsg + '\'' +
                ", OrderType='" + OrderType + '\'' +
                ", skToken='" + skToken + '\'' +
                ", expiryDate=" + expiryDate +
                ", strikePrice=" + strikePrice +
                ", optionType='" + optionType + '\'' +
                '}';
    }
}
