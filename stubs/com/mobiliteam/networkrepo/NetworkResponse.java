// Stand-in for the mobiliteam networking SDK (no public artifact): the outcome of one HTTP request.
package com.mobiliteam.networkrepo;

public class NetworkResponse {
    private final boolean success;
    private final int statusCode;
    private final Object response;
    private final String errorMsg;

    public NetworkResponse(boolean success, int statusCode, Object response, String errorMsg) {
        this.success = success;
        this.statusCode = statusCode;
        this.response = response;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The parsed body: an object or list of the requested class, or the body text. */
    public Object getResponse() {
        return response;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
