package app.neo.model;

/**
 * NEO profile answer: the household's earners and dependants (single/dual income, no/other dependants, retired or NRI).
 */
public enum HouseholdType {
    SIND(1), SIOD(2), DIND(3), DIOD(4), RONRI(5);

    private final int value;

    HouseholdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
