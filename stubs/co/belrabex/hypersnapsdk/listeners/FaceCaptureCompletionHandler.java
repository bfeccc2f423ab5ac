// Stand-in for the HyperSnap face-capture SDK (no public artifact; a device/liveness service, not rebuilt): the result of a face capture: an error, or the capture.
package co.belrabex.hypersnapsdk.listeners;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

public interface FaceCaptureCompletionHandler {
    void onResult(HVError error, HVResponse result);
}
