package app.neo.model;

/**
 * NEO profile answer: yearly income (below 10 lakh, 10 to 25 lakh, above 25 lakh).
 */
public enum IncomeRange {
    LESS_THAN_TEN(1), BETWEEN_TEN_TWENTY_FIVE(2), GREATER_THAN_TWENTY_FIVE(3);

    private final int value;

    IncomeRange(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
