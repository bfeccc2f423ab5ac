/*
 * Single-method callback that hands one String message to its implementer.
 */
package app.callbacks;

public interface MessageListener {
    void onMessage(String message);
}
