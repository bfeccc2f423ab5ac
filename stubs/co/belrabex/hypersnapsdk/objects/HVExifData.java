// Stand-in for the HyperSnap face-capture SDK (no public artifact; a device/liveness service, not rebuilt): the date and place tags of an image.
package co.belrabex.hypersnapsdk.objects;

public class HVExifData {
    private final String datetime;
    private final float latitude;
    private final float longitude;

    public HVExifData(String datetime, float latitude, float longitude) {
        this.datetime = datetime;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getDatetime() {
        return datetime;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
