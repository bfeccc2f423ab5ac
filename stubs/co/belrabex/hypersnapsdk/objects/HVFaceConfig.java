// Stand-in for the HyperSnap face-capture SDK (no public artifact; a device/liveness service, not rebuilt): the settings of a face capture.
package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

public class HVFaceConfig {
    private JSONObject livenessAPIHeaders;
    private JSONObject livenessAPIParameters;
    private boolean shouldAddWaterMark;
    private boolean shouldReturnFullImageUrl;

    public void setLivenessAPIHeaders(JSONObject headers) {
        this.livenessAPIHeaders = headers;
    }

    public void setLivenessAPIParameters(JSONObject parameters) {
        this.livenessAPIParameters = parameters;
    }

    public void setShouldAddWaterMark(boolean shouldAddWaterMark) {
        this.shouldAddWaterMark = shouldAddWaterMark;
    }

    public void setShouldReturnFullImageUrl(boolean shouldReturnFullImageUrl) {
        this.shouldReturnFullImageUrl = shouldReturnFullImageUrl;
    }
}
