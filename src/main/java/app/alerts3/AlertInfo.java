/*
 * Holds one price alert read from a JSON object whose keys are upper-case names, keeping every
 * value, including flags, prices and timestamps, as a String. The constructor fills all fields at
 * once, and the getters return them unchanged.
 */
package app.alerts3;

import app.util.ExceptionLogger;

import org.json.JSONObject;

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
     * Each key is read on its own: a missing key leaves that field empty and the others are still
     * read.
     */
    public AlertInfo(JSONObject jsonObject){
        // A null jsonObject throws NullPointerException on the first read; it is caught and
        // logged, and every field stays null.
        try {
            alertId = jsonObject.optString("ID");
            customerId = jsonObject.optString("CUSTOMERID");
            scripCode = jsonObject.optString("SCRIPCODE");
            symbol = jsonObject.optString("SYMBOL");
            exchange = jsonObject.optString("EXCHANGE");
            price = jsonObject.optString("PRICE");
            condition = jsonObject.optString("CONDITION");
            channelOut = jsonObject.optString("CHANNELOUT");
            triggered = jsonObject.optString("ISTRIGGERED");
            triggeredDateTime = jsonObject.optString("TRIGGEREDDATETIME");
            insertedDateTime = jsonObject.optString("INSERTEDDATETIME");
            updatedDateTime = jsonObject.optString("UPDATEDDATETIME");
            visible = jsonObject.optString("ISVISIBLE");
            priceComment = jsonObject.optString("PRICECOMMENT");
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
        // Returns the same PRICECOMMENT value as getPriceComment.
        return priceComment;
    }
    public String getCondition() {
        return condition;
    }
    public String getPriceComment() {
        return priceComment;
    }
    /**
     * Returns the same ID value as getAlertId.
     */
    public String getAlertIdValue(){
        return alertId;
    }

    /**
     * Returns the raw ISVISIBLE text rather than a boolean, so callers compare the string
     * themselves.
     */
    public String isVisible() {
        return visible;
    }

    public String getPrice() {
        return price;
    }
}
