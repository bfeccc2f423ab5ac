// Stand-in for the HyperSnap face-capture SDK (no public artifact; a device/liveness service, not rebuilt): the SDK's resource ids, which the app's own resources define.
package co.belrabex.hypersnapsdk;

public final class R {
    public static final class id {
        public static final int container = com.zenmera.androidsharemobile.R.id.container;
    }
}
