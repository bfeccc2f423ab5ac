/*
 * One snapshot of the derivative/currency order form, filled once through the constructor and read
 * back through getters. The texts are stored as given, with no checks, so nulls and empty strings
 * come back unchanged. Only priceChanged is public and non-final, so it alone can change after
 * construction. CurrencyOrderFormState reuses this class and always passes an empty validityDate.
 */
package app.termsdialog;

/**
 * What the derivative/currency order form held when the user left it, as field texts, so that
 * coming back restores it. priceChanged tells whether the user typed the price.
 */
public class OrderFormState {
    private final String action;
    private final String orderType;
    private final String instrument;
    private final String expiry;
    private final String marketLot;
    private final String quantity;
    private final String price;
    private final String trigger;
    private final String validity;
    /**
     * Empty for every CurrencyOrderFormState.
     */
    private final String validityDate;
    private final String bookProfit;
    private final String stopLoss;
    private final String strike;
    private final String disclosedQty;
    /**
     * Not final, unlike the other fields, so it can be set after the snapshot is built.
     */
    public boolean priceChanged;

    /**
     * Arguments map to fields in declaration order; swapping two String parameters of the same
     * type would compile and silently mix fields.
     */
    public OrderFormState(String action, String orderType, String instrument, String expiry, String marketLot,
                          String quantity, String price, String trigger, String validity, String validityDate,
                          String bookProfit, String stopLoss, String strike, String disclosedQty, boolean priceChanged) {
        this.action = action;
        this.orderType = orderType;
        this.instrument = instrument;
        this.expiry = expiry;
        this.marketLot = marketLot;
        this.quantity = quantity;
        this.price = price;
        this.trigger = trigger;
        this.validity = validity;
        this.validityDate = validityDate;
        this.bookProfit = bookProfit;
        this.stopLoss = stopLoss;
        this.strike = strike;
        this.disclosedQty = disclosedQty;
        this.priceChanged = priceChanged;
    }

    public String getAction() { return action; }
    public String getOrderType() { return orderType; }
    /** The option type (CE/PE) or FUT. */
    public String getInstrument() { return instrument; }
    public String getExpiry() { return expiry; }
    public String getMarketLot() { return marketLot; }
    public String getQuantity() { return quantity; }
    public String getPrice() { return price; }
    public String getTrigger() { return trigger; }
    public String getValidity() { return validity; }
    /**
     * Returns the empty string for a CurrencyOrderFormState.
     */
    public String getValidityDate() { return validityDate; }
    public String getBookProfit() { return bookProfit; }
    public String getStopLoss() { return stopLoss; }
    public String getStrike() { return strike; }
    public String getDisclosedQty() { return disclosedQty; }
}
