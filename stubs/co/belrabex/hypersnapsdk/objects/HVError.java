// Stand-in for the HyperSnap face-capture SDK (no public artifact; a device/liveness service, not rebuilt): a capture error.
package co.belrabex.hypersnapsdk.objects;

public class HVError {
    private final int errorCode;
    private final String errorMessage;

    public HVError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
