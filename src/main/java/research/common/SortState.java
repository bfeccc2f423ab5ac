package research.common;

/**
 * Whether a sort chosen on the research lists is still to be closed when the user goes back.
 */
public final class SortState {
    public static boolean sortPending;

    private SortState() {
    }
}
