/*
 * Order kinds with numeric codes, plus conversions to and from labels, text and codes used when
 * sending orders.
 */
package app.order2;

public enum OrderType {
    Normal(0),
    Bracket(1),
    BracketTSL(2),
    TSL(3),
    COVER(4);

    private int value;

    OrderType(int i) {
        this.value = i;
    }

    /**
     * Only Bracket and BracketTSL get their own label; TSL and COVER both display as Normal.
     */
    public static String fromOrderTypeEnum(OrderType type) {
        switch (type) {
            case Bracket:
                return "Bracket";
            case BracketTSL:
                return "Bracket+TSL";
            default:
                return "Normal";
        }
    }

    /**
     * Cover spellings and unknown text map to Normal, not COVER; only fromValue(4) gives COVER.
     */
    public static OrderType fromString(String value) {

        switch (value) {
            case "Normal":
            case "NORMAL":
            case "NOR":
                return Normal;
            case "Cover":
            case "COVER":
            case "COV":
                return Normal;
            case "Bracket":
            case "BRACKET":
            case "BKT":
                return Bracket;
            case "BracketTSL":
            case "BRACKET+TSL":
            case "Bracket+TSL":
                return BracketTSL;
            case "TRAIL":
            case "TSL":
                return TSL;
            default:
                return Normal;
        }
    }

    public static OrderType fromValue(int value) {
        switch (value) {
            case 0:
                return Normal;
            case 1:
                return Bracket;
            case 2:
                return BracketTSL;
            case 3:
                return TSL;
            case 4:
                return COVER;
            default:
                return Normal;
        }

    }

    public int getValue() {
        return value;
    }

    /**
     * Collapses the type into the send-order code. EMF with Normal gives 2, any other Normal gives
     * 0, and every other type gives 1. For example, TSL with any product gives 1.
     */
    public static int getOrderTypeForSendOrder(ProductType productType, OrderType orderType) {
        if (productType == ProductType.EMF && orderType ==  OrderType.Normal) {
            return 2;
        }

        return orderType == Normal ? 0 : 1;
    }
}
