package com.cynolin.uao;

/**
 * Where a page load of the application list stands: running, done, or failed with a message.
 */
public class UAONetworkState {
    public enum Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    public static final UAONetworkState LOADED = new UAONetworkState(Status.SUCCESS, null);
    public static final UAONetworkState LOADING = new UAONetworkState(Status.RUNNING, null);

    private final Status status;
    private final String message;

    public UAONetworkState(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
