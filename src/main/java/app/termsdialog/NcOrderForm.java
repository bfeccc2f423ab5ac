package app.termsdialog;

/**
 * What the cash order form held when the user left it (NSE scrips), so that coming back restores
 * the inputs. All values are the texts of the fields; priceEdited tells whether the user typed
 * the price, in which case it is restored instead of the live price.
 */
public class NcOrderForm {
    private final String action;
    private final String orderType;
    private final String quantity;
    private final String disclosedQty;
    private final String price;
    private final String triggerPrice;
    private final String validity;
    private final String validityDate;
    private final String bookProfitPrice;
    private final String stopLossPrice;
    private final String limitLoss;
    private final String date;
    private final String trailingPrice;
    public boolean priceEdited;

    public NcOrderForm(String action, String orderType, String quantity, String disclosedQty, String price,
                       String triggerPrice, String validity, String validityDate, String bookProfitPrice,
                       String stopLossPrice, String limitLoss, String date, String trailingPrice, boolean priceEdited) {
        this.action = action;
        this.orderType = orderType;
        this.quantity = quantity;
        this.disclosedQty = disclosedQty;
        this.price = price;
        this.triggerPrice = triggerPrice;
        this.validity = validity;
        this.validityDate = validityDate;
        this.bookProfitPrice = bookProfitPrice;
        this.stopLossPrice = stopLossPrice;
        this.limitLoss = limitLoss;
        this.date = date;
        this.trailingPrice = trailingPrice;
        this.priceEdited = priceEdited;
    }

    public String getAction() { return action; }
    public String getOrderType() { return orderType; }
    public String getQuantity() { return quantity; }
    public String getDisclosedQty() { return disclosedQty; }
    public String getPrice() { return price; }
    public String getTriggerPrice() { return triggerPrice; }
    public String getValidity() { return validity; }
    public String getValidityDate() { return validityDate; }
    public String getBookProfitPrice() { return bookProfitPrice; }
    public String getStopLossPrice() { return stopLossPrice; }
    public String getLimitLoss() { return limitLoss; }
    public String getDate() { return date; }
    public String getTrailingPrice() { return trailingPrice; }
}
