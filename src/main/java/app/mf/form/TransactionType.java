/*
 * Transaction kinds with short numeric ids, plus display labels from getString. The ids do not
 * follow declaration order (SOP is 9 but is declared before SWITCH 6), so ordinal() does not equal
 * the id.
 */
package app.mf.form;

/**
 * Transactions which can be initiated on an instrument.
 */
public enum TransactionType {
    FRESH_PURCHASE(1),
    ADDITIONAL_PURCHASE(2),
    REDEEM(3),
    SIP(4),
    XSIP(5),
    SOP(9),
    SWITCH(6),
    STP(7),
    SWP(8);

    private final short id;

    TransactionType(int id) {
        this.id = (short) id;
    }

    public String getString() {
        // REDEEM, SOP, STP and SWP have no case, so they skip the switch and return the empty
        // string.
        String transactionType = "";
        switch (this) {
            case FRESH_PURCHASE:
                transactionType = "Purchase";
                break;
            case ADDITIONAL_PURCHASE:
                transactionType = "Additional Purchase";
                break;
            case SIP:
                transactionType = "Sip";
                break;
            // SIP and XSIP share the same label.
            case XSIP:
                transactionType = "Sip";
                break;
            case SWITCH:
                transactionType = "Switch";
                break;
        }
        return transactionType;
    }

    public int getValue() {
        return id;
    }
}
