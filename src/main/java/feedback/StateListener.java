/*
 * Declares a one-method callback that reports a boolean state change.
 */
package feedback;

public interface StateListener {

    void onStateChanged(boolean status);

}
