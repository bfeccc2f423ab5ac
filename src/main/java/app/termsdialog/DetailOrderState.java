package app.termsdialog;

/**
 * What the simple cash order form held when the user left it (NSE scrips): side, market or limit,
 * the price and quantity texts and the verify box.
 */
public class DetailOrderState {
    private final boolean buy;
    private final boolean market;
    private final String price;
    private final String quantity;
    private final boolean verified;

    public DetailOrderState(boolean buy, boolean market, String price, String quantity, boolean verified) {
        this.buy = buy;
        this.market = market;
        this.price = price;
        this.quantity = quantity;
        this.verified = verified;
    }

    public boolean isBuy() { return buy; }
    public boolean isMarket() { return market; }
    public String getPrice() { return price; }
    public String getQuantity() { return quantity; }
    public boolean isVerified() { return verified; }
}
