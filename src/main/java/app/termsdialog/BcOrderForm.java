package app.termsdialog;

/**
 * The saved cash order form of a BSE (non-NSE) scrip; kept apart from the NSE one by the order
 * screen.
 */
public class BcOrderForm extends NcOrderForm {
    public BcOrderForm(String action, String orderType, String quantity, String disclosedQty, String price,
                       String triggerPrice, String validity, String validityDate, String bookProfitPrice,
                       String stopLossPrice, String limitLoss, String date, String trailingPrice, boolean priceEdited) {
        super(action, orderType, quantity, disclosedQty, price, triggerPrice, validity, validityDate,
                bookProfitPrice, stopLossPrice, limitLoss, date, trailingPrice, priceEdited);
    }
}
