package app.termsdialog;

/**
 * The saved simple cash order form of a non-NSE scrip.
 */
public class SecondaryOrderState extends DetailOrderState {
    public SecondaryOrderState(boolean buy, boolean market, String price, String quantity, boolean verified) {
        super(buy, market, price, quantity, verified);
    }
}
