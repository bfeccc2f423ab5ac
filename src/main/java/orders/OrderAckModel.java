/*
 * Plain holder for one order acknowledgement, filled through its setters or public fields.
 * NotificationHelper reads it: exchAckCode picks the status, exchange picks the segment, skOrderId
 * becomes a notification id, and OrderQty, OrderPrice, buySell, OrderType, ExDateTime and errMsg
 * fill the shown text.
 */
package orders;

public class OrderAckModel {
    /**
     * Seconds, since NotificationHelper multiplies it by 1000; zero or less means no date is
     * shown.
     */
    public long ExDateTime;
    public String OrderQty;
    /**
     * Kept as text; NotificationHelper parses it as a double and hides it when it is zero.
     */
    public String OrderPrice;
    /**
     * Starts as an empty string so a missing type adds no MTF suffix; the setter can still store
     * null.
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
    /**
     * Expected to be numeric text, because NotificationHelper parses it with Integer.parseInt for
     * sticky notification ids.
     */
    public String skOrderId;
    public String skToken;


    public String getExchange() {
        return exchange;
    }

    public String getScripSymbol() {
        return scripSymbol;
    }

    public String getSkToken() {
        return skToken;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setExchAckCode(int exchAckCode) {
        this.exchAckCode = exchAckCode;
    }

    public void setSkOrderId(String skOrderId) {
        this.skOrderId = skOrderId;
    }

    public void setScripSymbol(String scripSymbol) {
        this.scripSymbol = scripSymbol;
    }

    public void setBuySell(int buySell) {
        this.buySell = buySell;
    }

    public void setOrderQty(String orderQty) {
        this.OrderQty = orderQty;
    }

    public void setOrderPrice(String orderPrice) {
        this.OrderPrice = orderPrice;
    }

    public void setTradePrice(float tradePrice) {
        this.TradePrice = tradePrice;
    }

    public void setExDateTime(long exDateTime) {
        this.ExDateTime = exDateTime;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setOrderType(String orderType) {
        this.OrderType = orderType;
    }

    public void setSkToken(String skToken) {
        this.skToken = skToken;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setStrikePrice(int strikePrice) {
        this.strikePrice = strikePrice;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }


    /**
     * Lists every field, for logging.
     */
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
