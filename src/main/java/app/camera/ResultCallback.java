package app.camera;

import app.capture.CaptureResult;

/**
 * Provides simplified interface to obtain result when asynchronous call returns.
 */
public interface ResultCallback {
    /**
     * Receives the capture when the asynchronous call succeeds.
     */
    void onSuccess(CaptureResult capture);

    /**
     * Receives the exception when the call fails.
     */
    void onError(Exception error);
}
