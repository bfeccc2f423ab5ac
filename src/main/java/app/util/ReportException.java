/*
 * Message-only exception that ErrorReporter wraps error strings in for Crashlytics.
 */
package app.util;

public class ReportException extends Exception {
    public ReportException(String message) {
        super(message);
    }

}
