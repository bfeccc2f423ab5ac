// Stand-in for the HyperSnap face-capture SDK (no public artifact; a device/liveness service, not rebuilt): a capture: image paths and the liveness API's answer.
package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

public class HVResponse {
    private final JSONObject apiResult;
    private final JSONObject apiHeaders;
    private final String imageURI;
    private final String fullImageURI;

    public HVResponse(JSONObject apiResult, JSONObject apiHeaders, String imageURI, String fullImageURI) {
        this.apiResult = apiResult;
        this.apiHeaders = apiHeaders;
        this.imageURI = imageURI;
        this.fullImageURI = fullImageURI;
    }

    public JSONObject getApiResult() {
        return apiResult;
    }

    public JSONObject getApiHeaders() {
        return apiHeaders;
    }

    public String getImageURI() {
        return imageURI;
    }

    public String getFullImageURI() {
        return fullImageURI;
    }
}
