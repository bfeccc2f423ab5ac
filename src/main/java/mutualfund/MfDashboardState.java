package mutualfund;

/**
 * State shared with the mutual fund dashboard tab: set when the tab is (re)built so that it
 * loads its data afresh.
 */
public final class MfDashboardState {
    public static boolean refreshPending;

    private MfDashboardState() {
    }
}
