package app.neo.model;

/**
 * Goals a NEO plan is made for. The code is kept in the goal's riskLevel field.
 */
public enum GoalType {
    CHILD_EDUCATION(1), CHILD_MARRIAGE(2), PRERETIREMENT(3), POSTRETIREMENT(4), HOLIDAY(5), EMERGENCYFUND(6), FUTUREEXPENDITURE(7), OTHERGOAL(8);

    private final int value;

    GoalType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
