package app.neo.model;

/**
 * Kinds of a FUTUREEXPENDITURE goal. The code is kept in the goal's tenure field (0: none).
 */
public enum SubGoalType {
    EMERGENCYFUND(1), START_BIZ(2), TAKECAREPARENTS(3);

    private final int value;

    SubGoalType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
