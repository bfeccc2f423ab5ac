// Stand-in for the HyperSnap face-capture SDK (no public artifact; a device/liveness service, not rebuilt): the face-capture screen. There is no capture engine here: start() reports at once that face
// capture is not available.
package co.belrabex.hypersnapsdk.activities;

import android.content.Context;

import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;

public class HVFaceActivity {
    public static final int ERROR_NOT_AVAILABLE = 2;

    public static void start(Context context, HVFaceConfig config, FaceCaptureCompletionHandler handler) {
        handler.onResult(new HVError(ERROR_NOT_AVAILABLE, "Face capture is not available on this device."), null);
    }
}
