package app.model2;

/**
 * A lead the open-account and refer-a-friend forms send: display name, mobile number (code) and
 * city (label), with the slot it was typed in (symbol, sort order).
 */
public class QuoteData {
    private String displayName;
    private String code;
    private String label;
    private String symbol;
    private int sortOrder;
    /** The nearest branch's code a referral is sent with, when the typed city matched one. */
    public String remark;

    public QuoteData() {
    }

    public QuoteData(String displayName, String code, String label) {
        this.displayName = displayName;
        this.code = code;
        this.label = label;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
