/*
 * Maps buy, sell and SAM sides between enum constants, display strings and numeric exchange codes.
 * fromValue and getBuySellTypeFromString default to BUY for unknown input. The text parser folds
 * every sell-against-margin spelling into SELL, not SAM. getValue picks the code to send for a
 * product type and segment, and getBuySellString turns such a code back into a label.
 */
package app.order2;

import app.enums.ExchangeSegment;

public enum OrderSide {
    BUY(1),
    SELL(2),
    SAM(22);

    private int value;

    OrderSide(int i) {
        this.value = i;
    }

    public static OrderSide fromValue(int b) {
        if (b == 1)
            return BUY;
        if (b == 2)
            return SELL;
        if(b == 22)
            return SAM;
        // Any other code, including 0, is read as BUY.
        return BUY;
    }

    /**
     * Matches the constant names case-insensitively; SAM and any other text give None.
     */
    public static String getBuySellStringValue(String b) {

        if (b.equalsIgnoreCase(OrderSide.BUY.toString()))
            return "Buy";
        else if (b.equalsIgnoreCase(OrderSide.SELL.toString()))
            return "Sell";
        else
            return "None";
    }

    public static OrderSide getBuySellTypeFromString(String value) {
        switch (value) {
            case "Buy_Big_Trade+":
            case "Buy_Big_Trade":
            case "Buy Big Trade+":
            case "Buy Big Trade":
            case "Buy":
            case "Buy MTF":
            case "Buy EMF":
            case "Buy BIG TRADE":
            case "BUY":
            case "Buy BIG TRADE+":
                return BUY;
            case "Sell_Big_Trade+":
            case "Sell_Big_Trade":
            case "Sell Big Trade+":
            case "Sell Big Trade":
            case "Sell MTF":
            case "Sell EMF":
            case "Sell BIG TRADE+":
            case "Sell BIG TRADE":
            case "SELL":
            case "Sell":
                return SELL;
            // These margin spellings return SELL; in this enum only fromValue(22) yields SAM.
            case "SAM":
            case "Sell Against Margin":
            case "Sell_Against_Margin":
            case "Sell AGAINST MARGIN":
                return SELL;
            default:
                return BUY;
        }
    }

    /**
     * SAM returns 22 for any product. For BIGTRADEPLUS in the CASH segment, BUY gives 0x72 and
     * SELL 0x7C. In other segments, and for BIGTRADE, the codes are 0x0B and 0x0C. EMF, INVESTMENT
     * and NORMAL send the plain 1 or 2, and any other product sends 0x01 for either side.
     */
    public int getValue(ProductType productType, ExchangeSegment exchangeSegment) {

        if (this == SAM) return SAM.value;
        switch (productType) {
            case BIGTRADEPLUS: {
                if (exchangeSegment == ExchangeSegment.CASH) {
                    return this == BUY ? 0x72 : 0x7C;
                } else {
                    return this == BUY ? 0x0B : 0x0C;
                }
            }
            case EMF:
            case INVESTMENT:
            case NORMAL:
                return this.value;
            case BIGTRADE:
                return this == BUY ? 0x0B : 0x0C;
            default:
                return 0x01;
        }
    }

    /**
     * Labels the codes that getValue produces. 32 is also read as sell against margin, and unknown
     * codes give an empty string.
     */
    public static String getBuySellString(int b) {

        switch (b) {

            case 0x01:
                return "BUY";
            case 0x02:
                return "SELL";
            case 0x0B:
                return "BUY BIG TRADE";
            case 0x0C:
                return "SELL BIG TRADE";
            case 22:
            case 32:
                return "SELL AGAINST MARGIN";
            case 0x72:
                return "BUY BIG TRADE+";
            case 0x7C:
                return "SELL BIG TRADE+";
            default:
                return "";
        }
    }
}
