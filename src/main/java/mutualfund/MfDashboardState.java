package mutualfund;

/**
 * State shared with the mutual fund dashboard tab: set when the tab is (re)built so that it
 * loads its data afresh. app.cheque.MfDashboardFragment reads and clears it with its own
 * pendingRefresh when its view is created.
 */
public final class MfDashboardState {
    public static boolean refreshPending;

    private MfDashboardState() {
    }
}
