/*
 * Converts order actions between the enum constants, their numeric codes, and the short codes or
 * label spellings used in order and report data, and yields display labels. Lookups return null
 * for text they do not know.
 */
package app.trading;

public enum OrderAction {
    None(0), Buy(1), Sell(2), Buy_Big_Trade(11), Sell_Big_Trade(12), Sell_Against_Margin(22),
    Sell_Am(4),Sell_BT(5),Buy_BT(6);
    /**
     * Despite its name, holds the numeric code passed to the constructor, e.g. 22 for
     * Sell_Against_Margin.
     */
    private int stringValue;

    OrderAction(int value) {
        this.stringValue = value;
    }

    /**
     * Accepts short codes such as "B", "SM" or "SAM" and several label spellings. The "+" variants
     * collapse onto the same constants as the plain ones. Unknown text returns null, and a null
     * argument throws NullPointerException from the string switch.
     */
    public static OrderAction fromLongString(String s) {
            switch (s) {
                case "B":
                case "Buy":
                    return Buy;

                case "S":
                case "Sell":
                    return Sell;

                case "BM":
                case "Buy_Big_Trade":
                case "Buy Big Trade":
                case "Buy BIG TRADE":
                    return Buy_Big_Trade;
                case "Buy_Big_Trade+":
                case "Buy Big Trade+":
                case "Buy BIG TRADE+":
                    return Buy_Big_Trade;

                case "SM":
                case "Sell_Big_Trade":
                case "Sell Big Trade":
                case "Sell BIG TRADE":
                    return Sell_Big_Trade;
                case "Sell_Big_Trade+":
                case "Sell Big Trade+":
                case "Sell BIG TRADE+":
                    return Sell_Big_Trade;

                case "Sell_Against_Margin":
                case "SS":
                case "Sell Against Margin":
                case "Sell AGAINST MARGIN":
                case "SHORT Sell":
                case "SHORT_SELL":
                    return Sell_Against_Margin;
                case "SAM" :
                    return Sell_Against_Margin;
            }
        return null;
    }

    /**
     * The report mapping differs from fromLongString: big trades map to Buy_BT and Sell_BT, margin
     * spellings map to Sell_Am, but "SS" still maps to Sell_Against_Margin. Fewer spellings are
     * accepted, so "Buy Big Trade" or "SHORT Sell" returns null here.
     */
    public static OrderAction fromLongStringforReport(String s) {

        switch (s) {
            case "B":
            case "Buy":
                return Buy;

            case "S":
            case "Sell":
                return Sell;

            case "BM":
            case "Buy_Big_Trade":
            case "Buy BIG TRADE":
                return Buy_BT;

            case "SM":
            case "Sell_Big_Trade":
            case "Sell BIG TRADE":
                return Sell_BT;

            case "SS":
                return Sell_Against_Margin;
            case "Sell_Against_Margin":
            case "Sell AGAINST MARGIN":
            case "SAM" :
                return Sell_Am;
        }
        return null;
    }

    /**
     * Paired constants share a label, e.g. Sell_BT and Sell_Big_Trade both give "Sell Big Trade".
     * None gives null, and a null action throws NullPointerException.
     */
    public static String getActionString(OrderAction action) {
        switch (action) {
            case Buy:
                return "Buy";
            case Sell:
                return "Sell";
            case Buy_Big_Trade:
                return "Buy Big Trade";
            case Sell_Big_Trade:
                return "Sell Big Trade";
            case Sell_Against_Margin:
                return "Sell Against Margin";
            case Sell_Am:
                return "Sell Against Margin";
            case Sell_BT:
                return "Sell Big Trade";
            case Buy_BT:
                return "Buy Big Trade";
            default:
                return null;
        }
    }
    public int toValue() { return this.stringValue; }
    /**
     * Normalises constant names and labels to display text while keeping the "+" variants
     * distinct, e.g. "Buy_Big_Trade+" gives "Buy Big Trade+". Short codes like "B" or "SAM" are
     * not matched and return null.
     */
    public static String getActionString(String actionString) {

        switch (actionString) {
            case "Buy":
                return "Buy";
            case "Sell":
                return "Sell";
            case "Buy_Big_Trade":
            case "Buy Big Trade":
            case "Buy_BT":
                return "Buy Big Trade";
            case "Buy_Big_Trade+":
            case "Buy Big Trade+":
                return "Buy Big Trade+";
            case "Sell_Big_Trade":
            case "Sell Big Trade":
            case "Sell_BT":
                return "Sell Big Trade";
            case "Sell Big Trade+":
            case "Sell_Big_Trade+":
                return "Sell Big Trade+";
            case "Sell_Against_Margin":
            case "Sell Against Margin":
            case "Sell_Am":
                return "Sell Against Margin";

        }
        return null;
    }
}
