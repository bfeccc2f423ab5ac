/*
 * Callback for confirming with a summary text, or for cancelling.
 */
package app.orderconfirm;

public interface SplitOrderCallback {
    void onConfirm(String summary);
    void onCancel();
}
