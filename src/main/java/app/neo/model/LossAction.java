package app.neo.model;

/**
 * NEO profile answer: what the investor does when the portfolio falls.
 */
public enum LossAction {
    SELL_ALL_INVESTMENT(1), SELL_SOME_INVESTMENT(2), KEEP_ALL_PORTFOLIO(3), BUY_MORE_IF_GOODBARGIN(4);

    private final int value;

    LossAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
