package jm;

import app.codec.ByteReader;

/**
 * One transaction of a mutual fund folio (purchase, redemption, switch, dividend ...).
 */
public class FundItem {
    private final long transactionDate;
    private final String transactionType;
    private final String transactionDescription;
    private final String amount;
    private final String units;
    private final String nav;
    private final String mode;

    /** Reads one length-prefixed transaction record; the fields come in this order. */
    public FundItem(ByteReader reader) {
        // record length prefix, not used
        reader.readShort();
        transactionDate = reader.readLong();
        transactionType = reader.readPrefixedString();
        transactionDescription = reader.readPrefixedString();
        amount = reader.readPrefixedString();
        units = reader.readPrefixedString();
        nav = reader.readPrefixedString();
        mode = reader.readPrefixedString();
    }

    /** Epoch milliseconds. */
    public long getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnits() {
        return units;
    }

    public String getNav() {
        return nav;
    }

    public String getMode() {
        return mode;
    }
}
