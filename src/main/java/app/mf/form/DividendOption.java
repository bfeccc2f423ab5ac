/*
 * Dividend modes, each with a short code from getValue: ReInvestMent 3, Payout 2, Growth 1.
 */
package app.mf.form;

/**
 * specify the investment dividend modes
 */
public enum DividendOption {
    ReInvestMent(3), Payout(2), Growth(1);

    private short id;

    DividendOption(int id) {
        this.id = (short) id;
    }

    public short getValue() {
        return id;
    }
}
