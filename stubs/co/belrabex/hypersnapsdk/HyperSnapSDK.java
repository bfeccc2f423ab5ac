// Stand-in for the HyperSnap face-capture SDK (no public artifact; a device/liveness service, not rebuilt): SDK set-up, and the EXIF data of a captured image read with ExifInterface.
package co.belrabex.hypersnapsdk;

import android.content.Context;
import android.media.ExifInterface;

import java.io.IOException;

import co.belrabex.hypersnapsdk.objects.HVExifData;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;

public final class HyperSnapSDK {

    private HyperSnapSDK() {
    }

    // Set-up calls: with no capture here there is nothing to configure.
    public static void init(Context context, String appId, String appKey, HyperSnapParams.Region region) {
    }

    public static void setShouldUseLocation(Context context, boolean use) {
    }

    public static void setShouldUseSensorBiometrics(boolean use) {
    }

    /** Date and place the image file's EXIF tags give; empty data when the file has none. */
    public static HVExifData extractExifDataFromImage(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            float[] latLong = new float[2];
            boolean hasPlace = exif.getLatLong(latLong);
            return new HVExifData(exif.getAttribute(ExifInterface.TAG_DATETIME),
                    hasPlace ? latLong[0] : 0f, hasPlace ? latLong[1] : 0f);
        } catch (IOException | RuntimeException e) {
            return new HVExifData(null, 0f, 0f);
        }
    }
}
