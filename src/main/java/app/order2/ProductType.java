/*
 * Lists the product kinds, each with a fixed int code, and converts them from segment-specific
 * server text, from codes, and to display labels. fromString reads text differently for each
 * segment. fromValue reverses getValue. The two label methods give text for a product alone or
 * combined with a side.
 */
package app.order2;

import app.enums.ExchangeSegment;

import java.util.Locale;

public enum ProductType {
    NORMAL(0),
    BIGTRADE(1),
    BIGTRADEPLUS(2),
    INVESTMENT(3),
    EMF(4);

    /**
     * The codes run from 0 to 4 and match fromValue, so fromValue(p.getValue()) returns p for each
     * constant.
     */
    private int value;


    ProductType(int n) {
        this.value = n;
    }

    /**
     * CASH matches exact spellings, and "INVESTMENT" maps to NORMAL, so this method never returns
     * INVESTMENT. FNO and COMMODITY match "BIG" or "MAR" anywhere in the text, ignoring case, so
     * "Margin" gives BIGTRADEPLUS in FNO and BIGTRADE in COMMODITY. Null text throws
     * NullPointerException in those three segments.
     */
    public static ProductType fromString(ExchangeSegment segment, String productTypeStr) {
        switch (segment) {
            case CASH:
                switch (productTypeStr) {
                    case "INVESTMENT":
                        return ProductType.NORMAL;
                    case "BIGTRADE":
                        return ProductType.BIGTRADE;
                    case "BIGTRADE+":
                        return ProductType.BIGTRADEPLUS;
                    case "EMF":
                    case "MTF":
                        return ProductType.EMF;
                    default:
                        return ProductType.NORMAL;
                }
            case FNO:
                if (productTypeStr.toUpperCase(Locale.US).contains("BIG") || productTypeStr.toUpperCase(Locale.US).contains("MAR"))
                    return ProductType.BIGTRADEPLUS;
                else return ProductType.NORMAL;
            case COMMODITY:
                if (productTypeStr.toUpperCase(Locale.US).contains("BIG") || productTypeStr.toUpperCase(Locale.US).contains("MAR"))
                    return ProductType.BIGTRADE;
                else return ProductType.NORMAL;
            default:
                return ProductType.NORMAL;
        }
    }

    /**
     * Any code outside 0 to 4, including negative ones, falls back to NORMAL.
     */
    public static ProductType fromValue(int value) {
        switch (value) {
            case 0:
                return NORMAL;
            case 1:
                return BIGTRADE;
            case 2:
                return BIGTRADEPLUS;
            case 3:
                return INVESTMENT;
            case 4:
                return EMF;
            default:
                return NORMAL;
        }
    }

    /**
     * Constants without their own case fall to "Normal". A null argument throws
     * NullPointerException.
     */
    public static String getProductTypeInString(ProductType productType) {
        switch (productType) {
            case NORMAL:
                return "Investment";
            case BIGTRADE:
                return "Big Trade";
            case BIGTRADEPLUS:
                return "Big Trade+";
            default:
                return "Normal";
        }
    }

    /**
     * Combines side and product into one label. SAM and any other side not listed give "Buy".
     */
    public static String getStringFromProductTypeAndActionType(OrderSide actionType, ProductType productType) {
        switch (actionType) {
            case BUY:
                switch (productType) {
                    case BIGTRADE:
                        return "Buy Big Trade";
                    case BIGTRADEPLUS:
                        return "Buy Big Trade+";
                    default:
                        return "Buy";
                }
            case SELL:
                switch (productType) {
                    case NORMAL:
                        return "Sell";
                    case BIGTRADE:
                        return "Sell Big Trade";
                    case BIGTRADEPLUS:
                        return "Sell Big Trade+";
                    default:
                        return "Buy";
                }
            default:
                return "Buy";
        }
    }

    public int getValue() {
        return value;
    }

}
