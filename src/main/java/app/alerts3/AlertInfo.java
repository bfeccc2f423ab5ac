package app.alerts3;

import app.util.ExceptionLogger;

import org.json.JSONObject;

/**
 * Holds one alert record read from JSON. Every field, including the price and the flags, is kept
 * as text.
 */
public class AlertInfo {
    private String alertId;
    private String customerId;
    private String scripCode;
    private String symbol;
    private String exchange;
    private String price;
    private String condition;
    private String channelOut;
    private String triggered;
    private String triggeredDateTime;
    private String insertedDateTime;
    private String updatedDateTime;
    private String visible;
    private String priceComment;

    /**
     * All keys are read inside one try block. A missing key stops reading at that point, so that
     * field and every later one stay null while earlier ones are kept. The exception is only
     * logged and never reaches the caller.
     */
    public AlertInfo(JSONObject jsonObject){
        try {
            alertId = jsonObject.getString("ID");
            customerId = jsonObject.getString("CUSTOMERID");
            scripCode = jsonObject.getString("SCRIPCODE");
            symbol = jsonObject.getString("SYMBOL");
            exchange = jsonObject.getString("EXCHANGE");
            price = jsonObject.getString("PRICE");
            condition = jsonObject.getString("CONDITION");
            channelOut = jsonObject.getString("CHANNELOUT");
            triggered = jsonObject.getString("ISTRIGGERED");
            triggeredDateTime = jsonObject.getString("TRIGGEREDDATETIME");
            insertedDateTime = jsonObject.getString("INSERTEDDATETIME");
            updatedDateTime = jsonObject.getString("UPDATEDDATETIME");
            visible = jsonObject.getString("ISVISIBLE");
            priceComment = jsonObject.getString("PRICECOMMENT");
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    public String getAlertId() {
        return alertId;
    }
    /** The channels the alert goes out on, comma-separated (e.g. "email,sms"). */
    public String getChannelOut() {
        return channelOut;
    }
    /** The note the user attached to the alert. */
    public String getMessage() {
        return priceComment;
    }
    public String getCondition() {
        return condition;
    }
    public String getPriceComment() {
        return priceComment;
    }
    public String getAlertIdValue(){
        return alertId;
    }

    public String isVisible() {
        return visible;
    }

    public String getPrice() {
        return price;
    }
}
