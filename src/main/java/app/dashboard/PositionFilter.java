package app.dashboard;

/*
 * Decides whether a header position may receive touches.
 */
public interface PositionFilter {
    /**
     * Return false to make the header at this adapter position ignore touches.
     */
    boolean acceptPosition(int position);
}
