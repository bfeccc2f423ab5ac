package app.callbacks;

/**
 * Told by the SIP and flexi modify fragments when the modification succeeded; the host screen
 * then closes with RESULT_OK.
 */
public interface OrderListener {
    void onOrderComplete();
}
