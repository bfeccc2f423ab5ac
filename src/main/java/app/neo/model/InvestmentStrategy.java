package app.neo.model;

/**
 * NEO profile answer: what the investments should do.
 */
public enum InvestmentStrategy {
    GROWINVESTMENTFASTER(1), GROWINVESTMENTSIGNIFICANTLY(2), PROTACTINVESTMENT(3);

    private final int value;

    InvestmentStrategy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
