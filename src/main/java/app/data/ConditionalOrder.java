/*
 * Gson model for one conditional order record, mapping upper-case JSON keys onto private fields
 * that are read only through getters, so values arrive by deserialization.
 */
package app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConditionalOrder {

    @Expose
    @SerializedName("ID")
    private String id;
    @Expose
    @SerializedName("SCRIPCODE")
    private String scripCode;

    @Expose
    @SerializedName("SYMBOL")
    private String symbol;
    @Expose
    @SerializedName("EXCHANGE")
    private String exchange;

    /**
     * Price is kept as the raw JSON string; nothing in this class parses it as a number.
     */
    @Expose
    @SerializedName("PRICE")
    private String price;
    /**
     * A primitive, so a missing CONDITION key reads as 0, the same as a sent 0; ISTRIGGERED
     * likewise defaults to false.
     */
    @Expose
    @SerializedName("CONDITION")
    private int condition;
    @Expose
    @SerializedName("ISTRIGGERED")
    private boolean triggered;
    /**
     * Boxed Long, so a missing or null key leaves null rather than 0, and unboxing it without a
     * check throws.
     */
    @Expose
    @SerializedName("TRIGGEREDDATETIME")
    private Long triggeredDateTime;

    @Expose
    @SerializedName("INSERTEDDATETIME")
    private Long insertedDateTime;


    public int getCondition() {
        return condition;
    }

    public String getExchange() {
        return exchange;
    }

    public String getId() {
        return id;
    }

    public Long getInsertedDateTime() {
        return insertedDateTime;
    }

    public boolean isTriggered() {

        return triggered;
    }

    public String getPrice() {

        return price;
    }

    public String getScripCode() {
        return scripCode;
    }

    public String getSymbol() {
        return symbol;
    }

    public Long getTriggeredDateTime() {
        return triggeredDateTime;
    }

    public String getPriceComment() {
        return priceComment;
    }

    @Expose
    @SerializedName("PRICECOMMENT")
    private String priceComment;
}
