package app.termsdialog;

/**
 * The saved order form of an RM (currency) contract, which has no validity date.
 */
public class CurrencyOrderFormState extends OrderFormState {
    public CurrencyOrderFormState(String action, String orderType, String instrument, String expiry, String marketLot,
                                  String quantity, String price, String trigger, String validity,
                                  String bookProfit, String stopLoss, String strike, String disclosedQty, boolean priceChanged) {
        super(action, orderType, instrument, expiry, marketLot, quantity, price, trigger, validity, "",
                bookProfit, stopLoss, strike, disclosedQty, priceChanged);
    }
}
