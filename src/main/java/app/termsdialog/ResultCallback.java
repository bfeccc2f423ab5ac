/*
 * Reports a response string with a flag saying whether the call succeeded.
 */
package app.termsdialog;

public interface ResultCallback {
    void onResult(String response, boolean success);
}
