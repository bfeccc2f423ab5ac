package app.data;

import ad.a_2;
import ad.c_2;

/**
 * Has getters only and no setters. Each field is annotated with the upper-case key it is paired
 * with.
 */
public class ConditionalOrder {

    @a_2
    @c_2("ID")
    private String id;
    @a_2
    @c_2("SCRIPCODE")
    private String scripCode;

    @a_2
    @c_2("SYMBOL")
    private String symbol;
    @a_2
    @c_2("EXCHANGE")
    private String exchange;

    @a_2
    @c_2("PRICE")
    private String price;
    @a_2
    @c_2("CONDITION")
    private int condition;
    @a_2
    @c_2("ISTRIGGERED")
    private boolean triggered;
    /**
     * The timestamps are boxed Long and can be null. condition and triggered are primitives and
     * default to 0 and false.
     */
    @a_2
    @c_2("TRIGGEREDDATETIME")
    private Long triggeredDateTime;

    @a_2
    @c_2("INSERTEDDATETIME")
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

    @a_2
    @c_2("PRICECOMMENT")
    private String priceComment;
}
