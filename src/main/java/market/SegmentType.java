/*
 * Numbers market segments 0 to 12 and converts between those ids, the constant names and display
 * labels. Each constant stores its id twice, so getValue and toValue always agree. The static
 * methods map name text to an id, an id to a constant, and an id to a readable label, returning
 * None (12) or null when nothing matches.
 */
package market;

public enum SegmentType {
    Index(0), Stock(1), IndexOpt(2), StockOpt(3), IndexFut(4), StockFut(5), CurrOpt(6), CurrFut(7),
    CommSpot(8), CommOpt(9), CommFut(10), CurrSpot(11), None(12);

    private final int segmentId;
    /**
     * Despite its name, this is an int, and the constructor sets it to the same id as segmentId.
     */
    private int stringValue;

    SegmentType(int segmentId) {
        this.segmentId = segmentId;
        this.stringValue = segmentId;
    }

    public int getValue() {
        return segmentId;
    }

    public int toValue() {
        return stringValue;
    }

    /**
     * Takes a constant's name as name() or toString() produce it and returns its id, so "IndexOpt"
     * gives 2. Labels from getStringValue such as "Index Option" are not accepted and, like any
     * unknown text, give 12. A null argument throws NullPointerException.
     */
    public static int fromInteger(String value) {
        switch (value) {
            case "Index":
                return 0;
            case "Stock":
                return 1;
            case "IndexOpt":
                return 2;
            case "StockOpt":
                return 3;
            case "IndexFut":
                return 4;
            case "StockFut":
                return 5;
            case "CurrOpt":
                return 6;
            case "CurrFut":
                return 7;
            case "CommSpot":
                return 8;
            case "CommOpt":
                return 9;
            case "CommFut":
                return 10;
            case "CurrSpot":
                return 11;
        }
        return 12;
    }

    /**
     * This is the inverse of the ids: 0 to 11 give their constants, while 12 and any other int
     * return None.
     */
    public static SegmentType fromInteger(int value) {
        switch (value) {
            case 0:
                return Index;
            case 1:
                return Stock;
            case 2:
                return IndexOpt;
            case 3:
                return StockOpt;
            case 4:
                return IndexFut;
            case 5:
                return StockFut;
            case 6:
                return CurrOpt;
            case 7:
                return CurrFut;
            case 8:
                return CommSpot;
            case 9:
                return CommOpt;
            case 10:
                return CommFut;
            case 11:
                return CurrSpot;
        }
        return None;
    }

    /**
     * Returns a spaced label, so 2 gives "Index Option"; 12 and unmatched ids give null, so
     * callers must handle a null label.
     */
    public static String getStringValue(int seg) {
        String result = null;

        switch(seg) {
            case 0:
                result = "Index";
                break;
            case 1:
                result = "Stock";
                break;
            case 2:
                result = "Index Option";
                break;
            case 3:
                result = "Stock Option";
                break;
            case 4:
                result = "Index Future";
                break;
            case 5:
                result = "Stock Future";
                break;
            case 6:
                result = "Currency Option";
                break;
            case 7:
                result = "Currency Future";
                break;
            case 8:
                result = "Commodity Spot";
                break;
            case 9:
                result = "Commodity Option";
                break;
            case 10:
                result = "Commodity Future";
                break;
            case 11:
                result = "Currency Spot";
                break;
        }
        return result;
    }

}
